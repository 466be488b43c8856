/*
 * After a boot-completed broadcast, starts a full APK scan on a background thread, refreshes the
 * malware notification, starts or stops URL filtering depending on support, and reschedules a
 * referrer retry when needed. Injection runs for any non-null context, even when the intent is
 * null or carries another action.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.logging.FileLogger;
import app.stats.PackageInspector;
import app.stats.ThreatScanner;

import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.MalwareAppNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BootReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = BootReceiver.class.getSimpleName();

    NotificationHelper alertNotifier;

    ThreatScanner fileScanner;

    PackageInspector scanConfig;

    InstallReferrerManager referrerManager;

    ThreatFactorUtils threatUtils;

    UrlFilteringManager urlFilteringManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        ((ZaApplication)(context.getApplicationContext())).getZaComponent().injectBootReceiver(this);

        if (intent != null) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                scheduleBootScan();
            }
        }
    }

    private void scheduleBootScan() {
        final String LOG_PREFIX = LOG_TAG + ", scanAfterBoot: ";
        FileLogger.info(LOG_PREFIX + "run scan after the device has been booted");
        // A single-thread executor runs the scan off the receiver's thread, and shutdown lets the
        // queued scan complete.
        ExecutorService scanExecutor = Executors.newSingleThreadExecutor();
        scanExecutor.submit(this::runBootScan);
        scanExecutor.shutdown();

        // Runs right after the scan is queued, without waiting for it to finish.
        alertNotifier.handleAction(new MalwareAppNotification(threatUtils, scanConfig));

        startUrlFilteringIfNeeded();
        // Only referrerManager is null-checked, so the boot handling still completes when it is
        // not provided.
        if (referrerManager != null) {
            referrerManager.rescheduleRetryIfNeeded();
        }
    }

    /**
     * Passed to scanAllApkFiles as the completion callback; it logs only the finish message.
     */
    private static void logBootScanFinished(int filesScanned) {
        FileLogger.info("Boot scan for files finished");
    }

    private void runBootScan() {
        fileScanner.scanAllApkFiles(BootReceiver::logBootScanFinished);
    }

    /**
     * isOnpFeatureSupported decides between starting filtering and stopping it, with this
     * receiver's class name given as the caller.
     */
    private void startUrlFilteringIfNeeded() {
        if(urlFilteringManager.isOnpFeatureSupported()){
            urlFilteringManager.startFilteringIfNeeded();
        } else {
            urlFilteringManager.serviceIsNotSupportedStopFunctionality(BootReceiver.class.getSimpleName());
        }
    }
}
