package com.velrino.zonealarm.mobilesecurity.services.filemonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;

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
}
