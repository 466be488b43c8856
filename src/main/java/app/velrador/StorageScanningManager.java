/*
 * Runs storage scans through StorageScanner and reports what they find. scanAllFiles and scanFiles
 * collect VelraDorResult lists and pass them to reportScanResults. That method first re-queues
 * files checked offline as a network-bound type 1 job. It then sends the results either as
 * per-file mitigation details (SDK library build) or as merged threats to ThreatReporter.
 * scanAllFiles also passes the non-APK Downloads files to the notification helper, and both scan
 * methods are synchronized on the manager so they never overlap.
 */
package app.velrador;

import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;

import androidx.work.Constraints;
import androidx.work.NetworkType;

import app.logging2.SbmLogger;
import app.threat.ThreatReporter;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.model.policy.details.PolicyAppDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;
import com.gallarix.core.model.policy.details.PolicyMitigationFileDetails;
import com.gallarix.core.shared.model.AppBasicInfo;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.MalwareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageScanningManager {

    /**
     * Stopped and cleared by stopScanning when set.
     */
    private StorageObserver observer;
    private HandlerThread handlerThread = null;

    private final StorageScanner storageScanner;
    private final ThreatReporter threatReporter;
    private final IJobEnqueue jobEnqueue;
    private final INotificationHelperUtil notificationHelper;
    private final DevicePreferences preferences;

    public StorageScanningManager(Context ctx,
                                  StorageScanner storageScanner,
                                  ThreatReporter threatReporter,
                                  IJobEnqueue jobEnqueue,
                                  INotificationHelperUtil notificationHelper,
                                  DevicePreferences preferences) {

        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        this.storageScanner = storageScanner;
        this.threatReporter = threatReporter;
        this.jobEnqueue = jobEnqueue;
        this.notificationHelper = notificationHelper;
        this.preferences = preferences;
    }

    /**
     * Merges successful detections into one entry per threat id, appending later matches' paths to
     * the first match. E.g. two files both flagged abc_APK give one threat whose paths hold both
     * files. This changes the first result's MalwareInfo in place. Clean and failed results are
     * dropped, and the returned order follows HashMap iteration, not scan order.
     */
    private List<BasicThreatModel> deduplicateThreats(List<StorageScanner.VelraDorResult> data) {
        // merge threats that share the same threat id
        Map<String, MalwareInfo> uniqueThreats = new HashMap<>();
        for (StorageScanner.VelraDorResult result : data) {
            if (result.isSuccess() && result.getMalwareInfo() != null) {
                MalwareInfo curMalwareInfo = result.getMalwareInfo();
                MalwareInfo alreadyExistMalwareInfo = uniqueThreats.get(curMalwareInfo.getThreatId());
                if (alreadyExistMalwareInfo != null) {
                    alreadyExistMalwareInfo.getPaths().addAll(curMalwareInfo.getPaths());
                } else {
                    uniqueThreats.put(curMalwareInfo.getThreatId(), curMalwareInfo);
                }
            }
        }

        List<BasicThreatModel> threatList = new ArrayList(uniqueThreats.values());
        return threatList;
    }

    /**
     * Queues a STORAGE_SCANNING_JOB with APPEND policy carrying the type and serialized paths.
     * With networkRequired the job waits for a connected network; otherwise it has no constraints.
     * Does nothing when the storage scanning preference is off.
     */
    private void scheduleScan(int type, List<String> paths, boolean networkRequired) {
        if (!isStorageScanningEnabled()) {
            SbmLogger.logInfo("Feature flag is off, preventing scheduling partial storage scan");
            return;
        }

        SbmLogger.logInfo("Scheduling storage scan: " + paths);
        Map<String, Object> params = createJobParams(type, paths);
        Constraints constraints = networkRequired
                ? new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                : null;

        jobEnqueue.startJob("STORAGE_SCANNING_JOB", IJobEnqueue.JobHandlerPolicy.APPEND, params,
                null, true, constraints);
    }

    /**
     * reportCleanItems is true for a full scan and false for a partial one, and only the threat
     * reporter path uses it.
     */
    private void reportScanResults(List<StorageScanner.VelraDorResult> scanResults, boolean reportCleanItems) {
        // any file that was scanned offline is re-checked once network is available
        rescheduleOfflineFiles(scanResults);

        // SDK library builds report every result, clean or not, as file details; other builds
        // report only merged threats.
        if (Utils.isSDKLibrary()) {
            List<PolicyMitigationFileDetails> fileDetails = toMitigationFileDetails(scanResults);
            notificationHelper.sendFileScannedItems(fileDetails);
        } else {
            List<BasicThreatModel> threatList = deduplicateThreats(scanResults);

            threatReporter.rescanThreats(threatList, reportCleanItems);
        }
    }

    /**
     * Reports the non-APK Downloads files with the flag true, while reportDocumentScan makes the
     * same call with false.
     */
    private void scanDocuments() {

        List<String> documentsList = storageScanner.listNonApkFiles();

        if (!documentsList.isEmpty()) {
            notificationHelper.onDocumentsScan(documentsList, true);
        } else {
            SbmLogger.logVerbose("no docs files");
        }
    }

    /**
     * Collects the paths of files that loaded but were checked while disconnected and queues them
     * again as one type 1 job that requires a network, so their next check runs with connectivity.
     * Failed results are not re-queued.
     */
    private void rescheduleOfflineFiles(List<StorageScanner.VelraDorResult> scanResults) {
        List<String> paths = new ArrayList<>();
        for (StorageScanner.VelraDorResult result : scanResults) {
            if (result.isSuccess() && !result.isScannedOnline()) {
                paths.add(result.getPath());
            }
        }

        if (!paths.isEmpty()) {
            SbmLogger.logInfo(paths.size() + " out of " + scanResults.size() + " files scanned offline, rescheduling with network connectivity constraint");
            // Type 1 is routed back to scanFiles by VelraDorScheduler.scanByType.
            scheduleScan(1, paths, true);
        }
    }

    /**
     * Builds one entry per result, flagged with whether it was scanned online. A detection uses
     * its own mitigation details; a clean file gets metadata from its app info and null
     * mitigation.
     */
    private List<PolicyMitigationFileDetails> toMitigationFileDetails(List<StorageScanner.VelraDorResult> scanResults) {
        List<PolicyMitigationFileDetails> fileDetails = new ArrayList<>();
        for (StorageScanner.VelraDorResult result : scanResults) {
            PolicyMitigationDetails details;
            if (result.getMalwareInfo() != null) {
                details = result.getMalwareInfo().getDetails();
            }
            else {
                AppBasicInfo appInfo = result.getAndroidApp();
                PolicyAppDetailsMetadata metadata = new PolicyAppDetailsMetadata(
                        appInfo.getName(),
                        appInfo.getPackageName(),
                        appInfo.getAppID(),
                        appInfo.getApkLocation()); // set path
                details = new PolicyMitigationDetails(metadata, null);
            }
            fileDetails.add(new PolicyMitigationFileDetails(details,result.isScannedOnline(),true));
        }

        return fileDetails;
    }

    /**
     * paths is stored as a JSON string under extra_paths, which VelraDorScheduler.parsePaths turns
     * back into a list. A null paths leaves the key out, and parsePaths reads a null string as an
     * empty list.
     */
    public Map<String, Object> createJobParams(int type, List<String> paths) {
        Map<String, Object> bundle = new HashMap<>();
        if (paths != null) {
            bundle.put("extra_paths", VelraDorScheduler.serializePaths(paths));
        }
        bundle.put("extra_type", type);
        return bundle;
    }

    public boolean isStorageScanningEnabled() {
        return preferences.getBoolean(DevicePreferences.BooleanSettingKey.STORAGE_SCANNING_ENABLED);
    }

    /**
     * Checks the APKs under Downloads, reports them with clean items included, then reports the
     * documents. Holding the manager lock keeps this from running alongside scanFiles.
     */
    public synchronized void scanAllFiles() {
        SbmLogger.logInfo("Scanning all files");
        long startTime = System.currentTimeMillis();

        List<StorageScanner.VelraDorResult> scanResults = storageScanner.scanDownloadFolder();
        long timeSpent = System.currentTimeMillis() - startTime;

        SbmLogger.logInfo("Scanning complete, posting full file scan (" + scanResults.size() + " files took " + timeSpent + " millis)");

        reportScanResults(scanResults, true);

        //scan documents
        scanDocuments();
    }

    /**
     * Checks the given paths in order, one result each, and reports them without clean items;
     * paths must not be null.
     */
    public synchronized void scanFiles(List<String> paths) {
        SbmLogger.logInfo("Scanning files: " + paths);
        long startTime = System.currentTimeMillis();

        List<StorageScanner.VelraDorResult> scanResults = new ArrayList<>();
        for (String path : paths) {
            scanResults.add(storageScanner.scanFile(path));
        }

        long timeSpent = System.currentTimeMillis() - startTime;

        SbmLogger.logInfo("Scanning complete, posting file scan result (" + scanResults.size() + " files took " + timeSpent + " millis)");

        reportScanResults(scanResults, false);
    }

    public void reportDocumentScan(List<String> docsArray) {
        notificationHelper.onDocumentsScan(docsArray, false);
    }

    /**
     * Stops the observer and quits the handler thread if present, then clears each so a second
     * call does nothing. Errors are logged, not thrown.
     */
    public void stopScanning() {
        try {
            SbmLogger.logVerbose("stop watching");
            if (observer != null) {
                SbmLogger.logInfo("Stopping storage observer");
                observer.stop();
                observer = null;
            }
            if (handlerThread != null) {
                SbmLogger.logInfo("Stopping storage handler");
                handlerThread.quitSafely();
                handlerThread = null;
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error in storage scanning termination", e);
        }
    }

    private interface StorageObserver {
        void stop();
    }
}
