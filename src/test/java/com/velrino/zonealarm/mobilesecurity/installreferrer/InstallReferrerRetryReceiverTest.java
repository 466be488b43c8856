package com.velrino.zonealarm.mobilesecurity.installreferrer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The install-referrer retry alarm counts each interval it fires. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerRetryReceiverTest {
    @Test
    public void intervalAlarmCountsAnAttempt() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);

        new InstallReferrerRetryReceiver().onReceive(context,
                new Intent(context, InstallReferrerRetryReceiver.class).putExtra("IR_RETRY_INTERVAL_FIELD", true));
        new InstallReferrerRetryReceiver().onReceive(context, new Intent(context, InstallReferrerRetryReceiver.class));

        assertEquals(1, prefs.getInt(PreferenceKeys.INSTALL_REFERRER_INTERVAL_RETRY_COUNT, 0));
    }
}
