/*
 * Schedules, cancels and manually builds BaseWorker subclasses through WorkManager. Every enqueue
 * uses unique work named by buildUniqueName, the worker's simple class name with a OneTime_ or
 * Periodic_ prefix, so each worker class has at most one one-time and one periodic unique entry
 * and cancelWork can reach both. The WorkManager is taken from its Provider on each call rather
 * than held.
 */
package com.gallarix.core.common.work;

import android.annotation.SuppressLint;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.logging2.SbmLogger;
import tracking.WorkManagerInMemoryTracker;
import javax.inject.Provider;

@SuppressLint("RestrictedApi")
public class WorkScheduler {

    private final Provider<WorkManager> workManagerProvider;
    private final WorkManagerInMemoryTracker workerTracker;
    private final WorkerFactory workerFactory;

    public WorkScheduler(Provider<WorkManager> workManagerProvider,
                         WorkManagerInMemoryTracker workerTracker,
                         WorkerFactory workerFactory) {
        this.workManagerProvider = workManagerProvider;
        this.workerTracker = workerTracker;
        this.workerFactory = workerFactory;
    }


    /**
     * Cancels under both the one-time and the periodic name, since the caller does not say which
     * kind was scheduled.
     */
    public void cancelWork(Class<? extends BaseWorker> workerClass) {
        SbmLogger.logInfo("Canceling work [worker=" + workerClass.getSimpleName() + "]");
        cancelUniqueWork(workerClass, true);
        cancelUniqueWork(workerClass, false);
    }

    /**
     * May return null, because WorkerFactory logs and swallows construction errors.
     */
    public <T extends BaseWorker> T createWorker(Class<T> workerClass) {
        SbmLogger.logInfo("Creating worker manually: " + workerClass.getName());
        return workerFactory.createWorker(workerClass);
    }

    public OneTimeWorkRequest.Builder newOneTimeWorkRequestBuilder(Class<? extends BaseWorker> workerClass) {
        return new OneTimeWorkRequest.Builder(workerClass);
    }

    private void cancelUniqueWork(Class<? extends BaseWorker> workerClass,
                                   boolean oneTime) {
        String uniqueName = buildUniqueName(workerClass.getName(), oneTime);
        workManagerProvider.get().cancelUniqueWork(uniqueName);
    }

    public void enqueueOneTimeWork(OneTimeWorkRequest oneTimeWorkRequest,
                                   ExistingWorkPolicy existingWorkPolicy) {
        // Adds a shared tag plus one for the kind of work to the set returned by the request
        // before it is enqueued.
        Set<String> tags = oneTimeWorkRequest.getTags();
        tags.add("global_work_tag");
        tags.add("one_time_work_tag");

        // Example: a worker class a.b.SyncWorker gives OneTime_SyncWorker, and existingWorkPolicy
        // decides what happens if work under that name is already queued.
        String uniqueName = buildUniqueName(oneTimeWorkRequest.getWorkSpec().workerClassName, true);
        SbmLogger.logInfo("Scheduling one time work [uniqueName=" + uniqueName + "]");
        // Only one-time work is reported to the tracker when scheduled; enqueuePeriodicWork does
        // not report it.
        workerTracker.trackScheduledWork(oneTimeWorkRequest.getWorkSpec());
        workManagerProvider.get().enqueueUniqueWork(uniqueName, existingWorkPolicy, oneTimeWorkRequest);
    }

    public PeriodicWorkRequest.Builder newPeriodicWorkRequestBuilder(Class<? extends BaseWorker> workerClass, long repeatEveryMs) {
        return new PeriodicWorkRequest.Builder(workerClass, repeatEveryMs, TimeUnit.MILLISECONDS);
    }

    public void enqueuePeriodicWork(PeriodicWorkRequest periodicWorkRequest,
                                    ExistingPeriodicWorkPolicy existingWorkPolicy) {
        Set<String> tags = periodicWorkRequest.getTags();
        tags.add("global_work_tag");
        tags.add("periodic_work_tag");

        // Same naming with the Periodic_ prefix, so a.b.SyncWorker becomes Periodic_SyncWorker.
        String uniqueName = buildUniqueName(periodicWorkRequest.getWorkSpec().workerClassName, false);
        SbmLogger.logInfo("Scheduling periodic work [uniqueName=" + uniqueName + "]");
        workManagerProvider.get().enqueueUniquePeriodicWork(uniqueName, existingWorkPolicy, periodicWorkRequest);
    }

    /**
     * Names use only the simple class name, so two worker classes with the same simple name in
     * different packages map to the same unique name.
     */
    private String buildUniqueName(String className, boolean oneTime) {
        className = toSimpleName(className);
        if (oneTime) {
            return "OneTime_" + className;
        } else {
            return "Periodic_" + className;
        }
    }

    /**
     * Returns everything after the last dot, or the whole string when there is none, so a.b.C
     * gives C.
     */
    private String toSimpleName(String canonicalClassName) {
        int i = canonicalClassName.lastIndexOf('.');
        if (i == -1) {
            return canonicalClassName;
        }
        return canonicalClassName.substring(i + 1);
    }
}
