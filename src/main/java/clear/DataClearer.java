/*
 * Runs clearOldRecords on each registered AppDataCleaner in list order and enqueues the
 * DATA_CLEAR_JOB with a one-day delay; ClearDataJobHandler calls clearAll when that job runs.
 */
package clear;

import app.logging2.SbmLogger;

import com.gallarix.core.common.jobs.IJobEnqueue;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataClearer {

    private final IJobEnqueue jobEnqueue;
    private final List<AppDataCleaner> clearTasks;

    public DataClearer(IJobEnqueue jobEnqueue,
                       List<AppDataCleaner> clearTasks) {

        this.jobEnqueue = jobEnqueue;
        this.clearTasks = clearTasks;
    }

    public final void clearAll() {
        SbmLogger.logInfo("Executing clear jobs, count: " + clearTasks.size());

        // Each cleaner has its own try block, so a failure is logged as a warning and the
        // remaining cleaners still run; an empty list only logs a count of 0.
        for (AppDataCleaner appDataCleaner : clearTasks) {
            try {
                appDataCleaner.clearOldRecords();
            } catch (Exception e) {
                SbmLogger.logWarningWithException("Error while clearing data", e);
            }
        }
    }

    public final void scheduleClear() {
        SbmLogger.logInfo("Scheduling clear jobs");
        // One day is 86,400,000 ms; no job data is passed, and the KEEP policy is handed to the
        // queue as is.
        jobEnqueue.schedule(
                TimeUnit.DAYS.toMillis(1),
                "DATA_CLEAR_JOB",
                null,
                IJobEnqueue.JobHandlerPolicy.KEEP);
    }
}
