/*
 * Scans one APK file for threats and reports a single SBMFileScanResult through the caller's
 * SBMFileScanCallback. startFileScan checks the path and the detection settings on the calling
 * thread, and reports failures there at once. Otherwise scanApkAsync queues the work on one
 * background thread, so file scans run one after another in submission order. That step resolves
 * app info from the archive and checks it against policy, then gets threat factors from the cache,
 * the server or local analysis, and reports status 0. FileScannerInjector must fill the dependency
 * fields before any scan starts; the first non-null context passed in is kept.
 */
package com.gallarix.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import app.logging2.SbmLogger;
import app.policy.ScannedFilesDao;
import app.prefs.PreferencesStore;
import app.push2.AppScanner;
import app.push2.WifiOnlyAppInfo;
import detection.config.DetectionTypesConfig;

import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.model.ScannedFilesModel;
import com.gallarix.core.model.policy.AppThreatFactors;
import com.gallarix.core.model.policy.details.PolicyAppDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;
import com.gallarix.core.model.policy.details.PolicyMitigationFileDetails;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.sdk.details.SBMFileRisk;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import factors.AppThreatFactorsUtils;

final class FileScanner {

    /**
     * One worker thread, so a second scan waits until the first finishes, and callbacks from
     * background scans arrive on that thread.
     */
    final private ExecutorService executor = Executors.newSingleThreadExecutor();
    PreferencesStore settings;
    Utils utils;
    IPolicyUtils policyUtils;
    ThreatFactorsSyncer policyService;
    AppScanner appInfoFactory;
    AppThreatFactorsUtils threatCache;
    ScannedFilesDao scannedFilesStore;
    /**
     * Set only while still null, so the first non-null context passed to setContext is kept;
     * loadAppInfo takes the PackageManager from it.
     */
    private Context context;

    public FileScanner() {
    }

    public void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Early exits report on the calling thread. A path that fails isFilePathValid or does not
     * exist gives status 1. Disabled app detection gives status 3 when the caller passed
     * appDetectionEnabled true, meaning the stored config is off, and 4 when the caller passed
     * false.
     */
    public void startFileScan(Context context, SBMFileScanCallback sbmFileScanCallback, boolean appDetectionEnabled, String filePath) {
        SbmLogger.logInfo("start file scan: " + filePath);
        this.setContext(context);
        File apk = null;
        if (utils.isFilePathValid(filePath)) {
            apk = new File(filePath);
        }
        if ((apk == null) || !apk.exists()) {
            SbmLogger.logWarning("Unable to locate the apk in " + apk);
            reportUnavailable(sbmFileScanCallback, filePath);
            return;
        }
        DetectionTypesConfig detectionTypesConfig = settings.getDetectionTypesConfig();
        // only app detection applies to file scans
        boolean actionToBeTaken = (detectionTypesConfig.isAppsEnabled() && appDetectionEnabled);
        if (!actionToBeTaken) {
            SbmLogger.logWarning("There are no supported detection types. Scan is canceled");
            reportFileFailure(sbmFileScanCallback, filePath, appDetectionEnabled ? 3 : 4);
            return;
        }
        scanApkAsync(sbmFileScanCallback, apk, filePath);
    }

    /**
     * The whole runnable is inside one try, so any Exception from lookups, policy checks or
     * threat-factor calls ends as a status 1 report and the callback is still called.
     */
    private void scanApkAsync(final SBMFileScanCallback sbmFileScanCallback, final File apk, final String filePath) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WifiOnlyAppInfo appInfo;
                    String id = utils.getIdentifierFromFile(apk);
                    ScannedFilesModel scannedFilesModel = null;
                    String appId = null;
                    // An empty identifier skips the stored lookup, so appId stays null and no
                    // mapping is inserted later.
                    if (StringUtils.isNotEmpty(id)) {
                        scannedFilesModel = scannedFilesStore.findByPath(id);
                        if (scannedFilesModel != null) {
                            appId = scannedFilesModel.getAppId();
                        }
                    }
                    appInfo = loadAppInfo(apk, appId);
                    if (appInfo == null) {
                        SbmLogger.logWarning("Android app is null");
                        reportUnavailable(sbmFileScanCallback, filePath);
                        return;
                    }
                    String appID = appInfo.getAppID();
                    // The file-to-app mapping is stored only on a first sighting. For example, the
                    // first scan of a file with identifier X and app ID A inserts (X, A); the next
                    // scan finds that row, passes A to loadAppInfo and skips the insert.
                    if (StringUtils.isNotEmpty(appID) && (scannedFilesModel == null) && StringUtils.isNotEmpty(id)) {
                        scannedFilesStore.insert(new ScannedFilesModel(id, appID));
                    }
                    // A policy hit skips all threat-factor work and counts as an online result.
                    BasicThreatModel threat = policyUtils.checkInPolicySingleApp(
                            appInfo);
                    AppThreatFactorsDetails threatFactors = null;
                    boolean isOnlineDetected;
                    // No policy hit: threat factors are tried from the cache first, then by
                    // connectivity, and whatever is found is checked to derive a threat.
                    if (threat == null) {
                        final AppThreatFactors tf = threatCache.getThreatFactors(appID);
                        if (tf != null) {
                            threatFactors = threatCache.toDetails(tf);
                            SbmLogger.logInfo(String.format("found TF in cache for %s sha: %s", appInfo.getPackageName(), appID));
                        }
                        // When online, the fetch runs first and a sync follows when it gives null
                        // or an empty factor array. When offline, stored factors are used, else
                        // local analysis runs, and isOnlineDetected stays false.
                        if (threatFactors == null) {
                            isOnlineDetected = utils.isConnected(false);
                            if (isOnlineDetected) {
                                SbmLogger.logVerbose("Calling get tf");
                                threatFactors = policyService.fetchThreatFactorsForApp(appInfo);
                                if (threatFactors == null || ArrayUtils.isEmpty(threatFactors.getThreatFactors())) {
                                    SbmLogger.logVerbose("Calling sync tf");
                                    threatFactors = policyService.syncThreatFactors(appInfo);
                                }
                            } else {
                                final AppThreatFactors scanned = threatCache.getStoredThreatFactors(appID);
                                if (scanned != null) {
                                    threatFactors = threatCache.toDetails(scanned);
                                } else {
                                    threatFactors = policyService.analyzeApp(appInfo);
                                }
                            }
                        } else {
                            // cached threat factors count as an online result
                            isOnlineDetected = true;
                        }
                        // If every source gave null, threat stays null and the result is built as
                        // a plain app entry.
                        if (threatFactors != null) {
                            threat = policyUtils.checkThreatFactorsSingleApp(appInfo, threatFactors);
                        }
                    } else {
                        SbmLogger.logVerbose("Threat found in policy:", threat);
                        isOnlineDetected = true;
                    }
                    PolicyMitigationDetails details;
                    // Without a threat, the details carry only the app's name, package, ID and APK
                    // location, with null in the second slot.
                    if (threat == null) {
                        final PolicyAppDetailsMetadata appDetails = new PolicyAppDetailsMetadata(
                                appInfo.getName(),
                                appInfo.getPackageName(),
                                appInfo.getAppID(),
                                appInfo.getApkLocation());
                        details = new PolicyMitigationDetails(appDetails, null);
                    } else {
                        details = threat.getDetails();
                    }
                    // isOnlineDetected ends as true for a policy hit, cached factors or a
                    // connected fetch or sync, and false for offline stored or analyzed factors.
                    // The last argument is true here and false in buildUnknownFileRisk.
                    final PolicyMitigationFileDetails parsedDetails = new PolicyMitigationFileDetails(details, isOnlineDetected, true);
                    final SBMFileRisk risk = new SBMFileRisk(appInfo.getAppID(), parsedDetails);
                    reportFileResult(sbmFileScanCallback, risk, 0);
                } catch (Exception ex) {
                    SbmLogger.logWarningWithException("Error while local check", ex);
                    reportUnavailable(sbmFileScanCallback, filePath);
                }
            }
        });
    }

    /**
     * Status 1 with a risk that carries only the file path; used for missing files, unloadable
     * apps and exceptions.
     */
    private void reportUnavailable(SBMFileScanCallback sbmFileScanCallback, String filePath) {
        reportFileResult(sbmFileScanCallback, buildUnknownFileRisk(filePath), 1);
    }

    /**
     * Fills only the file path and reads connectivity at report time, so the online flag reflects
     * the moment of failure.
     */
    private SBMFileRisk buildUnknownFileRisk(String filePath) {
        boolean isOnlineDetected = utils.isConnected(false);
        final PolicyAppDetailsMetadata appDetails = new PolicyAppDetailsMetadata(null, null, null, filePath);
        PolicyMitigationFileDetails details = new PolicyMitigationFileDetails(appDetails, null, isOnlineDetected, false);
        return new SBMFileRisk(null, details);
    }

    /**
     * Same risk as reportUnavailable but with the caller's status; startFileScan passes 3 or 4
     * here.
     */
    private void reportFileFailure(SBMFileScanCallback sbmFileScanCallback, String filePath, int status) {
        SBMFileRisk risk = buildUnknownFileRisk(filePath);
        SBMFileScanResult result = new SBMFileScanResult(risk, status);
        sbmFileScanCallback.onFileScanCompleted(result);
    }

    private void reportFileResult(SBMFileScanCallback sbmFileScanCallback, SBMFileRisk sbmFileRisk, int status) {
        SBMFileScanResult result = new SBMFileScanResult(sbmFileRisk, status);
        sbmFileScanCallback.onFileScanCompleted(result);
    }

    /**
     * Two attempts, each with its own catch: first the full builder given the stored ID, then a
     * minimal WifiOnlyAppInfo built by hand. A null PackageInfo throws on dereference inside the
     * try, is logged and leaves appInfo null. If both attempts fail the method returns null and
     * the caller reports status 1.
     */
    private WifiOnlyAppInfo loadAppInfo(File f, String id) {
        String filePath = f.getAbsolutePath();
        WifiOnlyAppInfo appInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
            appInfo = appInfoFactory.buildAppInfoFull(packageInfo.applicationInfo, false, f, true, id);
        } catch (Exception ignored) {
            SbmLogger.logWarningWithException("Failed to get Android App", ignored);
        }

        if (appInfo == null) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, 0);
                // An archive's ApplicationInfo needs its source paths set to the file before
                // loadLabel can read the label from the APK's resources.
                packageInfo.applicationInfo.sourceDir = filePath;
                packageInfo.applicationInfo.publicSourceDir = filePath;
                String name = (String) packageInfo.applicationInfo.loadLabel(packageManager);
                String pName = packageInfo.packageName;
                String fileId = id;
                // Without a stored identifier, the file's SHA-256 becomes the app ID.
                if (StringUtils.isEmpty(id)) {
                    fileId = utils.calculateSHA256(f);
                }
                appInfo = new WifiOnlyAppInfo(name, "", fileId, pName,
                        f, null, false, 0L, 0L,
                        null, 0);

            } catch (Exception getPNameEx) {
                SbmLogger.logWarningWithException("Failed to get package name", getPNameEx);
            }
        }

        return appInfo;
    }

}
