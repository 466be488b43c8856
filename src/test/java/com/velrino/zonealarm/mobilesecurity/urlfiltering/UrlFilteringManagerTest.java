package com.velrino.zonealarm.mobilesecurity.urlfiltering;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import alerts.AppHelper;

import app.prefs.keys.PreferenceKeys;
import app.stats.PackageInspector;
import app.store.EventDbHelper;
import app.store.EventDbHelperFactory;

import events.ThreatEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

/** URL filtering in the app: the VPN permission step, and a site the engine blocked going into the history. */
@RunWith(RobolectricTestRunner.class)
public class UrlFilteringManagerTest {

    @Test
    public void vpnPermissionStepAsksForConsentUntilTheUserGivesIt() {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SafelyVpnPermissionPreparer preparer = SafelyVpnPermissionPreparer_Factory.newInstance(new AppHelper(context, prefs));

        // The system still has to show its VPN consent dialog.
        ShadowVpnService.setPrepareResult(new Intent("com.android.vpndialogs.ConfirmDialog"));
        assertEquals(2, preparer.checkVpnPermission());

        // The user agreed: prepare() hands back no dialog.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(1, preparer.checkVpnPermission());
    }

    @Test
    public void blockedSiteIsLoggedOnceUnderItsRegistrableDomain() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        EventDbHelper events = EventDbHelperFactory.provide(context, new PackageInspector(context.getPackageManager()), null, null);
        // Only the event log takes part in handling the SDK's security event.
        UrlFilteringManager manager = UrlFilteringManager_Factory.newInstance(context, null, prefs, null, null, null, events);

        // The engine reports the same page twice within the 1.5 s window.
        manager.securityEvent("login.shop.co.il", 7);
        manager.securityEvent("login.shop.co.il", 7);
        for (int i = 0; i < 50 && events.getAllEvents().isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        List<ThreatEvent> all = events.getAllEvents();
        assertEquals(1, all.size());
        assertEquals(6, all.get(0).getType());
        try (Cursor row = events.getReadableDatabase().rawQuery("SELECT event_info FROM events", null)) {
            row.moveToFirst();
            assertEquals("shop.co.il", row.getString(0));
        }
    }
}
