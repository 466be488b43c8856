package com.velrino.zonealarm.mobilesecurity.registration.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.android.vending.billing.StoreStandInBinding;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.fragments.SubscribeFragment;
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import alerts.FragmentNavigationKt;
import app.prefs.keys.PreferenceKeys;
import de.telekom.protectmobile.R;

/** The subscription screen: restoring asks the store, which (its stand-in) has no purchase for this account, and the screen says so. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {

    private static void run(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void restoreFromTheUnpaidStoreSaysNoPurchaseWasFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreStandInBinding.bind(app, new InAppBillingServiceStandIn());
        Intent purchase = new Intent(app, ActivationActivity.class).putExtra("in_app_purchase", true);
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class, purchase).setup().get();
        run(20);
        Fragment screen = FragmentNavigationKt.getTopFragment(activity);
        assertTrue(screen instanceof SubscriptionFragment);

        TextView restore = screen.requireView().findViewById(R.id.restore_purchase);
        Spanned link = (Spanned) restore.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(restore);
        AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            run(1);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals(app.getString(R.string.subscription_no_purchases_found), shadowOf(dialog).getMessage().toString());
    }

    /**
     * Begins behind the licence check: test code alone stores the state an expired licence leaves
     * (licenseState not VALID, the finished tutorial); the product's check is unchanged. MainActivity,
     * started normally, finds the licence ended in its onResume check and shows the subscribe screen.
     */
    @Test
    public void anExpiredLicenceShowsTheMainScreensSubscribeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "EXPIRED").putBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(5);

        Fragment screen = FragmentNavigationKt.getTopFragment(activity);
        assertTrue(String.valueOf(screen), screen instanceof SubscribeFragment);
        SubscribeFragment subscribe = (SubscribeFragment) screen;
        assertEquals(app.getString(R.string.subscription_expired), subscribe.getBinding().titleText.getText().toString());
        assertEquals(View.VISIBLE, subscribe.getBinding().actionButton.getVisibility());
    }
}
