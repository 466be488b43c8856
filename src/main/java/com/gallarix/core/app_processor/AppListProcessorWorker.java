/*
 * Handles requests to process the installed app list. The input built by buildInput selects one of
 * three paths: a threat-factor change for one app id, a single package, or a full scan. Each path
 * hands the apps to analysis, either by enqueueing a worker when online or by running
 * AppAnalysisWorker inline when offline. The single-package and full-scan paths then save and
 * report the scanned list through publishAppList.
 */
package com.gallarix.core.app_processor;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CacheUtils;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.BaseCoreWorker;
import com.gallarix.core.common.work.WorkScheduler;

import app.push2.AppScanner;
import app.push2.BulkDetector;
import app.push2.WifiOnlyAppInfo;
import app.logging2.SbmLogger;
import support.TimeUtils;
import org.apache.commons.lang3.StringUtils;
import ui.EventRelay;

import java.io.IOException;
import java.util.List;

public class AppListProcessorWorker extends BaseCoreWorker {

    private static final String KEY_BULK = "AppListProcessorWorker.is_bulk";
    private static final String KEY_CALLER = "AppListProcessorWorker.service_caller";
    private static final String KEY_RECEIVER = "AppListProcessorWorker.receiver_package";
    private static final String KEY_TRIGGER = "AppListProcessorWorker.trigger_action";
    private static final String KEY_APP_ID = "AppListProcessorWorker.app_id";

    /**
     * The lock is static, so doWork runs one at a time across every instance in the process.
     */
    private static final Object LOCK = new Object();

    AppScanner appRepository;

    DevicePreferences prefs;

    Utils utils;

    BulkDetector bulkModePolicy;

    INotificationHelperUtil notificationHelper;

    TimeUtils scanHelper;

    CacheUtils cacheUtils;

    WorkScheduler workScheduler;

    EventRelay processingState;


    public AppListProcessorWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        getWorkerComponent().injectAppListProcessorWorker(this);
    }

    @Override
    public Result doWork(Data inputData) {
        synchronized (LOCK) {
            // The two events bracket the processing: the first carries an empty string and the
            // second carries no argument.
            processingState.fire(EventRelay.EventType.ProcessApps, "");
            handleInput(inputData);
            processingState.fire(EventRelay.EventType.ProcessApps);
            // Success is returned on every path, because handleInput catches its own failures.
            return Result.success();
        }
    }

    /**
     * The optional values are left out when null. A later getString then returns null, and
     * StringUtils.isNotEmpty treats that as absent.
     */
    public static Data buildInput(boolean isBulk, String caller, String receiverPackage, String trigger, String appId) {
        Data.Builder builder = new Data.Builder();
        builder.putBoolean(KEY_BULK, isBulk);
        builder.putString(KEY_CALLER, caller);
        if (receiverPackage != null) {
            builder.putString(KEY_RECEIVER, receiverPackage);
        }
        if (trigger != null) {
            builder.putString(KEY_TRIGGER, trigger);
        }
        if (appId != null) {
            builder.putString(KEY_APP_ID, appId);
        }

        return builder.build();
    }

    private void handleInput(Data input) {
        boolean isBulk = input.getBoolean(KEY_BULK, false);
        SbmLogger.logInfo("AppListProcessorWorker: handle: Called by " + input.getString(KEY_CALLER) + ", Is bulk: " + isBulk);

        if (!isBulk && bulkModePolicy.isBulkMode()) {
            // Non-bulk requests are skipped while bulk mode is active
            SbmLogger.logInfo("AppListProcessorWorker: handle: Will not process in bulk mode");
            return;
        }

        try {
            boolean isConnected = utils.isConnected(false);
            String appIdParam = input.getString(KEY_APP_ID);
            String receiver = input.getString(KEY_RECEIVER);
            // The app id takes precedence over the receiver. For example, input with both set goes
            // to handleThreatFactorChange, and input with neither goes to a full scan.
            if (StringUtils.isNotEmpty(appIdParam)) {
                handleThreatFactorChange(appIdParam, isConnected);
            } else if (StringUtils.isNotEmpty(receiver)) {
                // Only ACTION_PACKAGE_ADDED counts as a new install. Any other trigger, or no
                // trigger at all, gives false.
                boolean isNewInstall = Intent.ACTION_PACKAGE_ADDED.equals(input.getString(KEY_TRIGGER));
                handleSingleApp(receiver, isNewInstall, isConnected);
            } else {
                handleFullScan(isConnected);
            }

            SbmLogger.logInfo("AppListProcessorWorker: handle finished");

        } catch (Exception e) {
            SbmLogger.logErrorWithException("AppListProcessorWorker: handle: Failed to upload app list", e);
        }

    }

    private void handleFullScan(boolean isConnected) throws IOException {
        AndroidAppsWrapper wrapper = appRepository.scanInstalledApps(null, null);
        List<WifiOnlyAppInfo> appList = wrapper.getAppList();
        SbmLogger.logInfo("handleFullScan size: " + appList.size() + ", connected: " + isConnected);

        // When online, the worker is enqueued with no input, so its loadWrapper does its own full
        // scan instead of reusing the wrapper scanned above.
        if (isConnected) {
            OneTimeWorkRequest workRequest = workScheduler.newOneTimeWorkRequestBuilder(AppAnalysisWorker.class).build();
            workScheduler.enqueueOneTimeWork(workRequest, ExistingWorkPolicy.APPEND_OR_REPLACE);

        } else {
            AppAnalysisWorker worker = workScheduler.createWorker(AppAnalysisWorker.class);
            if (worker != null) {
                SbmLogger.logInfo("handleFullScan: we are in offline mode, calling worker doWork method");
                // When offline, the worker runs synchronously on this thread with empty input, so
                // it also rescans all installed apps.
                worker.doWork(Data.EMPTY);

            } else {
                SbmLogger.logError("handleFullScan: failed to create instance of " + AppAnalysisWorker.class.getSimpleName());
            }
        }

        // The full-scan time is recorded even when the offline worker could not be created.
        prefs.setAppListFullScanTime(System.currentTimeMillis());
        publishAppList(appList, wrapper);
    }

    private void handleSingleApp(String packageName, boolean isNewInstall, boolean isConnected) throws IOException {
        SbmLogger.logInfo("handleSingleApp: packageName: " + packageName + ", new install: " + isNewInstall + ", connected: " + isConnected);

        // When no info is found for the package, nothing is analysed or published and only a
        // warning is logged.
        WifiOnlyAppInfo appInfo = appRepository.processInstalledApp(null, packageName);
        if (appInfo != null) {
            AndroidAppsWrapper asyncAndroidAppsWrappers = new AndroidAppsWrapper(appInfo);
            asyncAndroidAppsWrappers.setNewInstall(isNewInstall);

            if (isConnected) {
                // The wrapper travels through cacheUtils, not the request's input Data, so it is
                // cached before the request, which is built with no input, is enqueued.
                ExpressAppAnalysisWorker.cacheWrapper(cacheUtils, asyncAndroidAppsWrappers);

                OneTimeWorkRequest workRequest = workScheduler.newOneTimeWorkRequestBuilder(ExpressAppAnalysisWorker.class).build();
                workScheduler.enqueueOneTimeWork(workRequest, ExistingWorkPolicy.APPEND_OR_REPLACE);

            } else {
                AppAnalysisWorker worker = workScheduler.createWorker(AppAnalysisWorker.class);
                if (worker != null) {
                    SbmLogger.logInfo("handleSingleApp: we are in offline mode, calling worker doWork method");
                    // When offline, the wrapper is serialized into the input, so loadWrapper
                    // analyses just this app instead of scanning everything.
                    worker.doWork(AppAnalysisWorker.wrapperToData(asyncAndroidAppsWrappers));
                } else {
                    SbmLogger.logError("handleSingleApp: failed to create instance of " + AppAnalysisWorker.class.getSimpleName());
                }
            }

            // This reads the flag set on the wrapper above, so a notification appears only for a
            // package-added trigger.
            if (asyncAndroidAppsWrappers.isNewInstall()) {
                notificationHelper.showFullAppReportNotificationIfNeeded(appInfo.getAppID(), false);
            }


            // The list is scanned again after analysis, with the package name as the second
            // argument, and that result is what gets published.
            AndroidAppsWrapper wrapper = appRepository.scanInstalledApps(null, packageName);
            publishAppList(wrapper.getAppList(), wrapper);

        } else {
            SbmLogger.logWarning("no app info found for: " + packageName);
        }


    }

    private void handleThreatFactorChange(String appId, boolean isConnected) {
        SbmLogger.logInfo("handleThreatFactorChange for " + appId + ", connection " + isConnected);

        // This path always enqueues express analysis whatever the connection state; isConnected is
        // only logged.
        WifiOnlyAppInfo appInfo = appRepository.findAppById(appId);
        if (appInfo != null) {
            AndroidAppsWrapper wrapper = new AndroidAppsWrapper(appInfo);
            ExpressAppAnalysisWorker.cacheWrapper(cacheUtils, wrapper);
            OneTimeWorkRequest workRequest = workScheduler.newOneTimeWorkRequestBuilder(ExpressAppAnalysisWorker.class).build();
            workScheduler.enqueueOneTimeWork(workRequest, ExistingWorkPolicy.APPEND_OR_REPLACE);

        } else {
            SbmLogger.logWarning("handleThreatFactorChange: Can't find for TF_CHANGE app: " + appId);
        }

        // This notification is requested with true even when the app id was not found.
        notificationHelper.showFullAppReportNotificationIfNeeded(appId, true);
    }


    /**
     * The list is saved before listeners are notified, so an IOException from saving skips the
     * notification and propagates to handleInput's catch.
     */
    private void publishAppList(List<WifiOnlyAppInfo> appList, AndroidAppsWrapper wrapper) throws IOException {
        appRepository.saveLastScanned(appList);
        notificationHelper.onAppListResult(appList,wrapper);
    }

}
