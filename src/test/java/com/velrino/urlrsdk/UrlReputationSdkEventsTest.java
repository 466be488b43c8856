package com.velrino.urlrsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app process's side: the VPN process's broadcasts reach the event handler that the app's start
 * inits the SDK with (UrlFilteringManager): a block event is logged as a blocked harmful site, a
 * revocation marks VPN inspection as disconnected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velrino.urlrsdk"})
public class UrlReputationSdkEventsTest {
    private static final String CONNECTED = "vpnInspectionIsConnected";

    private static boolean harmfulSiteLogged(Context context, String site) {
        if (!context.getDatabasePath("events_info").exists()) {
            return false;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("events_info").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT id FROM events WHERE event_type = ? AND event_info = ?",
                     new String[]{"6", site})) {
            return c.moveToFirst();
        } catch (SQLiteException e) {
            return false; // the app's thread is still creating the table
        }
    }

    @Test
    public void blockEventsAndRevocationFromTheVpnProcessReachTheApp() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("ZoneAlarm", Context.MODE_PRIVATE);
        ShadowLooper.idleMainLooper();

        app.sendBroadcast(new Intent(UrlReputationSdk.getACTION_BLOCK_EVENT(app)).setPackage(app.getPackageName())
                .putExtra(UrlReputationSdk.getACTION_BLOCK_EVENT_DOMAIN(app), "www.malware.example")
                .putExtra(UrlReputationSdk.getACTION_BLOCK_EVENT_ID(app), 7L));
        ShadowLooper.idleMainLooper();
        // The handler logs the registrable domain after its 1.5 s debounce (a timer thread).
        long end = System.currentTimeMillis() + 30_000L;
        while (!harmfulSiteLogged(app, "malware.example") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(harmfulSiteLogged(app, "malware.example"));

        app.sendBroadcast(new Intent(UrlReputationSdk.getACTION_REVOKED(app)).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // The SDK looks for another VPN every 3 s for 30 s before it tells the app.
        assertTrue(prefs.getBoolean(CONNECTED, true));

        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertFalse(prefs.getBoolean(CONNECTED, true));
    }
}
