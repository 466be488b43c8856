package com.velrino.zonealarm.mobilesecurity.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily routine-check alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundScanAlarmReceiverTest {
    @Test
    public void routineCheckAlarmStoresItsTimeAndOtherTypesDoNot() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        String type = "com.velrino.zonealarm.mobilesecurity.services.ALARM_TYPE";
        // The app's start stored its first routine time; this test watches the receiver alone.
        prefs.edit().remove("last_routine_scan_time").commit();

        new BackgroundScanAlarmReceiver().onReceive(context, new Intent(context, BackgroundScanAlarmReceiver.class).putExtra(type, 7));
        assertEquals(-1L, prefs.getLong("last_routine_scan_time", -1L));

        long before = System.currentTimeMillis();
        new BackgroundScanAlarmReceiver().onReceive(context, new Intent(context, BackgroundScanAlarmReceiver.class).putExtra(type, 1));
        assertTrue(prefs.getLong("last_routine_scan_time", -1L) >= before);
    }
}
