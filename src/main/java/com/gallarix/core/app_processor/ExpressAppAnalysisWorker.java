/*
 * Runs analysis for apps whose wrappers were queued with cacheWrapper, each stored as JSON under
 * this worker's name. doWork loads every cached wrapper and either bundles two or more into one
 * aggregated wrapper of their installed apps or takes a lone wrapper as it is, then hands the
 * result to analyzeApps. On success the cache files that were read are deleted, and after an
 * aggregated run with nothing newly cached, queued work of this class is cancelled. A failed first
 * attempt is retried once.
 */
package com.gallarix.core.app_processor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.push2.WifiOnlyAppInfo;
import com.google.gson.Gson;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.common.utils.CacheUtils;
import app.logging2.SbmLogger;

import java.util.ArrayList;
import java.util.List;

public class ExpressAppAnalysisWorker extends BaseAppAnalysisWorker {

    private static final String workerName = "ExpressAppAnalysisWorker";

    public ExpressAppAnalysisWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        // Injection happens here, before doWork reads cacheUtils, workScheduler and the base class
        // fields.
        getWorkerComponent().inject(this);
    }

    public static void cacheWrapper(CacheUtils cacheUtils, AndroidAppsWrapper appsListToProcess) {
        String appsWrapperJson = new Gson().toJson(appsListToProcess);
        cacheUtils.putCache(workerName, appsWrapperJson);
    }

    private List<AndroidAppsWrapper> loadCachedWrappers(List<String> cacheFileNames) {
        List<AndroidAppsWrapper> result = new ArrayList<>();
        List<String> jsons = cacheUtils.getAllCache(cacheFileNames);

        // A null from the cache is passed through as null, and wrappers that fail to parse are
        // skipped rather than failing the whole batch.
        if (jsons == null) {
            return null;
        }

        for (String json : jsons) {
            AndroidAppsWrapper wrapper = parseAppsWrapper(json);
            if (wrapper != null) {
                result.add(wrapper);
            }
        }

        return result;
    }

    /**
     * Each wrapper is expected to carry an installed app, which is added to the list given to the
     * new wrapper. Marking the result aggregated makes checkAppsPolicy treat it as a single-app
     * flow without cache invalidation.
     */
    public AndroidAppsWrapper aggregateWrappers(List<AndroidAppsWrapper> wrappers) {

        // Bundle all cached wrappers as single aggregated app list wrapper
        List<WifiOnlyAppInfo> aggregatedAppInfos = new ArrayList<>();
        AndroidAppsWrapper aggregatedWrapper = new AndroidAppsWrapper(aggregatedAppInfos);

        for (AndroidAppsWrapper wrapper : wrappers) {
            AndroidAppsWrapper singleAppsListWrapper = wrapper;
            WifiOnlyAppInfo appInfo = singleAppsListWrapper.getInstalledApp();
            aggregatedAppInfos.add(appInfo);
            analysisReporter.onWarning(appInfo.getPackageName());
        }
        aggregatedWrapper.setAggregated(true);
        return aggregatedWrapper;
    }

    @NonNull
    @Override
    public Result doWork(Data data) {
        List<String> cacheFileNames = cacheUtils.getCacheFileNames(workerName);

        // Nothing cached returns success, so the work is not retried.
        if (cacheFileNames == null || cacheFileNames.isEmpty()) {
            SbmLogger.logWarning("Failed to fetch android apps wrappers cache file names");
            return Result.success();
        }

        List<AndroidAppsWrapper> allWrappers = loadCachedWrappers(cacheFileNames);
        if (allWrappers == null || allWrappers.isEmpty()) {
            SbmLogger.logWarning("Failed to fetch android apps wrapper from cache");

            return Result.success();
        }

        // Two or more cached wrappers means several installs are waiting, so they are analyzed in
        // one pass.
        boolean aggregated = allWrappers.size() > 1;
        AndroidAppsWrapper appsListToProcess;
        if (aggregated) {
            appsListToProcess = aggregateWrappers(allWrappers);
            SbmLogger.logInfo("Start handling aggregated single app analysis for " + allWrappers.size() + " apps:\n" + describeApps(appsListToProcess));
        } else {
            appsListToProcess = allWrappers.get(0);
            SbmLogger.logInfo("Start handling single app analysis for: " + describeApps(appsListToProcess));
        }

        if (analyzeApps(appsListToProcess)) {
            // Only the files listed at the start are deleted, so wrappers cached during the run
            // remain for a later run.
            cacheUtils.deleteCaches(cacheFileNames);
            // Cancellation happens only after an aggregated run, and only when no new cache files
            // have appeared.
            if (aggregated && !hasPendingCaches()) {
                // cancel workers
                workScheduler.cancelWork(ExpressAppAnalysisWorker.class);
            }
        } else {
            // retry
            if (getRunAttemptCount() < 1) {
                // getRunAttemptCount starts at 0, so only the first failure retries; a second
                // failure falls through to success and leaves the cache files in place.
                return Result.retry();
            }
        }

        return Result.success();
    }

    private boolean hasPendingCaches() {
        List<String> cacheFiles = cacheUtils.getCacheFileNames(workerName);
        return cacheFiles != null && !cacheFiles.isEmpty();
    }
}
