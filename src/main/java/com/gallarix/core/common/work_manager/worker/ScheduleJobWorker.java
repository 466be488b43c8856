package com.gallarix.core.common.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

/**
 * Runs delayed and periodic jobs through {@link com.gallarix.core.common.jobs.ScheduleJobJobHandler}.
 */
public class ScheduleJobWorker extends BaseWorker {
    public ScheduleJobWorker(Context context, WorkerParameters parameters) {
        super("SCHEDULE_JOB_JOB", context, parameters);
    }
}
