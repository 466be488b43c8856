package com.gallarix.core.components.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the UPLOAD_SAMPLES_JOB job through the work manager.
 */
public class UploadSamplesWorker extends BaseWorker {
    public UploadSamplesWorker(Context context, WorkerParameters parameters) {
        super("UPLOAD_SAMPLES_JOB", context, parameters);
    }
}
