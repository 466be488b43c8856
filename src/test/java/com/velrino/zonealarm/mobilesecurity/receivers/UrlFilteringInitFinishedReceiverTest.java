package com.velrino.zonealarm.mobilesecurity.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import alerts.ForegroundStateHolder;
import app.prefs.keys.PreferenceKeys;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

/**
 * URL filtering finishing its init: in the background the manager posts the network (web
 * protection off) notification, and MainActivity's receiver posts it too. These tests begin behind
 * the licence check: test code stores the licence state a granted licence leaves, and MainActivity
 * is only created (its check runs in onResume, where it registers the receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class UrlFilteringInitFinishedReceiverTest {
    private ZaApplication app;
    private NotificationManager nm;
    private UrlFilteringInitFinishedReceiver receiver;
    private UrlFilteringManager manager;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString("licenseState", "VALID").commit();
        nm = app.getSystemService(NotificationManager.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        receiver = new UrlFilteringInitFinishedReceiver(activity);
        app.getZaComponent().injectUrlFilteringInitFinishedReceiver(receiver);
        manager = receiver.urlFilteringManager;
        // Web protection is off: the VPN still needs the user's consent.
        ShadowVpnService.setPrepareResult(new Intent("com.android.vpndialogs.ConfirmDialog"));
    }

    @After
    public void tearDown() {
        ForegroundStateHolder.setForegroundFlag(false);
    }

    private Notification webProtectionOff() throws InterruptedException {
        for (int i = 0; i < 50 && shadowOf(nm).getNotification(3) == null; i++) {
            Thread.sleep(100);
        }
        return shadowOf(nm).getNotification(3);
    }

    @Test
    public void initFinishedInTheBackgroundPostsTheNetworkNotification() throws Exception {
        ForegroundStateHolder.setForegroundFlag(false);
        manager.initFinished(true);

        Notification off = webProtectionOff();
        assertNotNull(off);
        assertEquals("risk_id", off.getChannelId());
    }

    @Test
    public void receiverPostsTheNetworkNotificationOnceInitFinished() throws Exception {
        ForegroundStateHolder.setForegroundFlag(true);
        manager.initFinished(true);
        for (int i = 0; i < 50 && !manager.doesDeviceCompatible(); i++) {
            Thread.sleep(100);
        }
        assertNull(shadowOf(nm).getNotification(3));

        // As MainActivity's registration delivers the manager's broadcast.
        receiver.onReceive(app, new Intent(UrlFilteringManager.INTENT_ACTION_URL_FILTERING_INIT_FINISHED));

        Notification off = shadowOf(nm).getNotification(3);
        assertNotNull(off);
        assertEquals("risk_id", off.getChannelId());
    }
}
