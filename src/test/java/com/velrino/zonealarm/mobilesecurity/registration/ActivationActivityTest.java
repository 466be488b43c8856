package com.velrino.zonealarm.mobilesecurity.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrino.zonealarm.mobilesecurity.registration.deeplink_activation_fragment.DeepLinkActivationFragment;
import com.velrino.zonealarm.mobilesecurity.registration.partner_registration.PartnerRegistrationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import alerts.FragmentNavigationKt;
import app.activation3.LicenseServerStandIn;
import de.telekom.protectmobile.R;

/** The activation screen: another carrier's SIM is refused on screen; the carrier registration and a deep-link code both go to the licence server, and its refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    private LicenseServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = LicenseServerStandIn.start();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Runs the looper until the top page of the activation screen shows the text in the view with that id. */
    private static void waitForText(ActivationActivity activity, Class<? extends Fragment> page, int viewId, String text)
            throws InterruptedException {
        String shown = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment top = FragmentNavigationKt.getTopFragment(activity);
            if (page.isInstance(top) && top.getView() != null) {
                shown = ((TextView) top.requireView().findViewById(viewId)).getText().toString();
                if (shown.equals(text)) return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("expected \"" + text + "\", shown \"" + shown + "\"");
    }

    /** The carrier's SIM in the device: the activation screen once its first registration is refused. */
    private static ActivationActivity refusedCarrierRegistration(Application app) throws InterruptedException {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(app.getString(R.string.cleanpipe_network_number));

        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        waitForText(activity, PartnerRegistrationFragment.class, R.id.subtitleText, refusal(app));
        return activity;
    }

    private static String refusal(Application app) {
        return String.format(app.getString(R.string.error_activating), app.getString(R.string.carrier_name), 3);
    }

    /** On mobile data (Robolectric's default network) Retry after the refusal registers again, and the refusal comes back. */
    @Test
    public void carrierRegistrationShowsTheRefusalAndRetryRegistersAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View page = FragmentNavigationKt.getTopFragment(refusedCarrierRegistration(app)).requireView();
        Button retry = page.findViewById(R.id.registerButton);
        retry.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.registrationProgress).getVisibility());
        for (int i = 0; i < 100 && retry.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(refusal(app), ((TextView) page.findViewById(R.id.subtitleText)).getText().toString());
    }

    /**
     * The carrier's SIM on Wi-Fi: Retry after the first registration's refusal asks to turn off Wi-Fi,
     * and that prompt's Disconnect opens the Wi-Fi settings.
     */
    @Test
    public void onWifiRetryPromptsToDisconnectAndDisconnectOpensTheWifiSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ActivationActivity activity = refusedCarrierRegistration(app);
        Button button = FragmentNavigationKt.getTopFragment(activity).requireView().findViewById(R.id.registerButton);
        button.performClick();
        waitForText(activity, PartnerRegistrationFragment.class, R.id.subtitleText, app.getString(R.string.disconnect_wifi_to_register));
        assertEquals(app.getString(R.string.disconnect_from_wifi_button), button.getText().toString());
        button.performClick();

        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void anotherCarriersSimIsRefusedOnScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("99999");

        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        waitForText(activity, PartnerRegistrationFragment.class, R.id.subtitleText,
                app.getString(R.string.not_correct_sim, app.getString(R.string.carrier_name)));
    }

    @Test
    public void deepLinkCodeShowsTheRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(app, ActivationActivity.class).putExtra("ACTIVATION_CODE", "AB12CD34");
        ActivationActivity activity = Robolectric.buildActivity(ActivationActivity.class, link).setup().get();
        waitForText(activity, DeepLinkActivationFragment.class, R.id.activation_text_view, app.getString(R.string.activation_code_invalid));
        assertTrue(!activity.isFinishing());
    }
}
