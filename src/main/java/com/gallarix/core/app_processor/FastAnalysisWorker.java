/*
 * Re-syncs threat factors for a batch of apps queued by BaseAppAnalysisWorker. buildInputData
 * stores the batch as JSON in the cache and puts only the returned key into the work input. doWork
 * reads that key, loads and parses the batch, and syncApps fetches factors per app, skipping apps
 * that already have server factors, before passing the results to the base syncThreatFactors. The
 * cache entry is deleted only after a successful pass, so a retried attempt can read the same
 * batch.
 */
package com.gallarix.core.app_processor;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.push2.WifiOnlyAppInfo;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.exceptions.NetworkConnectException;
import com.gallarix.core.policy.ThreatFactorsSyncer;
import com.gallarix.core.shared.model.AppBasicInfo;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;
import factors.AppThreatFactorsUtils;
import detection.listener.ScanListener;
import app.logging2.SbmLogger;
import app.threat.ThreatManager;
import app.threat.ThreatReporter;
import util.DateAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class FastAnalysisWorker extends BaseAppAnalysisWorker {
    private static final String workerName = "FastAnalysisWorker";
    /**
     * The work input holds only this key, never the app list.
     */
    private static final String inputCacheKey = FastAnalysisWorker.class.getSimpleName() + ".sync_apps_cache_uuid";

    /**
     * The fields ending in 2 are separate from the base class fields, and this class uses them for
     * reporting, fetching, connectivity checks and the server cache.
     */
    ThreatReporter threatReporter2;
    ScanListener analysisReporter2;
    ThreatManager threatStore2;
    ThreatFactorsSyncer threatFactorsFetcher2;
    /**
     * policyUtils and cacheUtils here hide the base fields of the same name: code in this class
     * reads these, while inherited methods such as syncThreatFactors read the base ones.
     */
    IPolicyUtils policyUtils;
    CacheUtils cacheUtils;
    Utils utils2;
    AppThreatFactorsUtils serverCache2;
    private final Gson gson;

    public FastAnalysisWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        getWorkerComponent().inject(this);

        // Dates in the cached batch are parsed through DateAdapter.
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
        gson = gsonBuilder.create();
    }

    /**
     * Returns Data with a single string entry, the key returned by putCache, which keeps the batch
     * itself out of the work input.
     */
    public static Data buildInputData(CacheUtils cacheUtils, List<WifiOnlyAppInfo> appsToSync) {
        String cacheKey = cacheUtils.putCache(workerName, new Gson().toJson(appsToSync));
        return new Data.Builder()
                .putString(inputCacheKey, cacheKey)
                .build();
    }

    @NonNull
    @Override
    public Result doWork(Data inputData) {
        SbmLogger.logInfo("FastAnalysisJobHandler: executeJob start");
        try {
            String cacheKey = inputData.getString(inputCacheKey);
            // A missing key cannot be recovered from, so the work fails without retrying.
            if (cacheKey == null || cacheKey.isEmpty()) {
                SbmLogger.logError("Failed to pull cache UUID from input data");
                return Result.failure();
            }

            String cache = cacheUtils.getCache(workerName, cacheKey);

            // An empty or absent cache entry is not an error: the key is still deleted and the
            // work succeeds.
            if (!TextUtils.isEmpty(cache)) {
                Type listType = new TypeToken<Collection<WifiOnlyAppInfo>>() {
                }.getType();
                List<WifiOnlyAppInfo> apps = gson.fromJson(cache, listType);
                if (CollectionUtils.isNotEmpty(apps)) {
                    int appsLeft = apps.size();
                    SbmLogger.logInfo("We have " + appsLeft + " apps to sync");
                    // A batch of exactly one app enables the single-app callbacks in syncApps.
                    syncApps(apps, appsLeft == 1);
                }
            }

            cacheUtils.deleteCache(workerName, cacheKey);

            return Result.success();
        } catch (Exception e) {
            // Any exception, including NetworkConnectException from fetchThreatFactors, retries
            // once on the first attempt and fails after that; the cache entry is not deleted on
            // this path.
            boolean retry = getRunAttemptCount() < 1;
            SbmLogger.logErrorWithException("Failed to sync apps [retrying=" + retry + "]", e);
            if (retry) {
                return Result.retry();
            } else {
                return Result.failure();
            }
        }
    }

    /**
     * Syncs the apps without server factors one at a time. Only apps with a non-null result enter
     * both appsWithTFs and appInfoById, so the two collections stay aligned.
     */
    private void syncApps(List<WifiOnlyAppInfo> appsToSync, boolean singleApp) {
        SbmLogger.logInfo("FastAnalysisJobHandler: handleWithOnDevicePolicy: sync with device config threat factors");

        if (CollectionUtils.isEmpty(appsToSync)) {
            SbmLogger.logWarning("FastAnalysisJobHandler: handleWithOnDevicePolicy: Got empty list to sync");
            return;
        }

        ArrayList<AppThreatFactorsDetails> appsWithTFs = new ArrayList<>();
        HashMap<String, WifiOnlyAppInfo> appInfoById = new HashMap<>();

        for (WifiOnlyAppInfo appInfo : appsToSync) {
            String id = appInfo.getAppID();

            // Apps that already hold server factors are skipped, so a batch that is entirely
            // cached ends without calling syncThreatFactors.
            if (!serverCache2.hasServerFactors(id)) {
                AppThreatFactorsDetails ti = fetchThreatFactors(appInfo.toBasicInfo());
                if (ti != null) {
                    appsWithTFs.add(ti);
                    appInfoById.put(id, appInfo);
                } else {
                    SbmLogger.logWarning("Sync TF returned null for " + id);
                }
            } else {
                SbmLogger.logInfo("We already has server TF for " + id);
            }
        }

        if (MapUtils.isNotEmpty(appInfoById)) {
            // For a one-app batch, the listener is told through isValid and onWarning before the
            // results are applied.
            if (singleApp) {
                analysisReporter2.isValid(appsToSync.get(0).getPackageName());
                analysisReporter2.onWarning(appsToSync.get(0).getPackageName());
            }
            syncThreatFactors(appsWithTFs, appInfoById);
        }
    }

    /**
     * Returns null when the sync call throws while the device is online, so the batch continues.
     * When the device is offline, it throws NetworkConnectException instead, so doWork can retry.
     */
    private AppThreatFactorsDetails fetchThreatFactors(AppBasicInfo appInfo) {
        AppThreatFactorsDetails appWithTF = null;
        try {
            SbmLogger.logInfo(String.format("Calling sync TF for package: [%s], id: [%s]", appInfo.getPackageName(), appInfo.getAppID()));
            appWithTF = threatFactorsFetcher2.syncThreatFactors(appInfo);
        } catch (Exception e) {
            SbmLogger.logWarningWithException("FastAnalysisJobHandler: syncThreatFactors: Error sync threat factors", e);
            if (!utils2.isConnected()) {
                throw new NetworkConnectException();
            }
        }

        return appWithTF;
    }
}
