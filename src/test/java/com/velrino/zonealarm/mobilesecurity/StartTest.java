package com.velrino.zonealarm.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrino.zonealarm.mobilesecurity.Activities.ClientConsentActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.prefs.keys.PreferenceKeys;

/**
 * The start: the manifest's application is ZaApplication, its component injects it and the
 * launcher, and the splash moves on, after the init wait, to the screen an unactivated install gets.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs the main looper until the splash starts its next screen (the init wait is at most ~4 s). */
    private static Intent nextScreen(Application app) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void appStartsFromTheManifestAndInjectsItsFields() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ZaApplication);
        ZaApplication za = (ZaApplication) app;
        // Injected by onCreate through the component.
        assertNotNull(za.deviceInfo);
        assertNotNull(za.getZaComponent());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNotNull(splash.licenseUtils);
        assertNotNull(splash.launchServices);
    }

    @Test
    public void splashMovesOnToConsentThenToActivation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh install asks for consent first.
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextScreen(app);
        assertNotNull(next);
        assertEquals(ClientConsentActivity.class.getName(), next.getComponent().getClassName());
        first.pause().stop().destroy();

        // Consent given, no licence: the activation screen.
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PreferenceKeys.SHOW_CLIENT_CONSENT_PAGE, false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next = nextScreen(app);
        assertNotNull(next);
        assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
    }
}
