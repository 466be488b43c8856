/*
 * Maps a job type string to the Worker class that runs it. It resolves one SDK-specific type
 * itself and delegates every other type to CoreWorkManagerWrapper.
 */
package com.gallarix.sdk.work_manager.manager;

import android.app.AlarmManager;
import android.content.Context;

import androidx.work.Worker;

import com.gallarix.core.common.jobs.IJobHandlerFactory;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.components.work_manager.manager.CoreWorkManagerWrapper;
import com.gallarix.sdk.keepalive.KeepAliveWorker;

import app.logging2.SbmLogger;

public final class SdkWorkManagerWrapper extends CoreWorkManagerWrapper {

    public SdkWorkManagerWrapper(Context context,
                                 DevicePreferences persistenceManager,
                                 AlarmManager alarmManager,
                                 ForegroundServiceUtils foregroundServiceUtils,
                                 IJobHandlerFactory jobHandlerFactory) {
        super(context, persistenceManager, alarmManager, foregroundServiceUtils, jobHandlerFactory);
    }

    @Override
    public Class<? extends Worker> getWorkerClass(String type) {
        Class<? extends Worker> workerClass;
        // Only the exact, case-sensitive literal "SDK_KEEP_ALIVE_JOB" resolves to KeepAliveWorker
        // here; a null type throws a NullPointerException from the string switch.
        switch (type) {
            case "SDK_KEEP_ALIVE_JOB":
                workerClass = KeepAliveWorker.class;
                break;
            default:
                workerClass = super.getWorkerClass(type);
                // A null from the parent means no class is known for the type, so it is logged and
                // null goes back to the caller.
                if (workerClass == null) {
                    SbmLogger.logError("couldn't find worker for type: " + type);
                    return null;
                }
        }

        return workerClass;
    }
}
