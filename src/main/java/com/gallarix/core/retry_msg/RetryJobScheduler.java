/*
 * Base class for retry schedulers, which supply a pending-message count and a job tag. Every start
 * and schedule call goes to the shared job queue under the subclass tag. The methods are final, so
 * subclasses change behaviour only through getPendingMessageCount and getJobTag.
 */
package com.gallarix.core.retry_msg;

import com.gallarix.core.common.jobs.IJobEnqueue;
import app.logging2.SbmLogger;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class RetryJobScheduler {

    private final IJobEnqueue jobEnqueue;

    private final String jobName;

    public RetryJobScheduler(String jobName, IJobEnqueue jobEnqueue) {
        this.jobName = jobName;
        this.jobEnqueue = jobEnqueue;
    }

    public abstract int getPendingMessageCount();

    public abstract String getJobTag();

    /**
     * Negative delays are clamped to 0, so a delay of -500 takes the immediate path. Nothing is
     * enqueued when the pending count is zero or less.
     */
    public final void startRetryJob(String className, long delayInMillis, boolean checkConnectivity) {
        HashMap<String, Object> extrasMap = new HashMap<>();
        extrasMap.put("className", className);

        if (delayInMillis < 0) {
            delayInMillis = 0;
        }

        int count = getPendingMessageCount();
        if (count > 0) {
            SbmLogger.logInfo("Start " + jobName + " now from: " + className + ", number of messages in DB: " + count + ", delay: " +
                    delayInMillis);
            if (delayInMillis > 0) {
                // A delayed start carries only the class name; checkConnectivity is not added on
                // this path.
                jobEnqueue.startJob(getJobTag(), delayInMillis, extrasMap, null, false);
            } else {
                extrasMap.put("checkConnectivity", checkConnectivity);
                // An immediate start uses the KEEP policy and adds the checkConnectivity flag to
                // the extras.
                jobEnqueue.startJob(getJobTag(), IJobEnqueue.JobHandlerPolicy.KEEP, extrasMap, null, false);
            }
        } else {
            // we don't start the retry job if there are zero messages to handle
            SbmLogger.logVerbose("There are no messages in the " + jobName + " DB. we will not schedule the retry service");
        }
    }

    public final void scheduleHourlyRetry() {
        // The interval is 3,600,000 ms.
        final long interval = TimeUnit.HOURS.toMillis(1);

        SbmLogger.logVerbose("Schedule for " + jobName + " with interval of: " + interval);

        jobEnqueue.schedule(interval, getJobTag(), null, IJobEnqueue.JobHandlerPolicy.KEEP);
    }

    /**
     * Unlike startRetryJob, this starts the job without checking the pending count.
     */
    public final void startRetryJobAfter(long millis) {
        SbmLogger.logVerbose("Start " + jobName + " in " + millis + " milliseconds");
        jobEnqueue.startJob(getJobTag(), millis, null, null, false);
    }

    public final void stopScheduler() {
        SbmLogger.logVerbose("Stopping " + jobName + " scheduler.");
        jobEnqueue.cancelAllPeriodicJobsByType(getJobTag(), -1);
    }
}
