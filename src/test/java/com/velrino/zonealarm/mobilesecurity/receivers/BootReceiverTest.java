package com.velrino.zonealarm.mobilesecurity.receivers;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After boot the malware notification is refreshed: with no malicious app left it goes. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    @Test
    public void bootRefreshesTheMalwareNotification() {
        Context context = ApplicationProvider.getApplicationContext();
        // Test-only: a stored valid licence (the licence stand-in never grants one).
        context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "VALID").commit();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        nm.notify(1, new Notification.Builder(context, "threat_channel_id").setSmallIcon(android.R.drawable.ic_dialog_alert).build());

        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertNull(shadowOf(nm).getNotification(1));
    }
}
