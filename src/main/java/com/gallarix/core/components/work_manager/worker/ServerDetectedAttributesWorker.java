package com.gallarix.core.components.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the SERVER_DETECTED_ATTRIBUTES_JOB job through the work manager.
 */
public class ServerDetectedAttributesWorker extends BaseWorker {
    public ServerDetectedAttributesWorker(Context context, WorkerParameters parameters) {
        super("SERVER_DETECTED_ATTRIBUTES_JOB", context, parameters);
    }
}
