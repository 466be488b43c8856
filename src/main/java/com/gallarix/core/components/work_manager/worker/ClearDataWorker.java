package com.gallarix.core.components.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the DATA_CLEAR_JOB job through the work manager.
 */
public class ClearDataWorker extends BaseWorker {
    public ClearDataWorker(Context context, WorkerParameters parameters) {
        super("DATA_CLEAR_JOB", context, parameters);
    }
}
