package com.gallarix.core.common.work_manager.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.jobs.IJobHandlerFactory;

import workers.WorkerComponent;
import workers.WorkerModule;

import app.di3.CoreComponentHolder;

import app.logging2.SbmLogger;

/**
 * A base worker that creates the job handler matching its job type
 * through {@link IJobHandlerFactory} and executes it with the worker's input data.
 */
@Deprecated
public abstract class BaseWorker extends Worker {

    /**
     * Fixed at construction and passed to the handler factory on every doWork call.
     */
    private final String jobType;
    /**
     * Package-private so BaseWorker_MembersInjector can set it. It stays null until doWork runs
     * the inject step.
     */
    IJobHandlerFactory mJobHandlerFactory;

    // WorkerComponent doesn't support duplicate call to inject
    private boolean componentWasCreated = false;

    /**
     * Base worker constructor
     *
     * @param context    - the {@link Context}
     * @param jobType    - the type of the job handler to create
     * @param parameters - {@link WorkerParameters}
     */
    public BaseWorker(String jobType, Context context, WorkerParameters parameters) {
        super(context, parameters);
        this.jobType = jobType;
    }

    /**
     * Maps each handler result one-to-one onto a WorkManager Result. An enum constant not listed
     * here throws instead of being treated as failure.
     */
    private Result analyzeJobResult(IJobHandler.JobHandlerResult jobResult) {
        switch (jobResult) {
            case SUCCESS:
                return Result.success();

            case RETRY:
                return Result.retry();

            case FAILURE:
                return Result.failure();

            default:
                throw new IllegalArgumentException(jobResult.name());
        }
    }

    /**
     * Hands out one component per worker instance. The flag is set before the component is built,
     * so any second call throws, even if the first build failed.
     */
    private WorkerComponent getWorkerComponent() {
        if (componentWasCreated) {
            throw new RuntimeException("inject should be only done once");
        }

        componentWasCreated = true;

        return CoreComponentHolder.getCoreComponent().workerComponent(new WorkerModule(this));
    }

    @Override
    public Result doWork() {
        final String JOB_TAG = "BaseWorker: doWork: ";

        // Must run before the factory is used, because mJobHandlerFactory is null until then. A
        // second doWork on the same instance throws here.
        getWorkerComponent().inject(this);

        SbmLogger.logVerbose(JOB_TAG + "jobType:", jobType);
        // get the appropriate handler for the current job
        IJobHandler handler = mJobHandlerFactory.createJobHandler(jobType);

        // validate handler
        if (handler == null) {
            SbmLogger.logError(JOB_TAG + "failed to create job handler with type: " + jobType);
            // Failure rather than retry, so WorkManager does not reschedule this work.
            return Result.failure();
        }

        // the work was stopped: exit with success instead of doing the job
        if (isStopped()) {
            SbmLogger.logVerbose(JOB_TAG + "jobType: " + jobType + " - in stopStatus: exit");
            // Checked only after injection and handler creation, so a stopped worker still builds
            // a handler but never executes it.
            return Result.success();
        }

        // execution time is for logging purposes
        SbmLogger.logInfo(JOB_TAG + "starting work [jobType = " + jobType + "]");
        long executionStart = System.currentTimeMillis();

        // Runs synchronously on the worker's background thread. The input data reaches the handler
        // as its raw key-value map.
        IJobHandler.JobHandlerResult jobHandlerResult = handler.executeJob(getInputData().getKeyValueMap(), getApplicationContext());

        // Wall-clock difference, so a clock change during the job can skew the value or make it
        // negative.
        long executionTime = System.currentTimeMillis() - executionStart;

        SbmLogger.logInfo(JOB_TAG + "finishing work [jobType = " + jobType + "] [result = " + jobHandlerResult +
                "] [took " + executionTime + "ms]");

        return analyzeJobResult(jobHandlerResult);
    }

    @Override
    public void onStopped() {
        // Only logs. A running executeJob is not interrupted and runs to completion.
        super.onStopped();
        SbmLogger.logInfo("BaseWorker: onStopped: jobType: " + jobType + " - stop");
    }
}
