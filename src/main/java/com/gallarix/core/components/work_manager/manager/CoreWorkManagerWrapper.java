/*
 * Maps job-name strings to the concrete Service and Worker classes that the inherited
 * WorkManagerWrapper logic runs for each job. Both lookups accept the same nine names, so every
 * job has a matching Service and a matching Worker. An unknown name is logged and yields null,
 * which callers must handle. The constructor only passes its five arguments to the superclass
 * unchanged.
 */
package com.gallarix.core.components.work_manager.manager;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;

import androidx.work.Worker;

import com.gallarix.core.common.jobs.IJobHandlerFactory;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.service_manager.ClearDataService;
import com.gallarix.core.common.service_manager.DeviceConfigurationService;
import com.gallarix.core.common.service_manager.DeviceMsgQueueService;
import com.gallarix.core.common.service_manager.LoadDexService;
import com.gallarix.core.common.service_manager.ODDDownloadService;
import com.gallarix.core.common.service_manager.RetryMsgQueueService;
import com.gallarix.core.common.service_manager.ServerDetectedAttributesService;
import com.gallarix.core.common.service_manager.StorageScanningService;
import com.gallarix.core.common.service_manager.UploadSamplesService;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.work_manager.manager.WorkManagerWrapper;
import com.gallarix.core.components.work_manager.worker.ClearDataWorker;
import com.gallarix.core.components.work_manager.worker.DeviceConfigurationWorker;
import com.gallarix.core.components.work_manager.worker.DeviceMsgQueueWorker;
import com.gallarix.core.components.work_manager.worker.LoadDexWorker;
import com.gallarix.core.components.work_manager.worker.ODDDownloadWorker;
import com.gallarix.core.components.work_manager.worker.RetryMsgQueueWorker;
import com.gallarix.core.components.work_manager.worker.ServerDetectedAttributesWorker;
import com.gallarix.core.components.work_manager.worker.StorageScanningWorker;
import com.gallarix.core.components.work_manager.worker.UploadSamplesWorker;

import app.logging2.SbmLogger;

/**
 * Despite the deprecation marker, instances are still built through
 * CoreWorkManagerWrapper_Factory.
 */
@Deprecated
public class CoreWorkManagerWrapper extends WorkManagerWrapper {

    public CoreWorkManagerWrapper(Context context, DevicePreferences persistence, AlarmManager alarmManager,
                                  ForegroundServiceUtils foregroundServiceUtils, IJobHandlerFactory jobHandlerFactory) {
        super(context, persistence, alarmManager, foregroundServiceUtils, jobHandlerFactory);
    }

    /**
     * Matching is exact and case-sensitive, so for example "load_dex_job" falls to the default
     * branch. A switch on a String throws NullPointerException when workerName is null, so null is
     * never a usable key here.
     */
    @Override
    public Class<? extends Service> getServiceClass(String workerName) {

        switch (workerName) {
            case "LOAD_DEX_JOB":
                return LoadDexService.class;
            case "DEVICE_MSG_QUEUE_JOB":
                return DeviceMsgQueueService.class;
            case "DATA_CLEAR_JOB":
                return ClearDataService.class;
            case "STORAGE_SCANNING_JOB":
                return StorageScanningService.class;
            case "UPLOAD_SAMPLES_JOB":
                return UploadSamplesService.class;
            case "ODD_DOWNLOAD_JOB":
                return ODDDownloadService.class;
            case "RETRY_MSG_QUEUE_JOB":
                return RetryMsgQueueService.class;
            case "DEVICE_CONFIGURATION_JOB":
                return DeviceConfigurationService.class;
            case "SERVER_DETECTED_ATTRIBUTES_JOB":
                return ServerDetectedAttributesService.class;
            default:
                // An unknown name logs an error and returns null rather than throwing, so the
                // caller decides what an unregistered job means.
                SbmLogger.logError("CoreWorkManagerWrapper getWorkerClass - can find worker for type: " + workerName);
                return null;
        }
    }

    /**
     * Keys must stay in step with getServiceClass. A job name added to only one switch makes one
     * lookup succeed while the other returns null for the same job.
     */
    @Override
    public Class<? extends Worker> getWorkerClass(String workerName) {
        switch (workerName) {
            case "LOAD_DEX_JOB":
                return LoadDexWorker.class;
            case "DEVICE_MSG_QUEUE_JOB":
                return DeviceMsgQueueWorker.class;
            case "DATA_CLEAR_JOB":
                return ClearDataWorker.class;
            case "STORAGE_SCANNING_JOB":
                return StorageScanningWorker.class;
            case "UPLOAD_SAMPLES_JOB":
                return UploadSamplesWorker.class;
            case "ODD_DOWNLOAD_JOB":
                return ODDDownloadWorker.class;
            case "RETRY_MSG_QUEUE_JOB":
                return RetryMsgQueueWorker.class;
            case "DEVICE_CONFIGURATION_JOB":
                return DeviceConfigurationWorker.class;
            case "SERVER_DETECTED_ATTRIBUTES_JOB":
                return ServerDetectedAttributesWorker.class;
            default:
                // As in the service lookup, an unknown or misspelled name gives null after
                // logging, never an exception.
                SbmLogger.logError("CoreWorkManagerWrapper getWorkerClass - can find worker for type: " + workerName);
                return null;
        }
    }
}
