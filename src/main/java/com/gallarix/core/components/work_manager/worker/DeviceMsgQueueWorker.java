package com.gallarix.core.components.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the DEVICE_MSG_QUEUE_JOB job through the work manager.
 */
public class DeviceMsgQueueWorker extends BaseWorker {
    public DeviceMsgQueueWorker(Context context, WorkerParameters parameters) {
        super("DEVICE_MSG_QUEUE_JOB", context, parameters);
    }
}
