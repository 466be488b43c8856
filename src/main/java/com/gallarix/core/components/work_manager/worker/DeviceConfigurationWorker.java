package com.gallarix.core.components.work_manager.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the DEVICE_CONFIGURATION_JOB job through the work manager.
 */
public class DeviceConfigurationWorker extends BaseWorker {
    public DeviceConfigurationWorker(Context context, WorkerParameters parameters) {
        super("DEVICE_CONFIGURATION_JOB", context, parameters);
    }
}
