package com.velrino.zonealarm.mobilesecurity.Apps;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.stats.ThreatRecord;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
