package com.velrino.zonealarm.mobilesecurity.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import alerts.ForegroundStateHolder;
import app.prefs.keys.PreferenceKeys;
import com.velrino.zonealarm.mobilesecurity.Apps.ScanRefresherService;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Connectivity changes: a new connection starts the network check and the scan refresh; a lost one clears the network state. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangedReceiverTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() {
        ForegroundStateHolder.setForegroundFlag(false);
        ConnectivityChangedReceiver.clearListener();
    }

    private static Intent change(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        return intent;
    }

    @Test
    public void wifiConnectedStartsNetworkCheckAndScanRefresh() {
        ForegroundStateHolder.setForegroundFlag(true);
        shadowOf(app).clearStartedServices();

        new ConnectivityChangedReceiver().onReceive(app, change(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED));

        Intent mitm = shadowOf(app).getNextStartedService();
        assertEquals(MitmIntentService.class.getName(), mitm.getComponent().getClassName());
        assertEquals(4, mitm.getIntExtra("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.extra.STATE", -1));
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(ScanRefresherService.class.getName(), refresh.getComponent().getClassName());
        assertEquals(1, refresh.getIntExtra("type", 0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "CONNECTIVITY_CHANGED_BROADCAST".equals(i.getAction()) && i.getIntExtra("networkType", -1) == ConnectivityManager.TYPE_WIFI));
    }

    @Test
    public void disconnectClearsTheNetworkStateAndRefreshesTheScreen() {
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(PreferenceKeys.CURRENT_NETWORK_ONGOING_IDENTIFIER, "02:00:00:00:00:01").commit();
        boolean[] refreshed = {false};
        ConnectivityChangedReceiver.setListener(() -> refreshed[0] = true);

        new ConnectivityChangedReceiver().onReceive(app, change(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED));

        assertEquals("no-wifi", app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(PreferenceKeys.CURRENT_NETWORK_ONGOING_IDENTIFIER, null));
        assertTrue(refreshed[0]);
    }
}
