package com.gallarix.core.components.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the LOAD_DEX_JOB job through the work manager.
 */
public class LoadDexWorker extends BaseWorker {
    public LoadDexWorker(Context context, WorkerParameters parameters) {
        super("LOAD_DEX_JOB", context, parameters);
    }
}
