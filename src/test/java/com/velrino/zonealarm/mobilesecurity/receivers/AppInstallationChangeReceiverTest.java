package com.velrino.zonealarm.mobilesecurity.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's app-installation broadcast: a new app with no threat gets the "app is safe" notification. */
@RunWith(RobolectricTestRunner.class)
public class AppInstallationChangeReceiverTest {
    private static final String ACTION = "com.gallarix.sdk.ACTION_APP_INSTALLATION_CHANGE";
    private static final String JSON = "{\"newApps\":[{\"packageName\":\"org.example.notes\",\"appID\":\"a1\",\"name\":\"Notes\"}],"
            + "\"updatedApps\":[],\"removedApps\":[]}";

    @Test
    public void newSafeAppIsAnnouncedOnlyWithLicence() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        Intent change = new Intent(ACTION).putExtra(ACTION + "_EXTRA_DATA", JSON);

        new AppInstallationChangeReceiver().onReceive(context, change);
        assertNull(prefs.getString("APP_NOTIFICATION_LAST_APP_NAME", null));

        // Test-only: a stored valid licence (the licence stand-in never grants one).
        prefs.edit().putString("licenseState", "VALID").commit();
        new AppInstallationChangeReceiver().onReceive(context, change);
        assertEquals("Notes", prefs.getString("APP_NOTIFICATION_LAST_APP_NAME", null));
        assertEquals(1, prefs.getInt("APP_NOTIFICATION_COUNT", 0));

        // The notification is posted from a timer thread.
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        int id = prefs.getInt("APP_NOTIFICATION_ID", -1);
        for (int i = 0; i < 50 && shadowOf(nm).getNotification(id) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(shadowOf(nm).getNotification(id));
    }
}
