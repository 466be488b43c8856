package com.velrino.zonealarm.mobilesecurity.Apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;
import app.stats.ApkFileInput;
import app.stats.ThreatRecord;

import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.sdk.SBMClientTest;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The scan refresh (started on each new connection) sends the APK files scanned only locally to
 * the scanner; without a licence the scanner refuses and clears the app's notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRefresherServiceTest {
    @Test
    public void locallyScannedFilesGoToTheScannerWhichRefusesWithoutLicence() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.notify(1001, new Notification.Builder(app, "risk_id").setSmallIcon(android.R.drawable.ic_dialog_alert).build());
        Intent refresh = new Intent(app, ScanRefresherService.class)
                .setAction("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.ACTION_CHECK_SCANS_REFRESH").putExtra("type", 1);

        Robolectric.buildIntentService(ScanRefresherService.class, refresh).create().handleIntent();
        assertNotNull(shadowOf(nm).getNotification(1001));

        ScanRefresherService service = Robolectric.buildIntentService(ScanRefresherService.class, refresh).create().get();
        app.getZaComponent().injectScanRefresherService(service);
        // An APK file that was scanned on the device only (source 2).
        File apk = new File(app.getFilesDir(), "notes.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        service.dbHandler.save(ThreatRecord.createScanned("0cc175b9c0f1b6a831c399e269772661",
                apk.getAbsolutePath(), Collections.emptyList(), 2, System.currentTimeMillis()));
        service.onHandleIntent(refresh);

        assertNull(shadowOf(nm).getNotification(1001));
    }

    /**
     * An APK file scanned while offline (stored as local, source 2) is checked again online when the
     * network comes back: the connectivity receiver starts the refresh, and the file is stored as
     * online (source 1). Input: the file is the APK of an installed package. Begins behind the licence
     * check: test code stores the licence state a granted licence leaves.
     */
    @Test
    public void anApkScannedOfflineIsStoredAsOnlineWhenTheNetworkComesBack() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("licenseState", "VALID").commit();
        GatewayStandIn gateway = GatewayStandIn.start(app);
        try {
            ApkFileInput.acceptConsent(gateway);
            File apk = ApkFileInput.installedApk(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), "notes");
            ScanRefresherService store = Robolectric.buildIntentService(ScanRefresherService.class).create().get();
            app.getZaComponent().injectScanRefresherService(store);
            // What the file's scan stored while the device was offline: its hash, path and source 2.
            store.dbHandler.save(ThreatRecord.createScanned(ApkFileInput.hash(apk), apk.getAbsolutePath(),
                    Collections.emptyList(), 2, System.currentTimeMillis()));

            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
            ShadowLooper.idleMainLooper();
            Robolectric.buildIntentService(ScanRefresherService.class, ApkFileInput.startedService(ScanRefresherService.class))
                    .create().handleIntent();

            SBMClientTest.await(() -> store.dbHandler.getByScanTypes(2).isEmpty());
            assertEquals(apk.getAbsolutePath(), store.dbHandler.getByScanTypes(1).get(0).getPackageName());
        } finally {
            gateway.stop();
        }
    }
}
