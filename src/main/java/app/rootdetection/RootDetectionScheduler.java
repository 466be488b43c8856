/*
 * Schedules RootDetectionWorker through a WorkScheduler: as a single run now, as a periodic job at
 * the interval stored in DevicePreferences, or as a cancellation. Each enqueue path passes a work
 * policy that decides what happens when matching work is already queued. For periodic work, that
 * policy depends on whether the interval setting is among the changed keys supplied by the caller.
 */
package app.rootdetection;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.root.RootDetectionWorker;

import app.logging2.SbmLogger;

import java.util.HashSet;

/**
 * Schedule root detection periodically with work-manager.
 */
public final class RootDetectionScheduler {

    private final DevicePreferences prefs;
    private final WorkScheduler workScheduler;

    public RootDetectionScheduler(DevicePreferences prefs, WorkScheduler workScheduler) {
        this.prefs = prefs;
        this.workScheduler = workScheduler;
    }

    /**
     * Run root detection once now.
     */
    public final void runRootDetectionNow() {

        SbmLogger.logInfo("Run root detection now");

        OneTimeWorkRequest req = workScheduler.newOneTimeWorkRequestBuilder(RootDetectionWorker.class).build();
        // KEEP means that if a one-time detection run is already pending, this request is dropped
        // and no second run is queued.
        workScheduler.enqueueOneTimeWork(req, ExistingWorkPolicy.KEEP);
    }

    /**
     * Schedule periodic root detection; an existing schedule is replaced if the interval changed.
     */
    public final void scheduleRootDetection(HashSet<String> deviceToPerspective) {

        // The interval is read again on every call, so the periodic request always uses the value
        // currently stored in preferences.
        long interval = prefs.getSendDeviceInfoInterval();

        SbmLogger.logInfo("Start scheduling root detection service interval: " + interval);

        // The caller passes the set of changed setting keys, and prefs.isInSet checks it for the
        // interval key.
        boolean changedInterval = prefs.isInSet(deviceToPerspective, "SEND_DEVICE_INFO_INTERVAL");

        PeriodicWorkRequest periodicWork = workScheduler.newPeriodicWorkRequestBuilder(RootDetectionWorker.class, interval).build();
        // REPLACE swaps out the existing periodic job so the new interval takes effect. KEEP
        // leaves any existing job and its timing untouched. For example, a set without the
        // interval key gives KEEP, and the newly built request is ignored if a job already exists.
        ExistingPeriodicWorkPolicy policy = changedInterval ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.KEEP;

        workScheduler.enqueuePeriodicWork(periodicWork, policy);
    }

    /**
     * Cancel scheduling
     */
    public final void cancelRootDetection() {

        SbmLogger.logInfo("Stopping root detection service scheduler.");
        // Cancels by worker class, the same class that both enqueue paths schedule.
        workScheduler.cancelWork(RootDetectionWorker.class);

    }
}
