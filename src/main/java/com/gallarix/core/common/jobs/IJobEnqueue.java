package com.gallarix.core.common.jobs;

import android.net.Uri;

import androidx.work.Constraints;

import java.util.Map;

/**
 * Enqueues named jobs, once or periodically.
 */
public interface IJobEnqueue {

    enum JobHandlerPolicy {
        REPLACE,
        KEEP,
        APPEND
    }

    void startJob(String type, JobHandlerPolicy policy, Map<String, Object> inputData, String uniqueName, boolean workManagerOnly);

    void startJob(String type, JobHandlerPolicy policy, Map<String, Object> inputData, String uniqueName, boolean workManagerOnly, Constraints constraints);

    void startJob(String type, long delayInMillis, Map<String, Object> inputData, String uniqueName, boolean workManagerOnly);

    void schedule(long interval, String type, Map<String, Object> inputData, JobHandlerPolicy policy);

    void schedule(long initialDelay, long interval, String type, Map<String, Object> inputData, boolean requiresNetwork,
                  int uniqueRequestCode, JobHandlerPolicy policy);

    void schedule(long interval, String type, Map<String, Object> inputData, boolean requiresNetwork,
                  int uniqueRequestCode, JobHandlerPolicy policy);

    void schedule(long initialDelay, long interval, String type, Map<String, Object> inputData, Constraints constraints,
                  int uniqueRequestCode, JobHandlerPolicy policy);

    void cancelAllJobsByType(String type);

    void cancelAllPeriodicJobsByType(String type, int alarmRequestCode);

    JobHandlerPolicy getPolicy(boolean replace);

    void startJobNow(String type, Map<String, Object> inputData);

    void startJobWithContentUriTrigger(String type, JobHandlerPolicy policy, long delayInMillis,
                                       Map<String, Object> inputData, String uniqueName, Uri uri);
}
