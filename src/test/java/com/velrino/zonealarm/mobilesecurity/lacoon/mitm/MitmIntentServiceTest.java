package com.velrino.zonealarm.mobilesecurity.lacoon.mitm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import alerts.ForegroundStateHolder;
import app.prefs.keys.PreferenceKeys;

import com.gallarix.core.configuration.GatewayStandIn;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A background network check schedules the next one (the Wi-Fi MITM schedule), and on a new Wi-Fi
 * network, once the SDK is registered, posts the Wi-Fi connection notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MitmIntentServiceTest {
    private static final String STATE = "com.velrino.zonealarm.mobilesecurity.lacoon.mitm.extra.STATE";

    @After
    public void tearDown() {
        ForegroundStateHolder.setForegroundFlag(false);
    }

    private static void onWifi(Context context) {
        // Robolectric's default network is mobile, which is checked hourly.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Intent check(Context context) {
        return new Intent(context, MitmIntentService.class)
                .setAction("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.CHECKMITM").putExtra(STATE, 3);
    }

    @Test
    public void backgroundCheckSchedulesTheNextAlarmCheck() {
        Context context = ApplicationProvider.getApplicationContext();
        ForegroundStateHolder.setForegroundFlag(true);
        onWifi(context);
        Intent check = check(context);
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

    /**
     * Begins behind the licence check: test code stores the licence state a granted licence
     * leaves, and the tutorial as done. The SDK registers against the gateway stand-in; the
     * network check then scans the Wi-Fi network and posts its connection notification.
     */
    @Test
    public void checkOnANewWifiNetworkPostsTheConnectionNotification() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "VALID").putBoolean(PreferenceKeys.SHOULD_SHOW_TUTORIAL, false).commit();
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The app is shown: the next check's alarm gets its intent (from the background it gets none).
        ForegroundStateHolder.setForegroundFlag(true);
        onWifi(app);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"Home\"");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        GatewayStandIn gateway = GatewayStandIn.start(app);
        try {
            MitmIntentService service = Robolectric.buildIntentService(MitmIntentService.class, check(app)).create().get();
            app.getZaComponent().injectMitmService(service);
            // As SdkService.init() does once consent is given.
            service.securityScanner.getClient().initialize();
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            for (int i = 0; i < 300 && !service.securityScanner.isFirstAuthDone(); i++) {
                idle();
            }

            service.onHandleIntent(check(app));
            for (int i = 0; i < 300 && shadowOf(nm).getNotification(1100) == null; i++) {
                idle();
            }

            Notification connected = shadowOf(nm).getNotification(1100);
            assertNotNull(connected);
            assertEquals("info_id", connected.getChannelId());
            assertEquals("Network Home scanned in the background",
                    connected.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // No threat on the network: the network-threat notification stays away.
            assertNull(shadowOf(nm).getNotification(2));
        } finally {
            gateway.stop();
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
