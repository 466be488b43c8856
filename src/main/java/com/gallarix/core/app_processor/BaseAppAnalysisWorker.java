/*
 * Runs the shared app analysis pass for WorkManager workers. Apps are keyed by app ID, and each
 * stage removes the apps it settles from that map: first the on-device policy list (skipped in SDK
 * library builds), then cached server threat factors, then freshly fetched or offline-derived
 * factors. Threats found along the way are reported after stored threats are cleared for every app
 * recorded in appAnalyzeTypeMap. Apps still left while online are handed to FastAnalysisWorker
 * jobs in batches of ten. A static lock makes analyzeApps and syncThreatFactors mutually exclusive
 * across all subclasses.
 */
package com.gallarix.core.app_processor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import app.push2.WifiOnlyAppInfo;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.app_manager.ScanType;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.BaseCoreWorker;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.exceptions.ServerDownException;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.model.policy.AppThreatFactors;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import com.gallarix.core.shared.model.AppBasicInfo;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;
import com.gallarix.core.shared.model.BasicThreatModel;
import factors.AppThreatFactorsUtils;
import policy.json.JsonMapper;
import detection.listener.ScanListener;
import app.logging2.SbmLogger;
import app.threat.ThreatManager;
import app.threat.ThreatReporter;
import ui.EventRelay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseAppAnalysisWorker extends BaseCoreWorker {

    /**
     * The lock is static, so one monitor is shared by every subclass instance, and analyzeApps and
     * syncThreatFactors never run at the same time within one process.
     */
    private static final Object lock = new Object();
    /**
     * These package-visible fields are not set by the constructor; the subclasses shown call
     * getWorkerComponent().inject(this) in their constructors before any method here reads them.
     */
    ThreatReporter threatReporter;
    WorkScheduler workScheduler;
    ScanListener analysisReporter;
    EventRelay statusTracker;
    ThreatManager threatStore;
    DevicePreferences analysisPrefs;
    JsonMapper wrapperConverter;
    ThreatFactorsSyncer threatFactorsFetcher;
    IPolicyUtils policyUtils;
    CacheUtils cacheUtils;
    Utils utils;
    /**
     * serverCache serves both the TTL-bound server factors and the offline odd factors, and it
     * also invalidates cached apps after a full connected list scan.
     */
    AppThreatFactorsUtils serverCache;

    public BaseAppAnalysisWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Drives one analysis pass. appsById shrinks as each stage removes the apps it has settled,
     * and appAnalyzeTypeMap collects a ScanType per app ID for the later threat deletion. Any
     * exception after the policy stage is logged and rethrown to analyzeApps.
     */
    private void checkAppsPolicy(AndroidAppsWrapper appsList) throws ServerDownException, ServerNoResponseException {
        Map<String, WifiOnlyAppInfo> appsById;
        List<BasicThreatModel> threatList = new ArrayList<>();
        Map<String, ScanType> appAnalyzeTypeMap = new HashMap<>();
        // ids stays null unless the wrapper is a plain, non-aggregated list, so cache invalidation
        // at the end only happens for full list scans.
        Set<String> ids = null;
        boolean singleApp;

        WifiOnlyAppInfo installedApp = appsList.getInstalledApp();
        // No installed app means a list scan; an aggregated list, built by
        // ExpressAppAnalysisWorker from several queued installs, still counts as a single-app
        // flow.
        if (installedApp == null) {
            appsById = mapAppsById(appsList.getAppList());
            singleApp = appsList.isAggregated();

            if (!singleApp) {
                ids = new HashSet<>(appsById.keySet());
            }
        } else {
            // An installed app takes precedence over any list in the wrapper, and only that app is
            // analyzed.
            List<WifiOnlyAppInfo> appInfo = Collections.singletonList(appsList.getInstalledApp());
            appsById = mapAppsById(appInfo);
            singleApp = true;
            SbmLogger.logInfo("singleApp scan found");
        }

        // appSize is taken before any stage removes apps, so forSingleApp below reflects the
        // original count: one installed app gives 1, and an aggregated list of three gives 3.
        int appSize = appsById.size();
        SbmLogger.logInfo(String.format("Start with %s apps", appSize));
        // Policy matching runs only outside SDK library builds and before any network use, so
        // matched apps never reach the cache or server stages.
        if (!Utils.isSDKLibrary()) {
            List<BasicThreatModel> inPolicyList = checkPolicyList(appsById, appAnalyzeTypeMap);
            if (CollectionUtils.isNotEmpty(inPolicyList)) {
                threatList.addAll(inPolicyList);
            }
        }

        try {
            boolean isConnected = utils.isConnected(false);
            // List scans always consult the server cache, but single-app flows do so only when
            // offline; an online install goes straight to a fresh fetch.
            if (!singleApp || !isConnected) {
                List<BasicThreatModel> inCacheList = checkServerCache(appsById, appAnalyzeTypeMap, isConnected);
                if (CollectionUtils.isNotEmpty(inCacheList)) {
                    threatList.addAll(inCacheList);
                }
            }

            // Policy or cache may already have settled every app, in which case no fetch is made.
            if (MapUtils.isNotEmpty(appsById)) {
                boolean forSingleApp = appSize == 1;
                List<BasicThreatModel> threatModels = getThreatFactors(appsById, appAnalyzeTypeMap, isConnected, forSingleApp);
                if (CollectionUtils.isNotEmpty(threatModels)) {
                    threatList.addAll(threatModels);
                }
            }

            // Apps still in the map here either returned no factors or returned non-empty ones.
            // When online they are queued for fast analysis; when offline they are left alone.
            if (isConnected) {
                runFastAnalysis(appsById);
            } else {
                SbmLogger.logInfo("No connection skipping fast analysis");
            }

            SbmLogger.logInfo("appAnalyzeTypeMap size: " + appAnalyzeTypeMap.size() + ", threats found: " + threatList.size() + ", is install flow:" + singleApp);

            // Runs before reporting, so the set of apps cleared comes from this pass's ScanType
            // map while threatList carries this pass's findings.
            threatStore.deleteAppThreats(appAnalyzeTypeMap);

            threatReporter.reportThreatsForApps(threatList, true, singleApp, appsList);

            // Only connected full list scans invalidate the server cache, using the IDs captured
            // before any stage removed apps. Install flows, aggregated flows and offline runs
            // leave the cache as it is.
            if (isConnected && CollectionUtils.isNotEmpty(ids)) {
                serverCache.deleteAppsFast(ids);
            } else {
                SbmLogger.logInfo("Skip invalidate cache, is install flow:" + singleApp);
            }

        } catch (Exception e) {
            SbmLogger.logWarningWithException("Error getting threat factors", e);
            // Rethrown so that analyzeApps reports failure; the finally log runs on both paths.
            throw e;
        } finally {
            SbmLogger.logVerbose("End of checkAppsPolicy");
        }

    }

    /**
     * Check apps analysis, returns true if successful.
     */
    protected boolean analyzeApps(AndroidAppsWrapper appList) {
        // Uses the shared static lock, so a fast analysis sync cannot interleave with a full pass.
        synchronized (lock) {
            boolean success = true;
            try {
                // The start event carries a message, while the end event in finally carries none,
                // so listeners always see both a start and an end, even on failure.
                statusTracker.fire(EventRelay.EventType.AnalyzeApps, "Analyzing Apps");
                checkAppsPolicy(appList);
                // onStart is reached only when checkAppsPolicy returns normally.
                analysisReporter.onStart();

            } catch (ServerDownException | ServerNoResponseException e) {
                SbmLogger.logWarning("Server is down. stop sending messages to server.  We will try later");
                success = false;
            } catch (Exception e) {
                SbmLogger.logErrorWithException("Got the following error when retry sending threat list message to server", e);
                success = false;
            } finally {
                // The last scan time is recorded even when the pass failed.
                analysisPrefs.setLastAppScanTime(new Date().getTime());
                statusTracker.fire(EventRelay.EventType.AnalyzeApps);
            }

            return success;
        }
    }

    /**
     * Builds a log label: the installed app's package name, or else the list's package names in
     * List.toString form, such as [a.b, c.d].
     */
    protected String describeApps(AndroidAppsWrapper appsWrapper) {
        AppBasicInfo singleAppInfo = appsWrapper.getInstalledApp();
        if (singleAppInfo != null) {
            return singleAppInfo.getPackageName();
        }
        List<String> appPackages = new ArrayList<>();
        for (WifiOnlyAppInfo info : appsWrapper.getAppList()) {
            appPackages.add(info.getPackageName());
        }
        return appPackages.toString();
    }

    /**
     * Moves apps matched by the on-device policy out of appsById and marks them POLICY. For
     * example, five apps with two matches return two threats and leave three apps. Each match is
     * removed by its threat ID, so an app leaves the map only when that ID equals its app ID key.
     */
    private List<BasicThreatModel> checkPolicyList(Map<String, WifiOnlyAppInfo> appsById, Map<String, ScanType> appAnalyzeTypeMap) {
        List<BasicThreatModel> inPolicyList = new ArrayList<>();
        int appSize = appsById.size();
        SbmLogger.logInfo(String.format("Checking policy list for: %s apps", appSize));

        // policyUtils receives a copy of the map values and fills inPolicyList in place.
        List<WifiOnlyAppInfo> converter = new ArrayList<>(appsById.values());
        policyUtils.checkInPolicy(converter, inPolicyList);

        for (BasicThreatModel app : inPolicyList) {
            String hash = app.getThreatId();
            SbmLogger.logWarning(String.format("App in policy list: %s", app.toLogString()));
            appsById.remove(hash);
            appAnalyzeTypeMap.put(hash, ScanType.POLICY);
        }

        SbmLogger.logInfo(String.format("Found in policy: %s threats for %s apps, %s apps left", inPolicyList.size(), appSize, appsById.size()));
        return inPolicyList;
    }

    /**
     * Uses cached server factors for each app whose entry is usable: offline, any cached entry
     * counts; online, only one whose validUntil has not passed. For example, with validUntil 1000,
     * an entry is used online at times 999 or 1000 but not at 1001.
     */
    private List<BasicThreatModel> checkServerCache(Map<String, WifiOnlyAppInfo> appsById,
                                                    Map<String, ScanType> appAnalyzeTypeMap,
                                                    boolean online) {
        List<BasicThreatModel> inPolicyList = new ArrayList<>();
        List<AppThreatFactorsDetails> detailsList = new ArrayList<>();
        Map<String, AppThreatFactors> serverCacheFactors = serverCache.getServerFactors();

        int appSize = appsById.size();
        SbmLogger.logInfo(String.format("Checking TF in server cache for %s apps, cache size: %s", appSize, serverCacheFactors.size()));
        if (MapUtils.isNotEmpty(serverCacheFactors)) {
            // Ten or fewer ever-scanned app IDs counts as a new install. Only then is each cached
            // app's state recorded as its ScanType, whether or not its TTL is still valid.
            boolean isNewInstall = analysisPrefs.getEverScannedAppIdsCount() <= 10;
            long timeMillis = System.currentTimeMillis();

            for (AppBasicInfo app : appsById.values()) {
                String id = app.getAppID();
                AppThreatFactors factors = serverCacheFactors.get(id);

                if (factors != null) {
                    boolean validTtl = timeMillis <= factors.getValidUntil();

                    if (!online || validTtl) {
                        detailsList.add(serverCache.toDetails(factors));
                        String logInfo = String.format("found server cache TFs for [%s], connected: [%s], validTtl [%s], appId: [%s]",
                                app.getPackageName(), online, validTtl, id);
                        SbmLogger.logVerbose(logInfo);
                    }

                    if (isNewInstall) {
                        ScanType scanType = ScanType.convertToType(factors.getState());
                        appAnalyzeTypeMap.put(id, scanType);
                    }
                }
            }
        }

        // The false flag matches the one used in getThreatFactors; syncThreatFactors passes true
        // instead.
        if (CollectionUtils.isNotEmpty(detailsList)) {
            policyUtils.checkThreatFactors(detailsList, appsById, inPolicyList, false);

            // Apps whose cached details list no threat factors are settled and removed; apps that
            // do have factors stay in the map for the fetch stage.
            for (AppThreatFactorsDetails appThreatFactorsDetails : detailsList) {
                if (ArrayUtils.isEmpty(appThreatFactorsDetails.getThreatFactors())) {
                    appsById.remove(appThreatFactorsDetails.getHash());
                }
            }
        }

        SbmLogger.logInfo(String.format("After cache TF: %s threats, %s apps left", inPolicyList.size(), appsById.size()));
        return inPolicyList;
    }

    /**
     * Gets threat factors for the apps still left. Online, one fetch covers the whole map.
     * Offline, each app uses its odd cache entry or, if it has none, a local analyzeApp result,
     * and null results are skipped.
     */
    private List<BasicThreatModel> getThreatFactors(Map<String, WifiOnlyAppInfo> appsById, Map<String, ScanType> appAnalyzeTypeMap, final boolean connected, boolean forSingleApp) {
        List<BasicThreatModel> inPolicyList = new ArrayList<>();
        List<AppThreatFactorsDetails> newTFsList = new ArrayList<>();

        int appSize = appsById.size();
        SbmLogger.logInfo(String.format("Getting TF for %s apps", appSize));
        if (connected) {
            newTFsList = threatFactorsFetcher.fetchThreatFactors(appsById);
            SbmLogger.logInfo(String.format("we are online, got TFs for %s apps", newTFsList.size()));

            // The map is non-empty whenever this runs, so next() finds the single app, and
            // shouldRetry learns whether any factors came back for it.
            if (forSingleApp) {
                AppBasicInfo appInfo = appsById.values().iterator().next();
                analysisReporter.shouldRetry(appInfo.getPackageName(), CollectionUtils.isNotEmpty(newTFsList));
            }

        } else {
            SbmLogger.logInfo(String.format("we are offline, let's check the TFs with the odd for %s apps", appSize));

            Map<String, AppThreatFactors> oddFactors = serverCache.getOddFactors();

            for (Map.Entry<String, WifiOnlyAppInfo> appEntry : appsById.entrySet()) {
                String appIdHash = appEntry.getKey();

                AppThreatFactors appThreatFactors = oddFactors.get(appIdHash);
                if (appThreatFactors == null) {
                    AppThreatFactorsDetails tf = threatFactorsFetcher.analyzeApp(appEntry.getValue());
                    if (tf != null) {
                        newTFsList.add(tf);
                    }
                } else {
                    AppBasicInfo appInfo = appEntry.getValue();
                    String message = String.format("found ODD cache TFs [%s] appId: [%s]", appInfo.getPackageName(), appInfo.getAppID());
                    SbmLogger.logVerbose(message);
                    newTFsList.add(serverCache.toDetails(appThreatFactors));
                }
            }
        }

        // Every returned entry has its ScanType recorded, but only entries with no threat factors
        // are removed. Apps that returned nothing stay in the map for fast analysis.
        if (CollectionUtils.isNotEmpty(newTFsList)) {
            SbmLogger.logVerbose("get TF returned", newTFsList.size(), " apps");
            policyUtils.checkThreatFactors(newTFsList, appsById, inPolicyList, false);

            for (AppThreatFactorsDetails appThreatFactorsDetails : newTFsList) {
                if (ArrayUtils.isEmpty(appThreatFactorsDetails.getThreatFactors())) {
                    appsById.remove(appThreatFactorsDetails.getHash());
                }
                appAnalyzeTypeMap.put(appThreatFactorsDetails.getHash(), ScanType.convertToType(appThreatFactorsDetails.getState()));
            }

            SbmLogger.logInfo(String.format("After get TF: %s threats, %s apps left", inPolicyList.size(), appsById.size()));

        }
        return inPolicyList;
    }

    /**
     * Copies the remaining apps into a list for batching; an empty map schedules nothing.
     */
    private void runFastAnalysis(Map<String, WifiOnlyAppInfo> appsById) {
        if (MapUtils.isNotEmpty(appsById)) {
            ArrayList<WifiOnlyAppInfo> infoInfos = new ArrayList<>(appsById.values());
            SbmLogger.logInfo("Starting FastAnalysisJob, apps left: " + infoInfos.size());
            startFastAnalysisJobs(infoInfos);

        } else {
            SbmLogger.logInfo("fast analysis not needed");
        }
    }

    /**
     * Splits the apps into batches of ten, one FastAnalysisWorker request per batch; for example,
     * 23 apps yield ranges [0,10), [10,20) and [20,23), so three requests. Each request waits for
     * a network connection and carries only a cache key, because buildInputData stores the batch
     * JSON in the cache.
     */
    private void startFastAnalysisJobs(ArrayList<WifiOnlyAppInfo> appInfos) {
        int numberOfAppsToSyncInSingleJob = 10;
        int index = 0;
        int indicesSize = appInfos.size();
        while (index < indicesSize) {
            int lastAppIndex = Math.min(index + numberOfAppsToSyncInSingleJob, indicesSize);
            // subList is a view of appInfos, and buildInputData serializes it before the next
            // batch is taken.
            List<WifiOnlyAppInfo> appsToSync = appInfos.subList(index, lastAppIndex);
            SbmLogger.logVerbose("startFastAnalysis: call startJob with", appsToSync.size(), " apps - [start index =", index, "] [end index =", lastAppIndex, " ]");

            OneTimeWorkRequest oneTimeWorkRequest =
                    workScheduler
                            .newOneTimeWorkRequestBuilder(FastAnalysisWorker.class)
                            .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                            .setInputData(FastAnalysisWorker.buildInputData(cacheUtils, appsToSync))
                            .build();

            // APPEND_OR_REPLACE is passed on, so how these batches chain with earlier fast
            // analysis work is decided inside WorkScheduler.
            workScheduler.enqueueOneTimeWork(oneTimeWorkRequest, ExistingWorkPolicy.APPEND_OR_REPLACE);

            index = lastAppIndex;
        }

        // SDK library builds also report each remaining app's ID to the listener right after
        // queuing.
        if (Utils.isSDKLibrary()) {
            List<String> packageNames = new ArrayList<>();
            for (AppBasicInfo info : appInfos) {
                packageNames.add(info.getAppID());
            }
            analysisReporter.onResults(packageNames);
        }
    }

    /**
     * Keys apps by getAppID, so a repeated ID keeps the last app. For lists of two or more,
     * onWarning is raised once per app; a null or empty list logs a warning and yields an empty
     * map.
     */
    private Map<String, WifiOnlyAppInfo> mapAppsById(List<WifiOnlyAppInfo> appInfoList) {
        Map<String, WifiOnlyAppInfo> result = new HashMap<>();
        if (CollectionUtils.isNotEmpty(appInfoList)) {
            boolean isMultiApps = appInfoList.size() > 1;
            for (WifiOnlyAppInfo app : appInfoList) {
                result.put(app.getAppID(), app);
                if (isMultiApps) {
                    analysisReporter.onWarning(app.getPackageName());
                }
            }
        } else {
            SbmLogger.logWarning("GOT EMPTY APP LIST");
        }
        return result;
    }

    /**
     * Returns null instead of throwing when the JSON cannot be converted, so callers must check
     * the result.
     */
    protected AndroidAppsWrapper parseAppsWrapper(String json) {
        AndroidAppsWrapper appsWrapper;
        try {
            SbmLogger.logInfo("Converting AndroidAppsWrapper");
            appsWrapper = wrapperConverter.parseAppsWrapper(json);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to convert AndroidAppsWrapper", e);
            appsWrapper = null;
        }

        return appsWrapper;
    }

    /**
     * Applies threat factors fetched by a fast analysis sync, under the shared lock. Stored
     * threats are cleared for every app ID in appInfoById, matches are passed to ignoreThreats,
     * and each processed hash is then removed from the caller's map, which is mutated here. Any
     * exception is logged and swallowed, so callers cannot detect a failure.
     */
    protected void syncThreatFactors(ArrayList<AppThreatFactorsDetails> appsWithTFs, Map<String, WifiOnlyAppInfo> appInfoById) {

        synchronized (lock) {
            try {
                if (CollectionUtils.isNotEmpty(appsWithTFs)) {

                    ArrayList<BasicThreatModel> inPolicyList = new ArrayList<>();
                    policyUtils.checkThreatFactors(appsWithTFs, appInfoById, inPolicyList, true);
                    SbmLogger.logInfo(String.format("After sync TF: %s threats, %s apps sync", inPolicyList.size(), appInfoById.size()));

                    Set<String> hashIds = appInfoById.keySet();
                    // deleteAppsFast receives the live keySet view, which is taken before the
                    // removals below.
                    threatStore.deleteAppsFast(hashIds);

                    if (CollectionUtils.isNotEmpty(inPolicyList)) {
                        threatReporter.ignoreThreats(inPolicyList);
                    }

                    for (AppThreatFactorsDetails details : appsWithTFs) {
                        appInfoById.remove(details.getHash());
                    }

                } else {
                    SbmLogger.logInfo("empty sync results");
                }
            } catch (Exception e) {
                SbmLogger.logWarning("Error after sync TF");
            }
        }
    }

}
