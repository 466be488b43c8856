package com.gallarix.core.components.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the STORAGE_SCANNING_JOB job through the work manager.
 */
public class StorageScanningWorker extends BaseWorker {
    public StorageScanningWorker(Context context, WorkerParameters parameters) {
        super("STORAGE_SCANNING_JOB", context, parameters);
    }
}
