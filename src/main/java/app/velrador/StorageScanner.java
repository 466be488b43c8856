/*
 * Turns APK files under the public Downloads folder, or at given paths, into one VelraDorResult
 * each, and lists the other Downloads files as documents. scanDownloadFolder and scanFile both go
 * through loadAndroidApp, which parses the archive and reuses an app id stored in ScannedFilesDao.
 * They then go through checkApk, which gets threat factors from getThreatFactors and hands them to
 * IPolicyUtils. Connectivity is read once per file, decides between server and local lookups, and
 * is kept in the result as scannedOnline. scanFile logs any failure and returns a result with
 * success false instead of throwing.
 */
package app.velrador;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import javax.inject.Provider;
import app.logging2.SbmLogger;
import app.policy.ScannedFilesDao;
import app.push2.AppScanner;
import app.push2.WifiOnlyAppInfo;
import factors.AppThreatFactorsUtils;
import util.io2.FileUtils;

import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.model.ScannedFilesModel;
import com.gallarix.core.model.policy.AppThreatFactors;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import com.gallarix.core.policy.enums.ThreatType;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;
import com.gallarix.core.shared.model.MalwareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads APK files from storage and checks them against threat factors, giving one
 * VelraDorResult per file.
 */
public class StorageScanner {

    protected Utils utils;

    protected Context context;
    /**
     * Maps a file identifier to the app id recorded for it, so loadAndroidApp can reuse a stored
     * id instead of computing one.
     */
    private final ScannedFilesDao scannedFilesStore;
    private final AppScanner appInfoBuilder;

    /**
     * Held as a Provider and resolved on every checkApk call, not once at construction.
     */
    private final Provider<IPolicyUtils> policyUtilsProvider;
    private final AppThreatFactorsUtils threatFactorsCache;
    private final ThreatFactorsSyncer threatFactorsService;
    private final INotificationHelperUtil notificationHelper;

    StorageScanner(
            Context ctx,
            Utils utils,
            ScannedFilesDao scannedFilesStore,
            AppScanner appInfoBuilder,
            Provider<IPolicyUtils> policyUtilsProvider,
            AppThreatFactorsUtils threatFactorsCache,
            ThreatFactorsSyncer threatFactorsService,
            INotificationHelperUtil notificationHelper) {

        context = ctx;
        this.utils = utils;
        this.scannedFilesStore = scannedFilesStore;
        this.appInfoBuilder = appInfoBuilder;
        this.policyUtilsProvider = policyUtilsProvider;
        this.threatFactorsCache = threatFactorsCache;
        this.threatFactorsService = threatFactorsService;
        this.notificationHelper = notificationHelper;
    }

    /**
     * Resolves threat factors in a fixed order: first the cache, keyed by the app's id. On a miss
     * while online, it tries a server fetch, then a sync when the fetch gives null or no factors.
     * On a miss while offline, it tries the stored factors, then local analysis. Returns null when
     * the last step taken also gives null.
     */
    private AppThreatFactorsDetails getThreatFactors(WifiOnlyAppInfo appBasicInfo, boolean isConnected) {
        AppThreatFactorsDetails threatFactorsDetails = null;
        String sha = appBasicInfo.getAppID();
        AppThreatFactors threatFactors = threatFactorsCache.getThreatFactors(sha);
        if (threatFactors != null) {
            // toDetails may give null, in which case the lookups below still run.
            threatFactorsDetails = threatFactorsCache.toDetails(threatFactors);
            String logMsg = String.format("found TF in cache for %s sha: %s", appBasicInfo.getPackageName(), sha);
            SbmLogger.logInfo(logMsg);
        }

        if (threatFactorsDetails == null) {
            if (isConnected) {
                SbmLogger.logVerbose("Calling get tf");
                threatFactorsDetails = threatFactorsService.fetchThreatFactorsForApp(appBasicInfo);

                // An answer with an empty factor array counts as a miss and is replaced by the
                // sync result.
                if ((threatFactorsDetails == null) || ArrayUtils.isEmpty(threatFactorsDetails.getThreatFactors())) {
                    SbmLogger.logVerbose("Calling sync tf");
                    threatFactorsDetails = threatFactorsService.syncThreatFactors(appBasicInfo);
                    // The notification helper is told whenever the sync path is taken, whatever
                    // the sync returns.
                    notificationHelper.onAppPassedToFastAnalysis(appBasicInfo);
                }
            } else {
                threatFactors = threatFactorsCache.getStoredThreatFactors(sha);
                if (threatFactors != null) {
                    threatFactorsDetails = threatFactorsCache.toDetails(threatFactors);
                } else {
                    threatFactorsDetails = threatFactorsService.analyzeApp(appBasicInfo);
                }
            }
        }
        return threatFactorsDetails;
    }

    /**
     * Returns null when no factors were found or the policy check reports nothing. A hit is
     * stamped as an APK threat, with the archive path as its only path, and its id gets the type
     * suffix, e.g. threat id abc becomes abc_APK.
     */
    private MalwareInfo checkApk(WifiOnlyAppInfo appBasicInfo, boolean isConnected) {
        MalwareInfo malwareInfo = null;
        AppThreatFactorsDetails threatFactorsDetails = getThreatFactors(appBasicInfo, isConnected);

        if (threatFactorsDetails != null) {
                malwareInfo = policyUtilsProvider.get().checkThreatFactorsLocalApk(appBasicInfo, threatFactorsDetails);
                if (malwareInfo != null) {
                    malwareInfo.setThreatType(ThreatType.APK);
                    // A new mutable list: StorageScanningManager.deduplicateThreats appends other
                    // files' paths to it when their threats share an id.
                    List<String> list = new ArrayList<>();
                    list.add(appBasicInfo.getApkLocation());
                    malwareInfo.setPaths(list);
                    String newId = malwareInfo.getThreatId() + "_" + ThreatType.APK.name(); // add type to Id
                    malwareInfo.setThreatId(newId);
                }
        }

        return malwareInfo;
    }

    /**
     * Walks the public Downloads folder recursively and returns the absolute path of every file
     * whose path does not end in .apk. The check is case-sensitive, so a name ending .APK is kept
     * as a document. Gives an empty list when the folder is missing or is not a directory.
     */
    List<String> listNonApkFiles() {
        List<String> docsArray = new ArrayList();
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (folder.exists() && folder.isDirectory()) {
            List<File> files = FileUtils.listFiles(folder, null, true);
            for (File file : files) {
                String path = file.getAbsolutePath();
                if (!path.endsWith(".apk")) {
                    docsArray.add(path);
                }
            }
        } else {
            // don't scan folder
            SbmLogger.logInfo("Download folder folder doesn't exist or not a directory, no files to scan. [exists=" + folder.exists() + "] [directory=" + folder.isDirectory() + "]");
        }
        return docsArray;
    }

    /**
     * Builds app info for the APK at path in two attempts and returns null if both fail. The first
     * passes the parsed package info and any stored app id to AppScanner. The second builds a
     * minimal WifiOnlyAppInfo itself and records a new file-to-id entry. Each attempt throws into
     * its own catch when the archive cannot be parsed.
     */
    public WifiOnlyAppInfo loadAndroidApp(String path) {

        WifiOnlyAppInfo appInfo = null;

        File file = new File(path);

        // Files with no identifier skip the stored-id lookup and are never recorded in the store.
        String location = utils.getIdentifierFromFile(file);

        String sha = null;
        ScannedFilesModel storedEntry = null;

        if (StringUtils.isNotEmpty(location)) {
            storedEntry = scannedFilesStore.findByPath(location);
            if (storedEntry != null) {
                sha = storedEntry.getAppId();
            }
        }

        // Load Android App from APK file
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (pkgInfo == null) {
                throw new NullPointerException("App info is null");
            }
            // sha is null for a file not yet in the store, and AppScanner receives it that way.
            appInfo = appInfoBuilder.buildAppInfoFull(pkgInfo.applicationInfo, false, file, true, sha);
        } catch (Exception e) {
            SbmLogger.logWarningWithException("Failed to get Android App [path=" + path + "]", e);
            // Ignore. If failed to get Android App using a parsed APK file, roll back to something from the file.
        }

        // In case we managed to load Android App using APK parser, no need to continue, return result.
        if (appInfo != null) {
            // Only the second attempt writes to the store, so a file loaded here is not recorded.
            return appInfo;
        }

        // Get Android Application from inside the APK file
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);

            if (packageInfo == null) {
                throw new NullPointerException("App info is null");
            }

            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Pointing both source dirs at the archive lets loadLabel read the label from the
            // APK's own resources.
            applicationInfo.sourceDir = path;
            applicationInfo.publicSourceDir = path;

            String appName = applicationInfo.loadLabel(packageManager).toString();
            String packageName = packageInfo.packageName;
            // A stored id wins; otherwise the file's SHA-256 becomes the app id.
            String appId = StringUtils.isEmpty(sha) ? utils.calculateSHA256(file) : sha;
            // Only name, package name, app id and file carry data; the other fields are empty,
            // null, false or zero.
            appInfo = new WifiOnlyAppInfo(appName, "", appId, packageName, file, null, false, 0, 0, null,0);

            // Update storage DB
            if (StringUtils.isNotEmpty(appId) && storedEntry == null && StringUtils.isNotEmpty(location)) {
                // New record
                scannedFilesStore.insert(new ScannedFilesModel(location, appId));
            }
        } catch (Exception e) {
            SbmLogger.logWarningWithException("Failed to get package name [path=" + path + "]", e);
        }

        return appInfo;
    }

    /**
     * Checks every APK found recursively under the public Downloads folder through scanFile,
     * giving one result per file in listing order. A missing folder gives an empty list.
     */
    List<VelraDorResult> scanDownloadFolder() {
        SbmLogger.logInfo("Scanning download folder");
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        List<VelraDorResult> result = new ArrayList<>();
        if (folder.exists() && folder.isDirectory()) {
            List<File> files = FileUtils.listFiles(folder, new String[]{"apk"}, true);
            for (File file : files) {
                result.add(scanFile(file.getAbsolutePath()));
            }
            SbmLogger.logInfo("Finished scanning download folder: " + result.size() + " results");
        } else {
            // don't scan folder
            SbmLogger.logInfo("Download folder folder doesn't exist or not a directory, no files to scan. [exists=" + folder.exists() + "] [directory=" + folder.isDirectory() + "]");
        }
        return result;
    }

    /**
     * Never throws: a load failure or any exception gives a result with success false, no app and
     * scannedOnline false. On success, scannedOnline records whether the device was connected when
     * the factors were looked up, and the manager uses it to re-queue offline checks.
     */
    VelraDorResult scanFile(String path) {
        try {
            WifiOnlyAppInfo appInfo = loadAndroidApp(path);
            if (appInfo == null) {
                SbmLogger.logWarning("Android app is null");
                return new VelraDorResult(path, null, null, false, false);
            }

            boolean isConnected = utils.isConnected(false);
            MalwareInfo malwareInfo = checkApk(appInfo, isConnected);
            return new VelraDorResult(path, appInfo, malwareInfo, isConnected, true);
        } catch (Exception e) {
            SbmLogger.logWarningWithException("Error while local check", e);
            return new VelraDorResult(path, null, null, false, false);
        }
    }

    /**
     * Outcome for one path, with no setters. success tells whether the archive was loaded and
     * checked. androidApp and malwareInfo are null on failure, and malwareInfo is also null for a
     * clean file.
     */
    static class VelraDorResult {
        private boolean scannedOnline;
        private boolean success;
        private String path;

        WifiOnlyAppInfo getAndroidApp() {
            return androidApp;
        }

        MalwareInfo getMalwareInfo() {
            return malwareInfo;
        }

        private MalwareInfo malwareInfo;

        private WifiOnlyAppInfo androidApp;

        String getPath() {
            return path;
        }

        boolean isScannedOnline() {
            return scannedOnline;
        }

        boolean isSuccess() {
            return success;
        }

        @Override
        public String toString() {
            return "VelraDorResult(success=" + success + ", scannedOnline=" + scannedOnline + ", path=" + getPath() + ", androidApp=" + androidApp + ", malwareInfo=" + malwareInfo + ")";
        }

        /**
         * Private, so only StorageScanner creates results.
         */
        private VelraDorResult(String path, WifiOnlyAppInfo androidApp, MalwareInfo malwareInfo, boolean scannedOnline, boolean success) {
            this.path = path;
            this.androidApp = androidApp;
            this.malwareInfo = malwareInfo;
            this.scannedOnline = scannedOnline;
            this.success = success;
        }
    }
}
