/*
 * Runs threat scans through the SBM client from GallarixClientProvider: one scan of installed
 * applications, and per-file scans of apk files whose successful results are stored as ScannedApp
 * rows in ThreatDatabase. A single shared instance is created by init and returned by getInstance,
 * which returns null until init has run. Every scan path ends in ScanCompletionCallback, which
 * forwards the result to the caller, shows a notification, records analytics and posts an event.
 * File scans are asynchronous and share atomic counters, so only the last result to arrive reports
 * completion and saves the scanned count to preferences. ScanRefresherService is an IntentService
 * that resubmits database entries in state 2 through refreshStatuses.
 */
package com.velrino.zonealarm.mobilesecurity.Apps;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.AppsScanFinishedNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.FilesScanFinishedNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.ZaNotificationManager;
import com.velrino.zonealarm.mobilesecurity.callbacks.FileCheckCallback;
import com.velrino.zonealarm.mobilesecurity.callbacks.ScanResultCallback;
import com.velrino.zonealarm.mobilesecurity.database.EventStore;
import com.velrino.zonealarm.mobilesecurity.database.ThreatDatabase;
import com.velrino.zonealarm.mobilesecurity.prefs.PreferenceKeys;
import com.velrino.zonealarm.mobilesecurity.sdk.GallarixClientProvider;
import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmManager;
import com.velrino.zonealarm.mobilesecurity.services.filemonitoring.ApkFileFinder;
import com.velrino.zonealarm.mobilesecurity.utils.AccountHelper;
import com.velrino.zonealarm.mobilesecurity.utils.AnalyticsTracker;
import com.velrino.zonealarm.mobilesecurity.utils.ConnectivityChecker;
import com.velrino.zonealarm.mobilesecurity.utils.DeviceInfo;
import com.gallarix.sdk.SBMClient;
import com.gallarix.sdk.SBMFileScanResult;
import com.gallarix.sdk.details.SBMFileRisk;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AppThreatManager runs threat scans of installed applications and apk files on the device
 * and keeps the results of the file scans.
 */
public class AppThreatManager {
    protected Context context;
    protected PackageManager packageManager;
    protected SharedPreferences preferences;
    protected ThreatDatabase scanDatabase;
    protected AppFilter appFilter;
    /**
     * Shared instance set only by init; every static caller of getInstance depends on init having
     * run first.
     */
    private static AppThreatManager instance;

    protected AppThreatManager(Context c) {
        this.context = c;
        this.packageManager = this.context.getPackageManager();
        this.preferences = this.context.getSharedPreferences(PreferenceKeys.PREFS_NAME, Context.MODE_PRIVATE);
        this.scanDatabase = ThreatDatabase.getInstance();
        this.appFilter = AppFilter.getInstance();
    }

    public static AppThreatManager getInstance() {
        return instance;
    }

    public static void init(Context context, boolean forceInit) {
        // forceInit replaces an existing instance, for example to rebind it to a new Context.
        if (instance == null || forceInit) {
            instance = new AppThreatManager(context);
        }
    }

    /**
     * Scans the installed applications and the apk files on the device.
     */
    public void scanAll(ScanResultCallback scanAppsCallback, ScanResultCallback scanFilesCallback) {
        scanInstalledApps(scanAppsCallback);
        scanApkFiles(scanFilesCallback);
    }

    // scans all installed applications
    public void scanInstalledApps(ScanResultCallback scanCallback) {
        // Type 1 makes the completion callback show the apps-scan notification rather than the
        // files-scan notification.
        ScanCompletionCallback c = new ScanCompletionCallback(1, scanCallback);

        try {
            final SBMClient client = GallarixClientProvider.getClient();
            client.scan(gallarixScanResults -> {

                // Only the status of the first result in the list is passed on as the outcome of
                // the whole apps scan.
                int scanResult = gallarixScanResults.get(0).getStatus();
                AppLogger.info("Finished scanning applications " +
                        "(result: " + scanResult + ")");
                c.onResult(scanResult);
            }, -1, null, 2);

        } catch (Exception e) {
            // Errors from obtaining the client or starting the scan are handed to handleScanError
            // together with the completion callback.
            AccountHelper.handleScanError("Failed to perform apps scan", e, c);
        }
    }

    /**
     * scanApkFiles finds apk files on the device and scans them
     */
    public void scanApkFiles(final ScanResultCallback callback) {
        Collection<File> fileSet = new HashSet<>();

        //check if run scan can be done (if the client is using an old version, just return)
        if (!this.canRunScans(callback, "checkAllFiles (1)")) {
            // canRunScans has already sent result 1 to the callback, so returning here does not
            // leave the caller waiting.
            return;
        }

        try {
            ApkFileFinder finder = new ApkFileFinder(this.context);
            //find Apk Files
            fileSet = finder.findApkFiles();
        } catch (Exception e) {
            AppLogger.error("Search for apk files", e);
            // A failed search leaves fileSet as the empty set, so scanFiles then reports result 0
            // at once, the same as when no apk files exist.
            AccountHelper.reportException(e);
        }
        //scanning these files for their risk factors
        scanFiles(fileSet, callback);
    }

    public void refreshStatuses(List<ScannedApp> apps) {
        // build set of file to scan
        final Collection<File> files = new HashSet<>();

        //check if run scan can be done (if the client is using an old version, just return)
        if (!this.canRunScans(null, "checkAllFiles (2)")) {
            // The null callback means a blocked refresh is only logged; nobody is told the result.
            return;
        }

        l.b.f_2.i(apps).h(app -> {
            File file = new File(app.getPath());
            // Paths that no longer exist on disk are left out, so only present files are
            // submitted.
            if (file.exists()) {
                files.add(file);
            }
        });

        // scan the filtered files
        scanFiles(files, null);
    }

    /**
     * scanFiles scans the given files and reports the result once all of them are done
     */
    private void scanFiles(final Collection<File> files, final ScanResultCallback callback) {
        // Type 2 selects the files-scan notification; the caller's callback may be null, as
        // refreshStatuses passes.
        ScanCompletionCallback c = new ScanCompletionCallback(2, callback);

        long scanningStart = System.currentTimeMillis();

        final int numFiles = files.size();
        // With nothing to scan the result is 0 immediately, because onFileScanned would never be
        // called to reach the completion count.
        if (numFiles == 0) {
            AppLogger.info("No file to scan. Apk's list is empty");
            c.onResult(0);
            return;
        }

        final SBMClient client = GallarixClientProvider.getClient();

        //count succeeded and completed file scans
        final AtomicInteger numSucceeded = new AtomicInteger(0);
        // Shared across all asynchronous file results; numCompleted reaching numFiles marks the
        // last arrival.
        final AtomicInteger numCompleted = new AtomicInteger(0);

        //scan files
        try {
            for (File file : files) {
                String filePath = file.getAbsolutePath();

                // Each submitted file gets its own callback, which captures this iteration's file
                // along with the shared counters and completion callback.
                client.scanFile(sbmFileScanResult -> onFileScanned(numSucceeded, file, numCompleted, numFiles, c, scanningStart, sbmFileScanResult), filePath);
            }

        } catch (Exception e) {
            // save new amount
            this.saveScannedCount();

            // notify listener
            AccountHelper.handleScanError("Failed to perform files scan", e, c);
        }
    }

    /**
     * The argument is used as a file path, not as a package name: it becomes the single file given
     * to scanFiles.
     */
    public void checkFile(final String packageName, final FileCheckCallback callback) {
        AppLogger.info("start checkFile");
        try {
            // Names starting with "com.velrino." are skipped, and the callback is never called
            // for them.
            if (!packageName.startsWith("com.velrino.")) {
                final File file = new File(packageName);

                final List<File> files = Arrays.asList(file);
                scanFiles(files, (scanResult) -> {
                    // After a successful scan the stored entry is looked up by absolute path; a
                    // missing entry or any nonzero result calls onError.
                    if (scanResult == 0) {
                        ScannedApp app = scanDatabase.findByPath(file.getAbsolutePath(), 2);
                        if (app != null) {
                            callback.onChecked(app, app.getThreatFactors());
                        } else {
                            callback.onError();
                            AppLogger.error("File not exist in database");
                        }
                    } else {
                        callback.onError();
                        AppLogger.error("Server error on file: " + packageName);
                    }
                });
            }

        } catch (Exception e) {
            // Exceptions are only logged, so in that case the callback receives neither onChecked
            // nor onError.
            AppLogger.error("Exception in checkApp - " + e.toString(), e);
        }
    }

    /**
     * Common completion step for both scan types; the wrapped callback may be null, and the
     * notification, analytics and event still happen.
     */
    protected static class ScanCompletionCallback implements ScanResultCallback {
        private ScanResultCallback callback;
        private int type;

        public ScanCompletionCallback(int type, ScanResultCallback callback) {
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onResult(int result) {
            if (callback != null) {
                callback.onResult(result);
            }

            // show relevant notification
            showNotification(this.type);

            // report usage
            if (ConnectivityChecker.isConnected()) {
                AnalyticsTracker.trackScanOnline(this.type, "AppThreatManager");
            } else {
                AnalyticsTracker.trackScanOffline(this.type, "AppThreatManager");
            }

            // send application event
            EventStore.getInstance().onScanFinished(this.type);
        }

        private void showNotification(int type) {
            // Type 1 shows the apps-scan notification; every other type shows the files-scan
            // notification.
            if (type == 1) {
                // apps scan finished
                ZaNotificationManager.getInstance().handleNotificationAction(new AppsScanFinishedNotification());
            } else {
                // files scan finished
                ZaNotificationManager.getInstance().handleNotificationAction(new FilesScanFinishedNotification());
            }
        }
    }

    public static class ScanRefresherService extends IntentService {
        private static final String TAG = ScanRefresherService.class.getSimpleName();

        public ScanRefresherService() {
            super(TAG);
        }

        public static void start(Context context) {
            Intent intent = new Intent(context, ScanRefresherService.class);
            // The action and the type extra of 1 must match the checks in onHandleIntent, or the
            // intent is ignored.
            intent.setAction("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.ACTION_CHECK_SCANS_REFRESH");
            intent.putExtra("type", 1);
            // When the AccountHelper check fails, the service is not started and the refusal is
            // reported and logged instead.
            if (AccountHelper.isSafeToStartService()) {
                context.startService(intent);
            } else {
                AccountHelper.reportIssue("Can't start Refresh Scan's service - not safe");
                AppLogger.info("Can't start Refresh Scan's service - not safe");
            }
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.velrino.zonealarm.mobilesecurity.lacoon.mitm.action.ACTION_CHECK_SCANS_REFRESH".equals(intent.getAction())) {
                if (intent.getIntExtra("type", 0) == 1) {
                    // The refresh runs only when the BackgroundScanAlarmManager check passes for
                    // this context.
                    if (BackgroundScanAlarmManager.e(this.getApplicationContext())) {
                        refreshScannedApps();
                    } else {
                        AppLogger.info("Background apps refresh scan is disabled");
                    }
                }
            }
        }

        private void refreshScannedApps() {
            // Entries in state 2 are the ones resubmitted; a null list and an empty list are
            // logged differently but both end the refresh.
            List<ScannedApp> models = ThreatDatabase.getInstance().getAppsByState(2);
            if (models == null || models.isEmpty()) {
                if (models == null) {
                    AppLogger.debug("No apps to refresh - models is null");
                } else {
                    AppLogger.debug("All apps are check by server");
                }
                return;
            }
            AppLogger.info("Some apps have been scanned locally. Start refresh status with server");
            // Relies on AppThreatManager.init having run in this process, since getInstance
            // returns null otherwise.
            AppThreatManager.getInstance().refreshStatuses(models);

        }
    }

    public List<ScannedApp> getScannedApps(boolean showSafeApps) {
        return scanDatabase.getApps(showSafeApps, 2);
    }

    public int getScannedCount() {
        // get scan app number
        return preferences.getInt(PreferenceKeys.SCANNED_APPS_COUNT, 0);
    }

    public int getInstalledAppCount() {
        // Counts installed applications after AppFilter has removed the ones it excludes.
        return appFilter.filter(packageManager.getInstalledApplications(PackageManager.GET_META_DATA)).size();
    }

    /**
     * canRunScans checks if this client can run an scan - if the client is using an old version or the license is not ok, then it won't run.
     */
    private boolean canRunScans(ScanResultCallback callback, String caller) {
        // For caller "checkAllFiles (1)" the log suffix is " - checkAllFiles (1)"; a null or empty
        // caller adds nothing.
        String callerDesc = TextUtils.isEmpty(caller) ? "" : (" - " + caller);

        // Each of the two gates reports result 1 to a non-null callback, removes all notifications
        // and returns false.
        if (AccountHelper.getInstance().isOldVersion()) {
            AppLogger.info("Not running scans: this client is using an old version" + callerDesc);
            if (callback != null) {
                callback.onResult(1);
            }
            ZaNotificationManager.getInstance().removeAllNotifications();
            return false;
        }
        if (!DeviceInfo.getInstance().isLicenseOk()) {
            AppLogger.info("Not running scans: license is not ok" + callerDesc);
            if (callback != null) {
                callback.onResult(1);
            }
            ZaNotificationManager.getInstance().removeAllNotifications();
            return false;
        }
        return true;
    }

    /**
     * saveScannedCount - updates scan count in preferences
     */
    private void saveScannedCount() {
        // save new amount
        SharedPreferences.Editor editor = preferences.edit();
        // The stored count is the number of database entries returned for showSafe false and state
        // 2; commit writes it synchronously.
        int count = scanDatabase.getApps(false, 2).size();
        editor.putInt(PreferenceKeys.SCANNED_APPS_COUNT, count).commit();
    }

    public void onFileScanned(AtomicInteger numSucceeded, File file, AtomicInteger numCompleted, int numFiles, ScanResultCallback callback, long scanningStart, SBMFileScanResult sbmFileScanResult) {
        int status = sbmFileScanResult.getStatus();
        if (status == 0) {
            // mark success & save to database
            numSucceeded.incrementAndGet();
            try {
                SBMFileRisk fileRisk = sbmFileScanResult.getFileRisk();
                List<String> threatFactors = ThreatFactorUtils.getThreatFactorList(fileRisk.findings);
                // The stored state is 1 when the risk came from an online check and 2 otherwise,
                // with the current time as timestamp.
                ScannedApp app = ScannedApp.create(fileRisk.metadata.appMetadata.appId, fileRisk.metadata.appMetadata.path, threatFactors, fileRisk.online ? 1 : 2, System.currentTimeMillis());
                scanDatabase.insert(app);
            } catch (Exception e) {
                AccountHelper.handleScanError("Error: failed to scan File (" + file.getAbsolutePath() + ")", e, null);
            }
        } else {
            AppLogger.warn("Failed to scan File (" + file.getAbsolutePath() + ")");
        }

        // if this was the last file then notify result
        if (numCompleted.incrementAndGet() == numFiles) {
            AppLogger.info("Finished scanning apk files " +
                    "(results: " + numSucceeded.get() + "/" + numFiles + " succeeded)");

            // save new amount
            saveScannedCount();

            // notify listener
            callback.onResult(numSucceeded.get() == numFiles ? 0 : (status != 0 ? status : 4));

            // print time
            if (numFiles > 1) {
                long span = System.currentTimeMillis() - scanningStart;
                // Elapsed milliseconds become seconds for the log, for example 2500 ms prints as
                // 2.50 sec; a single-file scan is not timed.
                float seconds = span / (float) 1000;
                AppLogger.info(String.format("scan time (" + numFiles + " files) =  %.2f sec", seconds));
            }
        }
    }
}
