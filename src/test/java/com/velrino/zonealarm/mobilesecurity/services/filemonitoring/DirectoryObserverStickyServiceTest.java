package com.velrino.zonealarm.mobilesecurity.services.filemonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;
import app.stats.ApkFileInput;

import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.sdk.SBMClientTest;
import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * A new APK file in a watched folder goes to the scanner, and its result is a downloaded-file
 * notification (here the "inspection pending" one: the SDK is not registered, so the scan fails).
 * Begins behind the licence check: test code stores the licence state a granted licence leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryObserverStickyServiceTest {
    @Test
    public void newApkFilePostsTheDownloadedFileNotification() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString("licenseState", "VALID").commit();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        DirectoryObserverStickyService service = Robolectric.buildService(DirectoryObserverStickyService.class).create().get();
        File apk = new File(context.getFilesDir(), "game.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});

        // What the folder's FileObserver calls on CLOSE_WRITE / MOVED_TO of an .apk file.
        service.onApkFile(apk.getAbsolutePath());

        for (int i = 0; i < 50 && shadowOf(nm).getNotification(1000) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        Notification file = shadowOf(nm).getNotification(1000);
        assertNotNull(file);
        assertEquals("info_id", file.getChannelId());
    }

    /**
     * APK files downloaded while the app is in front, into the folder that the app's start watches
     * (SplashActivity -> AppStartup.startDownloadMonitor -> this service): one whose hash the gateway
     * stand-in knows as bad posts the APK-threat notification, a clean one its "is safe" notification.
     * Begins behind the licence check: test code stores the licence state a granted licence leaves.
     */
    @Test
    public void downloadedApksPostTheApkThreatOrTheSafeNotification() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString("licenseState", "VALID").commit();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        GatewayStandIn gateway = GatewayStandIn.start(context);
        try {
            ApkFileInput.acceptConsent(gateway);
            Robolectric.buildActivity(SplashActivity.class).create();
            Intent monitor = ApkFileInput.startedService(DirectoryObserverStickyService.class);
            DirectoryObserverStickyService service = Robolectric.buildService(DirectoryObserverStickyService.class, monitor).create().startCommand(0, 1).get();
            File downloads = new File(monitor.getStringArrayExtra("directories_path")[0]);
            File bad = ApkFileInput.installedApk(downloads, "bad");
            ApkFileInput.knownBad(gateway, bad);
            File clean = ApkFileInput.installedApk(downloads, "clean");

            // What the folder's FileObserver calls on CLOSE_WRITE of each file.
            service.onApkFile(bad.getAbsolutePath());
            service.onApkFile(clean.getAbsolutePath());

            SBMClientTest.await(() -> shadowOf(nm).getNotification(5) != null && shadowOf(nm).getNotification(1000) != null);
            assertEquals("threat_channel_id", shadowOf(nm).getNotification(5).getChannelId());
            assertEquals("clean.apk is safe", shadowOf(nm).getNotification(1000).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            gateway.stop();
        }
    }
}
