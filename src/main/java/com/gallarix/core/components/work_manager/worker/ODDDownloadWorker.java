package com.gallarix.core.components.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the ODD_DOWNLOAD_JOB job through the work manager.
 */
public class ODDDownloadWorker extends BaseWorker {
    public ODDDownloadWorker(Context context, WorkerParameters parameters) {
        super("ODD_DOWNLOAD_JOB", context, parameters);
    }
}
