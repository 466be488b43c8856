package com.velrino.zonealarm.mobilesecurity.services.filemonitoring;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import com.velrino.zonealarm.mobilesecurity.Notifications.DownloadedFileNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.callback.DeviceCallback;
import app.logging.FileLogger;
import app.stats.ThreatRecord;
import app.stats.ThreatScanner;

/**
 * Sticky service that watches the given directories (extra "directories_path"; the Downloads
 * folder without it) and scans each APK file written or moved there. A safe file, or a scan that
 * failed, gets a downloaded-file notification; a malicious one the APK threat notification that
 * the scanner posts.
 */
public class DirectoryObserverStickyService extends Service {

    public ThreatScanner threatScanner;
    public NotificationHelper notificationHelper;

    private final Map<String, FileObserver> observers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ((ZaApplication) getApplicationContext()).getZaComponent().injectDirectoryObserverService(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String[] dirs = intent == null ? null : intent.getStringArrayExtra("directories_path");
        if (dirs == null) {
            dirs = new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()};
        }
        for (String dir : dirs) {
            watch(dir);
        }
        return START_STICKY;
    }

    private synchronized void watch(final String dir) {
        if (observers.containsKey(dir)) {
            return;
        }
        FileObserver observer = new FileObserver(new File(dir), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String path) {
                if (path != null && path.toLowerCase().endsWith(".apk")) {
                    onApkFile(new File(dir, path).getAbsolutePath());
                }
            }
        };
        observer.startWatching();
        observers.put(dir, observer);
        FileLogger.info("Directory monitor watches " + dir);
    }

    void onApkFile(final String path) {
        FileLogger.info("New APK file: " + path);
        threatScanner.checkApp(path, new DeviceCallback() {
            @Override
            public void onEvent(ThreatRecord threatRecord, int status) {
                // Status 0: no threat found. A malicious file gets the scanner's APK notification.
                if (status == 0) {
                    notificationHelper.handleAction(new DownloadedFileNotification(getApplicationContext(), path, false));
                }
            }

            @Override
            public void onReset() {
                notificationHelper.handleAction(new DownloadedFileNotification(getApplicationContext(), path, true));
            }
        });
    }

    @Override
    public synchronized void onDestroy() {
        for (FileObserver observer : observers.values()) {
            observer.stopWatching();
        }
        observers.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
