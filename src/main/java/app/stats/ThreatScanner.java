/*
 * Runs malware scans of installed apps and of APK files through the SDK client, saves each file
 * verdict in the threat store, and reports completion codes through CountListener. scanApps and
 * scanFiles wrap the caller's listener in ScanCompletionListener, which forwards the code and then
 * shows a notification, updates alerts and processes events. A file scan submits one asynchronous
 * callback per file, and shared counters let the last callback to arrive compute the overall code
 * and save the stored-file count. buildReport summarises the stored results for logs.
 */
package app.stats;

import alerts.AlertedAppsManager;
import alerts.AppHelper;
import alerts.ForegroundStateHolder;
import alerts.LicenseState;
import alerts.PermissionHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.bridedex.ApkFilesSearcher;
import app.callback.CountListener;
import app.callback.DeviceCallback;
import app.logging.FileLogger;
import app.logging.LogReport;
import app.prefs.keys.PreferenceKeys;
import app.store.ApkFileDbHelper;
import app.store.EventDbHelper;
import app.threat3.SdkService;

import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.ApkThreatNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.MalwareAppNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.gallarix.sdk.SBMClient;
import com.gallarix.sdk.SBMFileScanResult;
import com.gallarix.sdk.SBMScanResult;
import com.gallarix.sdk.details.SBMAppMetadata;
import com.gallarix.sdk.details.SBMFileRisk;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreatScanner {

    protected AppHelper versionChecker;

    protected PackageManager packageManager;

    protected SharedPreferences prefs;

    protected ApkFileDbHelper threatStore;

    protected PackageInspector appInspector;

    private LicenseState licenseManager;

    private NotificationHelper notifier;

    private SdkService clientProvider;

    private ThreatFactorUtils threatFactorUtils;

    private AlertedAppsManager logger;

    private EventDbHelper scanStateStore;

    private PermissionHelper apkFinderConfig;


    /**
     * Wraps a caller's listener so each completion it receives also drives notifications and alert
     * handling; scanType 1 is passed by scanApps and 2 by scanFiles.
     */
    protected class ScanCompletionListener implements CountListener {

        private CountListener next;

        private int scanType;

        public ScanCompletionListener(int scanType, CountListener next) {
            this.scanType = scanType;
            this.next = next;
        }

        /**
         * Shows a notification for the given scan type.
         */
        private void showResultNotification(int scanType) {
            if (scanType == 1) {
                notifier.handleAction(new MalwareAppNotification(threatFactorUtils, appInspector));
            } else {
                notifier.handleAction(new ApkThreatNotification());
            }
        }

        @Override
        public void onCount(int code) {

            // The caller hears the code first, before any notification or alert work runs; a null
            // next is allowed, as scanListedFiles passes.
            if (next != null) {
                next.onCount(code);
            }

            // Shown for every code the wrapper receives, failure codes included.
            showResultNotification(scanType);

            // In the foreground the alerted model is refreshed in place; otherwise
            // showPopupIfNeeded is asked instead.
            boolean inForeground = ForegroundStateHolder.getForegroundFlag();
            if (inForeground) {
                logger.updateAlertedModel(scanType, "AppThreatManager");

            } else {
                logger.showPopupIfNeeded(scanType, "AppThreatManager");
            }

            scanStateStore.processEventsAsync(scanType);
        }
    }


    /**
     * The context argument is accepted but kept in no field.
     */
    protected ThreatScanner(Context context, SharedPreferences prefs,
                         PackageManager packageManager,
                         LicenseState licenseManager, NotificationHelper notifier,
                         AppHelper versionChecker, SdkService clientProvider,
                         ThreatFactorUtils threatFactorUtils, AlertedAppsManager logger,
                         PackageInspector appInspector,
                         ApkFileDbHelper threatStore, EventDbHelper stateStore,
                         PermissionHelper apkFinderConfig) {

        this.versionChecker = versionChecker;
        this.packageManager = packageManager;
        this.prefs = prefs;
        this.threatStore = threatStore;
        this.appInspector = appInspector;
        this.licenseManager = licenseManager;
        this.notifier = notifier;
        this.clientProvider = clientProvider;
        this.threatFactorUtils = threatFactorUtils;
        this.logger = logger;
        this.scanStateStore = stateStore;
        this.apkFinderConfig = apkFinderConfig;
    }

    /**
     * Scans for threats in installed applications.
     */
    public void scanApps(CountListener listener) {

        // The same wrapper goes to the SDK callback and, if getClient or scan throws, to
        // AppHelper.reportError; unlike the file scans, no canStartScan check runs first.
        ScanCompletionListener handleResult = new ScanCompletionListener(1, listener);

        try {
            clientProvider.getClient().scan(service -> ThreatScanner.this.onAppScanFinished(handleResult, service),
                -1, null, 2);

        } catch (Exception e) {
            AppHelper.reportError("Failed to perform apps scan", e, handleResult);
        }
    }

    /**
     * Scans the apk files found on the device.
     */
    public void scanAllApkFiles(CountListener progressListener) {

        Collection<File> apkFiles = new HashSet<>();
        // A refused scan reports code 1 to the caller's own listener and returns before the
        // search, so the wrapper's notifications never run.
        if (!canStartScan(progressListener, "checkAllFiles (1)")) {
            return;
        }

        try {
            // search for the apk files
            ApkFilesSearcher finder = new ApkFilesSearcher(apkFinderConfig);
            apkFiles = finder.search();

        } catch (Exception e) {
            // A failed search is logged and reported but not rethrown; apkFiles stays empty, so
            // scanFiles completes at once with code 0.
            FileLogger.error("Search for apk files", e);
            AppHelper.reportCrash(e);
        }

        scanFiles(apkFiles, progressListener);
    }

    /**
     * Starts both scans back to back, each reporting to its own listener; the APK pass still
     * starts if the app scan throws, because scanApps catches its own exceptions.
     */
    public void scanAll(CountListener appsListener, CountListener apksListener) {
        scanApps(appsListener);
        scanAllApkFiles(apksListener);
    }

    /**
     * Scans the files of the given records.
     */
    public void scanListedFiles(List<ThreatRecord> threatRecords) {

        Collection<File> apkFiles = new HashSet<File>();
        if (!canStartScan(null, "checkAllFiles (2)")) {
            return;
        }

        // filter only the existing files
        threatRecords.stream().forEach(record -> addExistingFile(apkFiles, record));

        // No caller listener is given, so only the wrapper's notification and alert handling
        // follow this scan.
        scanFiles(apkFiles, null);
    }

    /**
     * The File is built from the record's packageName field, which createScanned fills with the
     * SDK's file path; files missing on disk are skipped, and the HashSet keeps one entry per
     * path.
     */
    private static void addExistingFile(Collection apkFiles, ThreatRecord record) {
        File file = new File(record.getPackageName());
        if (file.exists()) {
            apkFiles.add(file);
        }
    }

    /**
     * Checks for threats in the specified single file.
     */
    public void checkApp(String path, DeviceCallback callback) {

        // For paths starting with com.velrino. and for any exception the callback is never
        // invoked; other paths are scanned as a one-file set whose completion code goes to
        // notifyFileResult.
        FileLogger.info("start checkFile");

        try {
            //if it's our file - don't check
            if (!path.startsWith("com.velrino.")) {
                File apk = new File(path);
                CountListener handleResult = result -> {
                    notifyFileResult(apk, callback, path, result);
                };

                // scan single APK
                scanFiles(Arrays.asList(apk), handleResult);
            }

        } catch (Exception e) {
            FileLogger.error("Exception in checkApp - " + e.toString(), e);
        }
    }

    private void notifyFileResult(File apkFile, DeviceCallback callback, String path, int code) {
        // A nonzero code is the SDK's failure status for the file; code 0 means onFileScanned ran,
        // so the saved record is read back by absolute path and its status passed on.
        if (code != 0) {
            callback.onReset();
            FileLogger.error("Server error on file: " + path);
        } else {
            ThreatRecord r = threatStore.getByPath(apkFile.getAbsolutePath(), 2);
            // Null also covers a save that threw inside onFileScanned, since that file was already
            // counted as scanned.
            if(r != null){
                callback.onEvent(r, r.getStatus());
            } else {
                callback.onReset();
                FileLogger.error("File not exist in database");
            }
        }
    }

    private void saveFileCount() {

        // save the amount of stored files
        SharedPreferences.Editor e = prefs.edit();
        // The size of getAllByType(false, 2) is stored with commit, which writes synchronously;
        // getSavedFileCount reads it back with a default of 0.
        int savedApks = threatStore.getAllByType(false, 2).size();
        e.putInt(PreferenceKeys.TOTAL_SAFE_APK_FILES_KEY, savedApks).commit();
    }

    private void scanFiles(Collection<File> apkFiles, CountListener completionHandler) {

        // Created per call, so each batch has its own wrapper and counters and separate batches
        // never share progress.
        ScanCompletionListener result = new ScanCompletionListener(2, completionHandler);

        long scanStartTime = System.currentTimeMillis();
        int filesCount = apkFiles.size();
        // An empty set completes at once with code 0 and touches neither the client nor
        // saveFileCount.
        if (filesCount == 0) {
            FileLogger.info("No file to scan. Apk's list is empty");
            result.onCount(0);

        } else {
            SBMClient client = clientProvider.getClient();

            // counters updated by the scan callbacks
            final AtomicInteger successScanned = new AtomicInteger(0);
            // scanned counts files the SDK returned with status 0 and successScanned counts every
            // handled callback; AtomicInteger lets concurrent callbacks update both without lost
            // counts.
            final AtomicInteger scanned = new AtomicInteger(0);

            try {
                for (File apkFile : apkFiles) {

                    // scan file
                    client.scanFile(new FileScanCallback(this, scanned, apkFile, successScanned, filesCount, result, scanStartTime),
                    apkFile.getAbsolutePath());
                }

            } catch (Exception e) {
                // If submitting a file throws, the loop stops there, the stored-file count is
                // saved and the error is reported with the wrapper.
                saveFileCount();
                AppHelper.reportError("Failed to perform files scan", e, result);
            }
        }
    }

    private boolean canStartScan(CountListener completionHandler, String msg) {
        String additionalInfo = TextUtils.isEmpty(msg) ? "" : " - " + msg;

        // Each refusal reports code 1 to the handler if one is given and clears all notifications
        // before returning false; the version check runs before the license check.
        if (versionChecker.isVersionFourOrLater()) {
            FileLogger.info("Not running scans: this client is using an old version" + additionalInfo);
            if (completionHandler != null) {
                completionHandler.onCount(1);
            }
            notifier.removeAllNotifications();

            return false;

        } else if (!licenseManager.isLicenseActive()) {
            FileLogger.info("Not running scans: license is not ok" + additionalInfo);
            if ( completionHandler != null) {
                completionHandler.onCount(1);
            }
            notifier.removeAllNotifications();
            return false;
        }
        return true;
    }

    /**
     * Invoked when the app scan completes.
     */
    private static void onAppScanFinished(CountListener completionHandler, List<SBMScanResult> sdkResults) {
        // Only the first result's status is read, so the list must hold at least one entry; that
        // status becomes the completion code.
        int scanStatus = sdkResults.get(0).getStatus();
        FileLogger.info("Finished scanning applications (result: " + scanStatus + ")");
        completionHandler.onCount(scanStatus);
    }

    private void onFileScanned(AtomicInteger scanned, File apkFile, AtomicInteger successScanned, int filesCount,
                               CountListener completionHandler, long scanStartTime, SBMFileScanResult sdkResult) {

        int resultCode = sdkResult.getStatus();
        if (resultCode == 0) {
            // Counted before the record is built, so a file whose metadata handling throws still
            // counts as succeeded.
            scanned.incrementAndGet();

            try {
                SBMFileRisk risk = sdkResult.getFileRisk();
                List<String> threats = threatFactorUtils.getThreatFactorList(risk.findings);

                SBMAppMetadata metadata = risk.metadata.appMetadata;
                // Source is 1 for an online verdict and 2 otherwise; appId and the file path fill
                // the record's path and packageName, in that order.
                ThreatRecord record = ThreatRecord.createScanned(metadata.appId, metadata.path, threats, risk.online ? 1 : 2, System.currentTimeMillis());
                threatStore.save(record);

            } catch (Exception e) {
                AppHelper.reportError("Error: failed to scan File (" + apkFile.getAbsolutePath() + ")", e, null);
            }

        } else {
            FileLogger.warn("Failed to scan File (" + apkFile.getAbsolutePath() + ")");
        }

        //completed handling response from server
        if (successScanned.incrementAndGet() == filesCount) {

            // all the files were handled, notify the listener
            String summary = "Finished scanning apk files (results: " + scanned.get() + "/" + filesCount + " succeeded)";
            // Only the callback whose increment reaches filesCount gets here, so completion runs
            // once per batch whichever file finishes last.
            FileLogger.info(summary);

            saveFileCount();

            // 0 only when every file succeeded; otherwise the completing callback's failure status,
            // or 4 when that one succeeded.
            int resultsForClient = scanned.get() == filesCount ? 0 : (resultCode != 0 ? resultCode : 4);

            // With 3 files: all succeed gives 0; two succeed and the last-arriving callback failed
            // with status 5 gives 5; an earlier file failed but the last succeeded gives 4.
            completionHandler.onCount(resultsForClient);

            //log the scan time when more than one file was scanned
            if (filesCount > 1) {
                long end = System.currentTimeMillis();
                // The millisecond difference is divided by 1000f, so a 2500 ms run logs as 2.50
                // sec.
                float res = (end - scanStartTime) / 1000f;
                String prints = String.format("scan time (" + filesCount + " files) =  %.2f sec", res);
                FileLogger.info(prints);
            }
        }
    }

    public List<ThreatRecord> getThreatFiles(boolean init) {
        return threatStore.getAllByType(init, 2);
    }

    public LogReport buildReport() {

        LogReport report = new LogReport(LogSection.APP).setTitle("Apps");

        List<ThreatRecord> apps = this.threatFactorUtils.getThreatApplicationsFromTFDetails();
        // Total apps adds the launchable installed count to the malicious app count; Total files
        // adds the saved count from preferences to the malicious file count.
        int appCount = getInstalledAppCount();

        report.addField("Total apps", appCount + apps.size());

        // malicious apps
        report.addField("Malicious apps found", apps.size());

        List<ThreatRecord> files = getThreatFiles(true);
        int fileCount = getSavedFileCount();

        // total saved apk counter
        report.addField("Total files", fileCount + files.size());

        // saved apk files list
        report.addField("Malicious files found", files.size());

        // An empty dump entry separates the summary fields from the per-record entries, which list
        // apps first and then files.
        report.addDump("");

        apps.stream().forEach(a -> addAppEntry(report, a));
        files.stream().forEach(a -> addFileEntry(report, a));

        return report;
    }

    private void addFileEntry(LogReport report, ThreatRecord record) {

        String path = record.getPackageName();
        // getAppLabel returns the path itself when no package matches it, and then only the part
        // after the last slash is kept: "/sdcard/Download/a.apk" becomes "a.apk", and a path with
        // no slash stays whole because lastIndexOf gives -1.
        String label = appInspector.getAppLabel(path, path);

        if (path.equals(label)) {
            int index = label.lastIndexOf("/");
            label = label.substring(index + 1);
        }

        report.addDump("[File name: " + label + ",\nPath: " + path + ",\nThreats: " + record.getThreatsJson() + ",\n]\n");
    }

    private void addAppEntry(LogReport report, ThreatRecord record) {

        String packageName = record.getPackageName();
        String label = appInspector.getAppLabel(packageName, packageName);

        report.addDump("[App name: " + label + ",\nPackage: " + packageName +
                ",\nThreats: " + record.getThreatsJson() + ",\n]\n");
    }

    public int getSavedFileCount() {
        return prefs.getInt(PreferenceKeys.TOTAL_SAFE_APK_FILES_KEY, 0);
    }

    public int getInstalledAppCount() {
        // Counts installed applications fetched with GET_META_DATA that have a launch intent;
        // packages whose lookup throws are left out by filterLaunchableApps.
        List<ApplicationInfo> apps = appInspector.filterLaunchableApps(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
        return apps.size();
    }

    // entry point for FileScanCallback
    public static void dispatchFileScanResult(ThreatScanner scanner, AtomicInteger scanned, File apkFile,
                                              AtomicInteger successScanned, int filesCount,
                                              CountListener completionHandler, long scanStartTime,
                                              SBMFileScanResult sdkResult) {
        // Forwards every argument unchanged, so code outside this class can reach the private
        // onFileScanned.
        scanner.onFileScanned(scanned, apkFile, successScanned, filesCount, completionHandler, scanStartTime, sdkResult);
    }

}
