/*
 * Schedules typed background jobs on Android, either through WorkManager or through services
 * started directly or by AlarmManager, with subclasses mapping each job type to a Worker or
 * Service class. One-time requests pass through a dispatcher that picks WorkManager or a service
 * from the workManagerOnly flag, the API level and whether a foreground service is running.
 * Periodic requests use AlarmManager repeating alarms when a positive request code is given and a
 * unique periodic ScheduleJobWorker otherwise. Every WorkManager request carries the job type as a
 * tag, which is how the cancel methods find it. startJobNow skips both systems and runs the job
 * handler on a private single-thread executor.
 */
package com.gallarix.core.common.work_manager.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.Worker;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.jobs.IJobHandlerFactory;
import com.gallarix.core.common.jobs.ScheduleJobJobHandler;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.work_manager.worker.ScheduleJobWorker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.logging2.SbmLogger;

/**
 * Handles Android's Work Manager interactions.
 * Jobs run either through the work manager or through services started by the alarm manager.
 */
@Deprecated
public abstract class WorkManagerWrapper implements IJobEnqueue {

    // please keep work manager tags with unique names
    public static final String PERIODIC_JOB_TAG = "periodic_job_tag";
    /**
     * Tag on every one-time WorkManager request, next to the type tag and GLOBAL_TAG.
     */
    public static final String ONE_TIME_JOB_TAG = "one_time_job_tag";
    /**
     * Shared by one-time and periodic WorkManager requests, so one tag covers all work enqueued
     * here.
     */
    public static final String GLOBAL_TAG = "global_tag";

    /**
     * Starts delayed one-time job names and periodic unique names; the periodic name must match
     * between schedule and cancelAllPeriodicJobsByType.
     */
    private static final String SCHEDULE_JOB_PREFIX = "ScheduleJobWorker_";
    private static final String UNIQUE_PREFIX = "Unique";
    private static final String PERIODIC_PREFIX = "UniquePeriodic_";

    protected final Context mContext;
    private final DevicePreferences mPersistenceManager;
    private final AlarmManager mAlarmManager;
    private final IJobHandlerFactory jobHandlerFactory;
    /**
     * Single thread, so jobs from startJobNow run one at a time in submission order, off the
     * caller's thread.
     */
    private final ExecutorService executorService;
    private final ForegroundServiceUtils foregroundServiceUtils;

    public WorkManagerWrapper(Context context, DevicePreferences preferences,
                              AlarmManager alarmManager, ForegroundServiceUtils foregroundServiceUtils,
                              IJobHandlerFactory jobHandlerFactory) {
        mContext = context;
        mPersistenceManager = preferences;
        mAlarmManager = alarmManager;
        this.foregroundServiceUtils = foregroundServiceUtils;
        this.jobHandlerFactory = jobHandlerFactory;
        executorService = Executors.newSingleThreadExecutor();
    }

    @Deprecated
    private ExistingPeriodicWorkPolicy convertToManagerPeriodicPolicy(JobHandlerPolicy policy) {
        // APPEND has no periodic counterpart and falls to KEEP, as does any other value.
        switch (policy) {
            case REPLACE:
                return ExistingPeriodicWorkPolicy.REPLACE;
            case KEEP:
            default:
                return ExistingPeriodicWorkPolicy.KEEP;
        }
    }

    @Deprecated
    private ExistingWorkPolicy convertToManagerPolicy(JobHandlerPolicy policy) {
        // Unlike the periodic mapping, a value outside these three throws instead of falling back.
        switch (policy) {
            case REPLACE:
                return ExistingWorkPolicy.REPLACE;
            case KEEP:
                return ExistingWorkPolicy.KEEP;
            case APPEND:
                return ExistingWorkPolicy.APPEND;
            default:
                throw new IllegalArgumentException(policy.name());
        }
    }

    @Deprecated
    private Data convertToWorkerData(Map<String, Object> inputData) {
        Data.Builder dataBuilder = new Data.Builder();
        if (inputData != null) {
            dataBuilder.putAll(inputData);
        }
        Data data;
        // Building can throw, for example when the serialized data is over WorkManager's size
        // limit; the failure is logged and null returned, so callers enqueue the request without
        // input data.
        try {
            data = dataBuilder.build();
        } catch (Exception e) {
            SbmLogger.logErrorWithException("WorkManagerWrapper: convertToWorkerData: Failed to build data", e);
            data = null;
        }
        return data;
    }

    @Deprecated
    private WorkManager getWorkManagerInstance() {
        WorkManager workManagerInstance = null;
        try {
            // getInstance throws IllegalStateException when WorkManager is not initialized; then
            // null is returned and every caller skips its WorkManager step.
            workManagerInstance = WorkManager.getInstance(mContext);
        } catch (IllegalStateException e) {
            SbmLogger.logErrorWithException("WorkManagerWrapper: getWorkManagerInstance: Failed to get work manager instance", e);

        }
        return workManagerInstance;
    }

    @Deprecated
    private void scheduleJobForLater(String type, long delayInMillis,
                                     Map<String, Object> inputData, String uniqueName, Constraints constraints) {
        String jobName;
        if (uniqueName != null) {
            // The delay is part of the name, so only calls with the same delay and uniqueName
            // replace each other. For type "sync", delay 5000 and uniqueName "a" this gives
            // "ScheduleJobWorker_5000_a", which startOneTimeJob turns into
            // "Uniquesync_ScheduleJobWorker_5000_a".
            jobName = SCHEDULE_JOB_PREFIX + delayInMillis + '_' + uniqueName;
        } else {
            jobName = SCHEDULE_JOB_PREFIX + delayInMillis;
        }

        // The real type and input are wrapped for ScheduleJobWorker, so delayed jobs always go
        // through WorkManager whatever the foreground-service state.
        Map<String, Object> innerMap = ScheduleJobJobHandler.buildInputData(type, inputData);
        startOneTimeJob(type, JobHandlerPolicy.REPLACE, delayInMillis, innerMap, jobName, ScheduleJobWorker.class,
                constraints);
    }

    @Deprecated
    private void startOneTimeJob(String type, JobHandlerPolicy policy,
                                 long delayInMillis, Map<String, Object> inputData, String uniqueName,
                                 Class<? extends Worker> workerClass, Constraints constraints) {

        // The type tag is what cancelAllJobsByType matches; the delay is applied even when zero.
        OneTimeWorkRequest.Builder jobRequestBuilder = new OneTimeWorkRequest.Builder(workerClass)
                .setInitialDelay(delayInMillis, TimeUnit.MILLISECONDS)
                .addTag(type)
                .addTag(GLOBAL_TAG)
                .addTag(ONE_TIME_JOB_TAG);

        Data data = convertToWorkerData(inputData);
        if (data != null) {
            jobRequestBuilder.setInputData(data);
        }

        if (constraints != null) {
            jobRequestBuilder.setConstraints(constraints);
        }

        OneTimeWorkRequest request = jobRequestBuilder.build();
        String jobName;
        if (uniqueName != null) {
            // The unique name decides which requests the policy compares: with no uniqueName, all
            // one-time jobs of a type share "Unique" + type, e.g. "Uniquesync".
            jobName = UNIQUE_PREFIX + type + '_' + uniqueName;
        } else {
            jobName = UNIQUE_PREFIX + type;
        }

        WorkManager workManager = getWorkManagerInstance();
        if (workManager != null) {
            // Unique work lets the policy act: REPLACE cancels a pending job of that name, KEEP
            // drops the new one, APPEND chains after it.
            workManager.beginUniqueWork(jobName,
                    convertToManagerPolicy(policy),
                    request).enqueue();
            SbmLogger.logVerbose("WorkManagerWrapper: startOneTimeJob: enqueue job [type: " + type + "]" +
                    " [name: " + jobName + "]" +
                    " [policy: " + policy + "]" +
                    " [delayInMillis " + delayInMillis + "]");
        }
    }

    /**
     * Cancels all scheduled and running jobs with the given type
     */
    @Override
    @Deprecated
    public void cancelAllJobsByType(String type) {
        SbmLogger.logVerbose("WorkManagerWrapper: cancelAllJobsByType: got request to cancel " + type + "job");
        WorkManager workManager = getWorkManagerInstance();
        if (workManager != null) {
            // Matches by tag, so it cancels one-time and periodic WorkManager jobs of this type
            // but not AlarmManager alarms or started services.
            workManager.cancelAllWorkByTag(type);
        }
    }

    /**
     * Cancels all scheduled and running periodic jobs with the given type
     *
     * @param alarmRequestCode Passed when schedule repeating using android alarm manager
     */
    @Override
    @Deprecated
    public void cancelAllPeriodicJobsByType(String type, int alarmRequestCode) {
        SbmLogger.logVerbose("WorkManagerWrapper: cancelAllPeriodicJobsByType: got request to cancel " + type + "job");
        WorkManager workManager = getWorkManagerInstance();
        if (workManager != null) {
            //cancel if using work manager
            workManager.cancelUniqueWork(SCHEDULE_JOB_PREFIX + PERIODIC_PREFIX + type);
        }

        // A request code of zero or less means no alarm was set, so only the WorkManager step
        // runs.
        if (alarmRequestCode > 0) {
            //cancel if using alarm manager
            try {
                Class<? extends Service> targetClass = getServiceClass(type);
                if (targetClass == null) {
                    SbmLogger.logError("WorkManagerWrapper: can't find service for type: " + type + ", skip");
                    // Returns after the WorkManager cancel above has already run; only the alarm
                    // cancel is skipped.
                    return;
                }
                SbmLogger.logVerbose("cancel schedule for ", targetClass);
                Intent intent = new Intent(mContext, targetClass);
                // An alarm is found by a PendingIntent with the same target class and request code
                // as when scheduled; extras do not take part in the match, so an empty intent is
                // enough.
                PendingIntent pendingIntent = PendingIntent.getService(mContext, alarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mAlarmManager.cancel(pendingIntent);
            } catch (Exception e) {
                SbmLogger.logErrorWithException("Failed to cancel periodic job", e);
            }
        }

    }

    /**
     * Get policy - convert replace to REPLACE or KEEP
     */
    @Override
    @Deprecated
    public JobHandlerPolicy getPolicy(boolean replace) {
        return (replace ? JobHandlerPolicy.REPLACE : JobHandlerPolicy.KEEP);
    }

    @Override
    @Deprecated
    public void schedule(long interval, String type, final Map<String, Object> inputData, JobHandlerPolicy policy) {
        // No network need and request code -1 send this to the WorkManager periodic path.
        schedule(interval, type, inputData, false, -1, policy);
    }

    @Override
    @Deprecated
    public void schedule(final long initialDelay, final long interval, final String type,
                         final Map<String, Object> inputData, boolean requiresNetwork, final int uniqueRequestCode,
                         final JobHandlerPolicy policy) {
        // requiresNetwork true becomes a CONNECTED network constraint; false sets NOT_REQUIRED.
        schedule(initialDelay, interval, type, inputData, new Constraints.Builder().setRequiredNetworkType(requiresNetwork ? NetworkType.CONNECTED : NetworkType.NOT_REQUIRED).build(),
                uniqueRequestCode, policy);

    }

    @Override
    @Deprecated
    public void schedule(final long interval, final String type, final Map<String, Object> inputData,
                         boolean requiresNetwork, final int uniqueRequestCode, final JobHandlerPolicy policy) {
        // An initial delay of -1 means none on WorkManager, and one interval before the first
        // alarm on the alarm path.
        schedule(-1, interval, type, inputData, requiresNetwork, uniqueRequestCode, policy);
    }

    @Deprecated
    public abstract Class<? extends Service> getServiceClass(String type);

    @Deprecated
    public abstract Class<? extends Worker> getWorkerClass(String type);

    @Override
    @Deprecated
    public void schedule(final long initialDelay, final long interval, final String type,
                         final Map<String, Object> inputData, final Constraints constraints,
                         final int uniqueRequestCode, final JobHandlerPolicy policy) {

        // A positive request code routes to AlarmManager, where intervals below WorkManager's
        // periodic minimum are not raised to it.
        if (uniqueRequestCode > 0) {
            // a request code means the job repeats through the alarm service instead of the work manager
            SbmLogger.logVerbose("WorkManagerWrapper: We will ignore periodic min interval and use " +
                    "[interval " + interval + "] with alarm service");
            Class<? extends Service> targetClass = getServiceClass(type);
            if (targetClass == null) {
                SbmLogger.logError("WorkManagerWrapper: startOneTimeJob: can't find service for type: " + type + ", skip");
                return;
            }
            schedule(initialDelay, interval, inputData, targetClass, uniqueRequestCode);
            return;
        }

        // Input is wrapped for ScheduleJobWorker, which runs the job for the type it carries
        // rather than getWorkerClass's class.
        Data data = convertToWorkerData(ScheduleJobJobHandler.buildInputData(type, inputData));

        WorkManager workManager = getWorkManagerInstance();
        if (workManager != null) {

            PeriodicWorkRequest.Builder jobRequestBuilder = new PeriodicWorkRequest.Builder(ScheduleJobWorker.class,
                    interval, TimeUnit.MILLISECONDS).addTag(type).addTag(GLOBAL_TAG).addTag(PERIODIC_JOB_TAG);

            // Zero or negative delays are left unset, so the first run comes as soon as
            // constraints allow.
            if (initialDelay > 0) {
                jobRequestBuilder.setInitialDelay(initialDelay, TimeUnit.MILLISECONDS);
            }

            if (data != null) {
                jobRequestBuilder.setInputData(data);
            }

            if (constraints != null) {
                jobRequestBuilder.setConstraints(constraints);
            }

            PeriodicWorkRequest request = jobRequestBuilder.build();

            // One periodic work per type, e.g. "ScheduleJobWorker_UniquePeriodic_sync"; with KEEP
            // an existing schedule keeps its old interval and input.
            String jobName = SCHEDULE_JOB_PREFIX + PERIODIC_PREFIX + type;
            ExistingPeriodicWorkPolicy managerPolicy = convertToManagerPeriodicPolicy(policy);

            workManager.enqueueUniquePeriodicWork(jobName, managerPolicy, request);
            SbmLogger.logVerbose("WorkManagerWrapper: schedule: enqueue schedule job [type: " + type + "] " +
                    "[delayInMillis=" + initialDelay + "] [interval " + interval + "] [policy " + managerPolicy + "]");
        }
    }

    @Override
    @Deprecated
    public void startJob(String type, JobHandlerPolicy policy, Map<String, Object> inputData, String uniqueName, boolean workManagerOnly) {
        // Passes no constraints, so the job only needs what the chosen path itself requires.
        startJob(type, policy, inputData, uniqueName, workManagerOnly, null);
    }

    @Override
    @Deprecated
    public void startJob(String type, JobHandlerPolicy policy, Map<String, Object> inputData, String uniqueName, boolean workManagerOnly, Constraints constraints) {
        // Always immediate; the delay is zero.
        startOneTimeJob(type, policy, 0, inputData, uniqueName, constraints, workManagerOnly);
    }

    @Override
    @Deprecated
    public void startJob(String type, long delayInMillis, Map<String, Object> inputData, String uniqueName, boolean workManagerOnly) {
        // Positive delays always go through WorkManager with REPLACE, regardless of
        // workManagerOnly; zero or negative ones take the dispatcher with KEEP.
        if (delayInMillis > 0) {
            scheduleJobForLater(type, delayInMillis, inputData, uniqueName, null);
        } else {
            startOneTimeJob(type, JobHandlerPolicy.KEEP, delayInMillis, inputData,
                    uniqueName, null, workManagerOnly);
        }
    }

    @Override
    @Deprecated
    public void startJobNow(final String type, final Map<String, Object> inputData) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    IJobHandler jobHandler = jobHandlerFactory.createJobHandler(type);
                    if (jobHandler != null) {
                        // Null input becomes an empty map, so handlers always get a map.
                        jobHandler.executeJob((inputData == null) ? new HashMap<String, Object>() : inputData, mContext);
                    } else {
                        SbmLogger.logWarning("Can't execute: " + type);
                    }
                } catch (Exception e) {
                    // The exception is logged without its details, and the executor goes on with
                    // later jobs.
                    SbmLogger.logError("Error startJobNow");
                }
            }
        });
    }

    @Override
    @Deprecated
    public void startJobWithContentUriTrigger(final String type, final JobHandlerPolicy policy, final long delayInMillis,
                                              final Map<String, Object> inputData, final String uniqueName, final Uri uri) {

        SbmLogger.logVerbose("WorkManagerWrapper: startJobWithContentUriTrigger: job [type: " + type + "]" +
                " [name: " + uniqueName + "]" +
                " [policy: " + policy + "]" +
                " [delayInMillis " + delayInMillis + "]" +
                " [contentUri " + uri + "]");

        // The true flag also fires the job for changes under descendants of the URI.
        Constraints constraints = new Constraints.Builder().
                addContentUriTrigger(uri, true).build();

        // always run through the work manager
        startOneTimeJob(type, policy, delayInMillis, inputData, uniqueName, constraints, true);
    }


    @Deprecated
    private void startOneTimeJob(JobHandlerPolicy policy, long delayInMillis,
                                 Map<String, Object> inputData, String uniqueName, Class<? extends Service> targetClass) {

        SbmLogger.logVerbose("startOneTimeJob for", targetClass, " policy:", policy);
        Intent intent = new Intent(mContext, targetClass);
        // Copied into a HashMap so the map can go into the intent as a Serializable extra; values
        // must be serializable too.
        HashMap<String, Object> inMap = inputData != null ? new HashMap<>(inputData) : new HashMap<>();
        intent.putExtra("inputData", inMap);
        intent.putExtra("policy", policy.name());
        intent.putExtra("uniqueName", uniqueName);
        // schedule for immediate appended work
        if (delayInMillis <= 0 && policy == JobHandlerPolicy.APPEND) {
            mContext.startService(intent);
        } else {
            // All one-time alarms use request code 1000, so a new one for the same service class
            // matches the pending one, and with FLAG_UPDATE_CURRENT and the cancel below it
            // replaces it instead of adding a second.
            PendingIntent pendingIntent = PendingIntent.getService(mContext, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mAlarmManager.cancel(pendingIntent);
            // RTC alarms do not wake the device; a sleeping device runs the job when it next
            // wakes.
            mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayInMillis, pendingIntent);
        }
    }

    @Deprecated
    private void startOneTimeJob(String type, JobHandlerPolicy policy, long delayInMillis, Map<String, Object> inputData,
                                 String uniqueName, Constraints constraints, boolean workManagerOnly) {
        // work manager for work-manager-only jobs, or on API 26+ without a running foreground service
        if (workManagerOnly || (!foregroundServiceUtils.isForegroundServiceRunning()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            // Example: on API 25 without workManagerOnly the service branch runs even with no
            // foreground service, while on API 26+ it runs only when one is running, since
            // starting a background service there can be refused.
            Class<? extends Worker> targetClass = getWorkerClass(type);
            if (targetClass == null) {
                SbmLogger.logError("WorkManagerWrapper: startOneTimeJob: can't find work for type: " + type + ", skip");
                return;
            }
            startOneTimeJob(type, policy, delayInMillis, inputData, uniqueName, targetClass, constraints);
        } else {
            // otherwise the job runs in a service, started directly or through the alarm service
            Class<? extends Service> targetClass = getServiceClass(type);
            if (targetClass == null) {
                SbmLogger.logError("WorkManagerWrapper: startOneTimeJob: can't find service for type: " + type + ", skip");
                return;
            }
            // Here the policy is passed to the service as an intent extra, since WorkManager
            // uniqueness does not apply.
            startOneTimeJob(policy, delayInMillis, inputData, uniqueName, targetClass);
        }

    }

    @Deprecated
    private void schedule(long initialDelay, long interval, Map<String, Object> inputData, Class<? extends Service> targetClass, int uniqueRequestCode) {

        try {
            SbmLogger.logVerbose("schedule for", targetClass, " [interval:", interval, "]");

            Intent intent = new Intent(mContext, targetClass);
            HashMap<String, Object> inMap = inputData != null ? new HashMap<>(inputData) : new HashMap<>();
            intent.putExtra("inputData", inMap);
            // Each repeated run reaches the service with policy APPEND; the request code, not
            // extras, tells alarms for the same class apart.
            intent.putExtra("policy", JobHandlerPolicy.APPEND.name());
            PendingIntent pendingIntent = PendingIntent.getService(mContext, uniqueRequestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Cancelling first drops any alarm with the same class and request code before the new
            // schedule is set.
            mAlarmManager.cancel(pendingIntent);
            // The first run comes after the initial delay if positive, else one interval from now.
            // Inexact repeating lets the system batch the alarm, so the spacing is approximate.
            long firstDelay = initialDelay > 0 ? initialDelay : interval;
            mAlarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + firstDelay, interval, pendingIntent);
        } catch (Exception e) {
            // Failures are logged only, so the caller is not told the alarm was not set.
            SbmLogger.logErrorWithException("Failed to schedule job", e);
        }
    }
}
