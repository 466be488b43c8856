package com.velrino.zonealarm.mobilesecurity.lacoon.mitm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import alerts.ForegroundStateHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

/** A background network check schedules the next one (the Wi-Fi MITM schedule). */
@RunWith(RobolectricTestRunner.class)
public class MitmIntentServiceTest {
    private static final String STATE = "com.velrino.zonealarm.mobilesecurity.lacoon.mitm.extra.STATE";

    @After
    public void tearDown() {
        ForegroundStateHolder.setForegroundFlag(false);
    }

    @Test
    public void backgroundCheckSchedulesTheNextAlarmCheck() {
        Context context = ApplicationProvider.getApplicationContext();
        ForegroundStateHolder.setForegroundFlag(true);
        // On Wi-Fi (Robolectric's default network is mobile, which is checked hourly).
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent check = new Intent(context, MitmIntentService.class)
                .setAction("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.CHECKMITM").putExtra(STATE, 3);
        long before = System.currentTimeMillis();

        Robolectric.buildIntentService(MitmIntentService.class, check).create().handleIntent();

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ComponentName mitm = new ComponentName(context, MitmIntentService.class);
        List<ShadowAlarmManager.ScheduledAlarm> next = alarms.getScheduledAlarms().stream()
                .filter(a -> a.operation != null && mitm.equals(shadowOf(a.operation).getSavedIntent().getComponent()))
                .collect(Collectors.toList());
        assertEquals(1, next.size());
        assertEquals(6, shadowOf(next.get(0).operation).getSavedIntent().getIntExtra(STATE, -1));
        // 7 to 10 minutes on a network not yet known as stable.
        long delay = next.get(0).triggerAtTime - before;
        assertTrue(delay >= 7 * 60_000L && delay <= 10 * 60_000L + 1_000L);
    }
}
