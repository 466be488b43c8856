/*
 * Schedules policy downloads for an injected worker class through WorkScheduler.
 * schedulePeriodicDownload enqueues repeating work at the dynamic configuration interval, and
 * scheduleOneTimeDownload enqueues a single run; both require a connected network.
 * cancelPolicyDownloads passes the same worker class to cancelWork.
 */
package com.gallarix.core.policy;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.work.BaseWorker;
import com.gallarix.core.common.work.WorkScheduler;

import java.util.HashSet;

import app.logging2.SbmLogger;

public class PolicyDownloadScheduler {

    private final WorkScheduler workManager;
    private final DevicePreferences preferences;
    /**
     * The worker run by both kinds of request, and the key that cancelPolicyDownloads passes to
     * cancelWork.
     */
    private final Class<? extends BaseWorker> workerClass;

    public PolicyDownloadScheduler(WorkScheduler workManager,
                                   DevicePreferences preferences,
                                   Class<? extends BaseWorker> workerClass) {
        this.workManager = workManager;
        this.preferences = preferences;
        this.workerClass = workerClass;

    }

    public void schedulePeriodicDownload(HashSet<String> assetsList) {

        long interval = preferences.getDynamicConfigurationInterval();
        // The interval counts as changed when assetsList holds the interval setting key.
        boolean withReplaceOption = preferences.isInSet(assetsList, "get_dynamic_configuration_interval");

        SbmLogger.logInfo("Scheduling periodic policy download [interval=" + interval +
                ", intervalChanged=" + withReplaceOption + "]");

        // Periodic request at the stored interval; the network constraint holds each run until the
        // device is connected.
        PeriodicWorkRequest workRequest = workManager.newPeriodicWorkRequestBuilder(workerClass, interval)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .build();

        // REPLACE swaps out existing periodic work so that a changed interval takes effect; KEEP
        // leaves it untouched, so a repeat call does not restart its period.
        ExistingPeriodicWorkPolicy policy = withReplaceOption ?
                ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP;

        workManager.enqueuePeriodicWork(workRequest, policy);
    }

    public void scheduleOneTimeDownload() {

        SbmLogger.logInfo("Scheduling one time policy download");

        OneTimeWorkRequest request = workManager.newOneTimeWorkRequestBuilder(workerClass)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .build();

        // APPEND_OR_REPLACE queues this request after any pending one-time work instead of replacing it, so
        // repeated calls do not drop an earlier request. If earlier work failed or was cancelled, a new chain starts.
        workManager.enqueueOneTimeWork(request, ExistingWorkPolicy.APPEND_OR_REPLACE);
    }

    public void cancelPolicyDownloads() {

        SbmLogger.logInfo("Canceling all policy downloads");
        // Cancels by worker class, the same class both request builders use.
        workManager.cancelWork(workerClass);
    }
}
