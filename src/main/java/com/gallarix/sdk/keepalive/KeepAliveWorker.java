package com.gallarix.sdk.keepalive;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.gallarix.core.common.work_manager.worker.BaseWorker;

/**
 * Runs the SDK_KEEP_ALIVE_JOB job through the work manager.
 */
public class KeepAliveWorker extends BaseWorker {
    public KeepAliveWorker(Context context, WorkerParameters parameters) {
        super("SDK_KEEP_ALIVE_JOB", context, parameters);
    }
}
