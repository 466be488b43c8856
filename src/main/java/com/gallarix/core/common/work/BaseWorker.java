/*
 * Wraps each WorkManager run of a subclass: doWork skips stopped work, refuses to run unless
 * setComponentWasCreated was called first, then delegates to doWork(Data), logs the outcome and
 * turns any Throwable into a failure. The tracker field is assigned from outside by
 * BaseWorkerMembersInjector and records every run that passes both checks, whatever its result.
 */
package com.gallarix.core.common.work;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.logging2.SbmLogger;
import tracking.WorkManagerInMemoryTracker;

public abstract class BaseWorker extends Worker {

    /**
     * Package-private so the injector can assign it, and it must be set before a run reaches the
     * finally block that uses it.
     */
    WorkManagerInMemoryTracker workManagerInMemoryTracker;

    private boolean componentWasCreated = false;

    public BaseWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        // A stopped worker reports success and is not tracked, because it returns before the timed
        // block starts.
        if (isStopped()) {
            SbmLogger.logVerbose("Worker " + this.getClass().getSimpleName() + " is stopped, canceling");
            return Result.success();
        }

        // Subclasses must call setComponentWasCreated, normally through getWorkerComponent, before
        // the run; otherwise it fails without calling doWork(Data).
        if (!componentWasCreated) {
            SbmLogger.logWarning("Cannot execute worker " + this.getClass().getSimpleName() + " without injecting dependencies");
            return Result.failure();
        }
        long startTime = System.currentTimeMillis();
        try {
            SbmLogger.logInfo("Worker " + this.getClass().getSimpleName() + " starting");
            Result result = doWork(getInputData());
            SbmLogger.logInfo("Worker " + this.getClass().getSimpleName() + " is done [result=" + result + "]");
            return result;
        } catch (Throwable t) {
            SbmLogger.logErrorWithException("Worker " + this.getClass().getSimpleName() + " failed to execute", t);
            return Result.failure();
        } finally {
            // Runs on success, failure and thrown errors alike, recording the worker class, input,
            // start time and attempt count.
            workManagerInMemoryTracker.trackWorkerRun(this.getClass(), getInputData(), startTime, getRunAttemptCount());
        }
    }

    public abstract Result doWork(Data inputData);

    /**
     * Allows injection once: the first call sets the flag, and any later call throws
     * RuntimeException.
     */
    protected void setComponentWasCreated() {
        if (componentWasCreated) {
            throw new RuntimeException("inject should be only done once");
        } else {
            componentWasCreated = true;
        }
    }
}
