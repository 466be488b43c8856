/*
 * Runs one analysis pass over a list of apps. loadWrapper takes a Gson-encoded wrapper from the
 * input Data, or scans all installed apps when none is given, and doWork passes the result to the
 * inherited analyzeApps. wrapperToData is the matching encoder that callers use to build that
 * input.
 */
package com.gallarix.core.app_processor;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.gallarix.core.app_manager.AndroidAppsWrapper;

import app.push2.AppScanner;
import app.logging2.SbmLogger;

import java.io.IOException;

/**
 * A worker that analyses the installed applications.
 */
public class AppAnalysisWorker extends BaseAppAnalysisWorker {

    private static final String TAG = "AppAnalysisWorker";
    /**
     * The same key is written by wrapperToData and read by loadWrapper, so the two must stay in
     * step.
     */
    private static final String WRAPPER_KEY = AppAnalysisWorker.class.getSimpleName() + ".android_apps_wrapper";

    AppScanner appRepository;

    public AppAnalysisWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        getWorkerComponent().injectAppAnalysisWorker(this);
    }

    private AndroidAppsWrapper loadWrapper(Data input) {
        String wrapperStr = input.getString(WRAPPER_KEY);
        // A missing value and an empty string both fall through to a full scan of installed apps.
        if (!(wrapperStr == null || wrapperStr.isEmpty())) {
            AndroidAppsWrapper wrapper = parseAppsWrapper(wrapperStr);
            SbmLogger.logInfo("Analysing app provided in input: " + describeApps(wrapper));
            return wrapper;
        }

        try {
            AndroidAppsWrapper wrapper = appRepository.scanInstalledApps(null, null);
            SbmLogger.logInfo("Analysing app list (" + wrapper.getAppList().size() + " apps)");
            return wrapper;

        } catch (IOException e) {
            SbmLogger.logErrorWithException("Failed to get all app list", e);
            // A null result makes doWork log a warning and return success, so a failed scan is
            // never retried.
            return null;
        }
    }


    public static Data wrapperToData(AndroidAppsWrapper wrapper) {
        Data.Builder builder = new Data.Builder();
        builder.putString(WRAPPER_KEY, new Gson().toJson(wrapper));
        return builder.build();
    }

    @Override
    public Result doWork(Data inputData) {
        AndroidAppsWrapper wrapper = loadWrapper(inputData);
        if (wrapper == null) {
            SbmLogger.logWarning("No apps provided for scan");
            return Result.success();
        }

        if (analyzeApps(wrapper)) {
            return Result.success();
        }

        // The attempt count starts at 0, so a failed analysis retries once: attempt 0 returns
        // retry and attempt 1 returns success.
        if (getRunAttemptCount() < 1) {
            // Retry if have not retried this attempt before
            return Result.retry();
        }

        return Result.success();
    }
}
