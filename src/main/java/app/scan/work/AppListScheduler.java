/*
 * Queues background runs of the app list processing worker through the injected WorkScheduler. The
 * four variants differ in the input data they build and in the existing-work policy they pass
 * along. The plain one-time and periodic requests keep a run that is already queued, and the
 * per-package request is appended after it. The bulk request first cancels pending work and then
 * enqueues with a replacing policy.
 */
package app.scan.work;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.gallarix.core.app_processor.AppListProcessorWorker;
import com.gallarix.core.common.work.WorkScheduler;

import app.logging2.SbmLogger;

public final class AppListScheduler {

    private final WorkScheduler workScheduler;

    public AppListScheduler(WorkScheduler workScheduler) {

        this.workScheduler = workScheduler;
    }

    /**
     * Cancels a scheduled job.
     */
    public final void cancelJob() {
        workScheduler.cancelWork(AppListProcessorWorker.class);
    }

    /**
     * Schedules a one time app list processing job, keeping an already queued one.
     */
    public final void scheduleOneTimeJob(String callerName) {
        SbmLogger.logInfo("scheduleOneTimeJob from: " + callerName);
        OneTimeWorkRequest work = workScheduler.newOneTimeWorkRequestBuilder(AppListProcessorWorker.class)
                .setInputData(AppListProcessorWorker.buildInput(false, callerName, null, null, null))
                .build();

        // KEEP leaves an unfinished request already in place and drops this one, so repeated calls
        // while a run is pending collapse into a single run.
        workScheduler.enqueueOneTimeWork(work, ExistingWorkPolicy.KEEP);
    }

    /**
     * Schedules a one time app list processing job for a single package.
     */
    public final void scheduleOneTimeJobWithPackage(String packageName, String installationTrackId, String callerName) {
        SbmLogger.logInfo("scheduleOneTimeJobWithPackage from: " + callerName + "  [packageName: " + packageName + "]");
        OneTimeWorkRequest work = workScheduler.newOneTimeWorkRequestBuilder(AppListProcessorWorker.class)
                .setInputData(AppListProcessorWorker.buildInput(false, callerName, packageName, installationTrackId, null))
                .build();

        // APPEND_OR_REPLACE queues this run after the existing one, so per-package requests are
        // not dropped; if the existing work has failed or was cancelled, this run replaces it.
        workScheduler.enqueueOneTimeWork(work, ExistingWorkPolicy.APPEND_OR_REPLACE);
    }

    /**
     * Schedules a daily app list processing job, keeping an already queued one.
     */
    public final void schedulePeriodicJob() {
        SbmLogger.logInfo("schedulePeriodicJob");
        // 86400000 ms is 24 × 60 × 60 × 1000, which is one day between runs.
        PeriodicWorkRequest periodicWork = workScheduler.newPeriodicWorkRequestBuilder(AppListProcessorWorker.class,
                86400000L)
                .setInputData(AppListProcessorWorker.buildInput(false, "AppListProcessorManager", null, null, null))
                .build();

        workScheduler.enqueuePeriodicWork(periodicWork, ExistingPeriodicWorkPolicy.KEEP);
    }

    public final void scheduleBulkJob(String callerName) {
        SbmLogger.logInfo("scheduleOneTimeJobForBulk from: " + callerName);

        //cancel current work to ensure only bulk runs.
        workScheduler.cancelWork(AppListProcessorWorker.class);

        //bulk run
        OneTimeWorkRequest work = workScheduler.newOneTimeWorkRequestBuilder(AppListProcessorWorker.class)
                .setInputData(AppListProcessorWorker.buildInput(true, callerName, null, null, null))
                .build();

        // Only this path passes true as the first input flag; every other variant passes false.
        workScheduler.enqueueOneTimeWork(work, ExistingWorkPolicy.REPLACE);
    }

}
