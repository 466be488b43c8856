package com.velrino.zonealarm.mobilesecurity.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.callback.ContextConsumer;
import app.prefs.keys.PreferenceKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The weekly-summary alarm, the mute action and the deleted-notification receiver, run from their intents. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {
    private Context context;
    private SharedPreferences prefs;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        notificationManager = context.getSystemService(NotificationManager.class);
    }

    @Test
    public void weeklySummaryAlarmPostsTheSummaryAndStopsWithoutLicence() {
        // Test-only: a stored valid licence (the licence stand-in never grants one).
        prefs.edit().putString("licenseState", "VALID").commit();
        Intent alarm = new Intent(context, RepeatingAlarmReceiver.class).putExtra("repeating_alarm_type", 3);

        new RepeatingAlarmReceiver().onReceive(context, alarm);
        Notification summary = shadowOf(notificationManager).getNotification(12);
        assertNotNull(summary);
        assertEquals("info_id", summary.getChannelId());
        assertEquals("Your weekly summary", summary.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        prefs.edit().remove("licenseState").commit();
        new RepeatingAlarmReceiver().onReceive(context, alarm);
        assertNull(shadowOf(notificationManager).getNotification(12));
    }

    @Test
    public void muteActionsStoreTheMuteAndInformTheScreen() {
        SharedPreferences mute = context.getSharedPreferences(
                PreferenceKeys.SettingKeys.MUTE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        boolean[] informed = {false};
        ContextConsumer screen = c -> informed[0] = true;
        MuteReceiver.Companion.register(screen);
        try {
            new MuteReceiver().onReceive(context, new Intent(context, MuteReceiver.class).putExtra("notification type", 1));
            assertTrue(mute.getBoolean(PreferenceKeys.SettingKeys.ROOT_KEY, false));
            assertTrue(informed[0]);

            new MuteReceiver().onReceive(context, new Intent(context, MuteReceiver.class).putExtra("notification type", 2));
            assertTrue(mute.getBoolean(PreferenceKeys.SettingKeys.STAGE_FRIGHT_KEY, false));
        } finally {
            MuteReceiver.Companion.unregister(screen);
        }
    }

    @Test
    public void deletedNotificationFreesItsSlotOrTheAppNotificationId() {
        prefs.edit().putString("notification_id", "1111111111").putInt("APP_NOTIFICATION_ID", 77).commit();

        new NotificationDeletedReceiver().onReceive(context, new Intent(context, NotificationDeletedReceiver.class)
                .putExtra("notification_deletion_intent_extra", "6").putExtra("notification_id", 1003));
        assertEquals("1110111111", prefs.getString("notification_id", null));
        assertEquals(77, prefs.getInt("APP_NOTIFICATION_ID", 0));

        new NotificationDeletedReceiver().onReceive(context, new Intent(context, NotificationDeletedReceiver.class));
        assertEquals(-1, prefs.getInt("APP_NOTIFICATION_ID", 0));
    }
}
