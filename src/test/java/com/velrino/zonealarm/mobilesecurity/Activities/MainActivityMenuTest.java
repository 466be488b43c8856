package com.velrino.zonealarm.mobilesecurity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.velrino.zonealarm.mobilesecurity.fragments.AboutFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.SettingsFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.SubscribeFragment;
import com.velrino.zonealarm.mobilesecurity.history.RecentEventsFragment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import alerts.FragmentNavigationKt;
import app.dashboard.MyDeviceFragment;
import app.prefs.keys.PreferenceKeys;
import de.telekom.protectmobile.R;

/**
 * Without a licence a deep link lands on the subscribe screen, whose reduced menu still opens settings, about
 * (with the app's version and its page) and the privacy policy (a web page in the browser, as privacy_policy_as_website_document says).
 * With one, a deep link opens the screen its open= names.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    @Test
    public void unlicensedDeepLinkShowsSubscribeAndItsMenuOpensSettings() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("protectmobile://dt?open=settings"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigationKt.isTopFragmentOfType(activity, SubscribeFragment.class));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigationKt.isTopFragmentOfType(activity, SettingsFragment.class));
    }

    @Test
    public void reducedMenuOpensThePrivacyPolicyPageAndAbout() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        while (shadowOf(activity).getNextStartedActivity() != null) { }
        assertTrue(shadowOf(activity).clickMenuItem(R.id.privacy_policy));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacy_policy_link)), browser.getData());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
        ShadowLooper.idleMainLooper();
        AboutFragment about = (AboutFragment) FragmentNavigationKt.findFragmentOfType(activity, AboutFragment.class);
        TextView version = about.requireView().findViewById(R.id.app_version);
        assertTrue(version.getText().toString().startsWith(activity.getString(R.string.version_text, "1.0")));
        // The page About's web view loads is shipped in the app's assets and names the app.
        String page = shadowOf((WebView) about.requireView().findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = activity.getAssets().open(page.replace("file:///android_asset/", ""))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(activity.getString(R.string.app_name)));
        }
    }

    /**
     * Begins behind the licence check: test code alone stores what a granted licence and a finished
     * tutorial leave. open=device goes through the main screen's argument, open=history through the menu.
     */
    @Test
    public void licensedDeepLinksOpenTheScreensTheyName() {
        ApplicationProvider.getApplicationContext().getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "VALID").putBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("protectmobile://dt?open=device"))).setup();
        ShadowLooper.idleMainLooper();
        MainActivity activity = controller.get();
        assertTrue(activity.getMainScreenFragment().getChildFragmentManager().findFragmentById(R.id.secondFragment) instanceof MyDeviceFragment);

        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("protectmobile://dt?open=history"))).resume();
        ShadowLooper.idleMainLooper();
        assertTrue(FragmentNavigationKt.isTopFragmentOfType(activity, RecentEventsFragment.class));
    }
}
