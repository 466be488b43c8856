package com.velrino.zonealarm.mobilesecurity.services.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The protection service in the foreground with its notification, and its retry alarm. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTargetOTest {
    private static final String RETRIES =
            "com.velrino.zonealarm.mobilesecurity.services.target26.ForegroundServiceTargetO.RetryReceiver.sp_number_of_retries";
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void serviceRunsInForegroundWithItsNotificationUntilAskedToStop() {
        Intent on = new Intent(app, ForegroundServiceTargetO.class).putExtra("service_on", true);
        ServiceController<ForegroundServiceTargetO> controller = Robolectric.buildService(ForegroundServiceTargetO.class, on);
        ForegroundServiceTargetO service = controller.create().startCommand(0, 1).get();
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("low_risk_id", shown.getChannelId());
        assertEquals("Security is protecting you", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hide notification", shown.actions[1].title.toString());
        assertTrue(ForegroundServiceTargetO.isRunning());

        controller.withIntent(new Intent(app, ForegroundServiceTargetO.class).putExtra("service_on", false)).startCommand(0, 2);
        assertFalse(ForegroundServiceTargetO.isRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void retryAlarmRestartsTheServiceThreeTimesAtMost() {
        SharedPreferences prefs = app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        shadowOf(app).clearStartedServices();

        new ForegroundServiceTargetO.RetryReceiver().onReceive(app, new Intent(app, ForegroundServiceTargetO.RetryReceiver.class));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundServiceTargetO.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("service_on", false));
        assertEquals(2, prefs.getInt(RETRIES, 0));
        ComponentName retry = new ComponentName(app, ForegroundServiceTargetO.RetryReceiver.class);
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a ->
                a.operation != null && retry.equals(shadowOf(a.operation).getSavedIntent().getComponent())));

        prefs.edit().putInt(RETRIES, 4).commit();
        new ForegroundServiceTargetO.RetryReceiver().onReceive(app, new Intent(app, ForegroundServiceTargetO.RetryReceiver.class));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, prefs.getInt(RETRIES, 0));
    }
}
