/*
 * Debounces bursts of connectivity-change events on a main-looper Handler. post() counts events
 * and schedules this Runnable after a two-second delay. run() resets the count, posts
 * CONNECTIVITY_CHANGED to the local server and enqueues a ConnectivityChangeWorker through the
 * WorkScheduler.
 */
package com.gallarix.core.common.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.components.work_manager.worker.ConnectivityChangeWorker;
import com.gallarix.core.server.LocalServerService;

import java.util.concurrent.TimeUnit;

import app.logging2.SbmLogger;

/**
 * Collapses bulks of network connectivity change events so that the handling logic
 * runs once the network status has stabilized.
 */
public class NetworkChangeBulkDetector implements Runnable {

    private static final long STABILIZATION_DELAY = TimeUnit.SECONDS.toMillis(2);

    private final WorkScheduler workManagerAdapter;

    /**
     * Counts the events posted since the last run; only run resets it to 0.
     */
    private int count;
    private final Handler mainLooperHandler;
    private final LocalServerService localServerService;

    public NetworkChangeBulkDetector(LocalServerService localServerService, WorkScheduler workManagerAdapter) {
        this.localServerService = localServerService;
        this.workManagerAdapter = workManagerAdapter;
        this.count = 0;
        this.mainLooperHandler = new Handler(Looper.getMainLooper());
    }

    public void post() {
        // The first event in a burst schedules the run. The second and third are only logged and
        // do not push the deadline back, while the fourth and later cancel and reschedule it. For
        // example, with events at 0, 0.5, 1 and 1.5 seconds, the run moves from 2 to 3.5 seconds.
        if (count == 0) {
            mainLooperHandler.postDelayed(this, STABILIZATION_DELAY);
        } else if (count == 1 || count == 2) {
            SbmLogger.logInfo(String.format("Received event less than %s millis ago, ignoring..", STABILIZATION_DELAY));
        } else {
            mainLooperHandler.removeCallbacks(this);
            mainLooperHandler.postDelayed(this, STABILIZATION_DELAY);
            SbmLogger.logInfo("Bulk detected, resetting the delay");
        }
        count++;
    }

    @Override
    public void run() {
        this.count = 0;
        SbmLogger.logInfo("Network stabilized, invoking handling logic");

        // Notify local server that network state was changed
        localServerService.postEvent(LocalServerService.LocalEvent.CONNECTIVITY_CHANGED);

        OneTimeWorkRequest requestConnectivityHandling = workManagerAdapter.newOneTimeWorkRequestBuilder(ConnectivityChangeWorker.class).build();
        // KEEP is the WorkManager policy that leaves already pending matching work in place
        // instead of replacing it.
        workManagerAdapter.enqueueOneTimeWork(requestConnectivityHandling, ExistingWorkPolicy.KEEP);
    }

}
