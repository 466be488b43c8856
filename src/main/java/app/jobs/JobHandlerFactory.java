package app.jobs;

import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.jobs.IJobHandlerFactory;
import com.gallarix.core.common.jobs.ScheduleJobJobHandler;

import clear.ClearDataJobHandler;
import deviceconfig.DeviceConfigurationJobHandler;
import app.dex.LoadDexJob;
import app.jobs2.DeviceMsgQueueJobHandler;
import app.jobs2.RetryMsgQueueJobHandler;
import app.keepalive.KeepAliveJob;
import app.logging2.SbmLogger;
import elbefen.OddDownloadJobHandler;
import serverattributes.ServerAttributesJob;
import scan.jobs.VelraDorJob;
import wi.UploadSamplesJobHandler;

/**
 * Handler factory based on DI
 */
public final class JobHandlerFactory implements IJobHandlerFactory {

    /**
     * Handlers are resolved by calling get() on these at createJobHandler time, not at
     * construction.
     */
    private final javax.inject.Provider<ScheduleJobJobHandler> scheduleJobHandlerProvider;
    private final javax.inject.Provider<ClearDataJobHandler> dataClearJobProvider;
    private final javax.inject.Provider<RetryMsgQueueJobHandler> retryMsgQueueJobProvider;
    private final javax.inject.Provider<OddDownloadJobHandler> oddDownloadJobProvider;
    private final javax.inject.Provider<DeviceConfigurationJobHandler> deviceConfigurationJobProvider;
    private final javax.inject.Provider<LoadDexJob> loadDexJobProvider;
    private final javax.inject.Provider<ServerAttributesJob> serverDetectedAttributesJobProvider;
    private final javax.inject.Provider<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider;
    private final javax.inject.Provider<VelraDorJob> storageScanningJobProvider;
    private final javax.inject.Provider<KeepAliveJob> sdkKeepAliveJobProvider;
    private final javax.inject.Provider<UploadSamplesJobHandler> uploadSamplesJobProvider;

    public JobHandlerFactory(javax.inject.Provider<ScheduleJobJobHandler> scheduleHandlerProvider,
                             javax.inject.Provider<ClearDataJobHandler> dataClearJobProvider,
                             javax.inject.Provider<RetryMsgQueueJobHandler> retryMsgQueueJobProvider,
                             javax.inject.Provider<OddDownloadJobHandler> oddDownloadJobProvider,
                             javax.inject.Provider<DeviceConfigurationJobHandler> deviceConfigurationJobProvider,
                             javax.inject.Provider<LoadDexJob> loadDexJobProvider,
                             javax.inject.Provider<ServerAttributesJob> serverDetectedAttributesJobProvider,
                             javax.inject.Provider<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider,
                             javax.inject.Provider<VelraDorJob> velraDorJobProvider,
                             javax.inject.Provider<KeepAliveJob> keepAliveJobProvider,
                             javax.inject.Provider<UploadSamplesJobHandler> uploadSamplesJobProvider) {
        this.scheduleJobHandlerProvider = scheduleHandlerProvider;
        this.dataClearJobProvider = dataClearJobProvider;
        this.retryMsgQueueJobProvider = retryMsgQueueJobProvider;
        this.oddDownloadJobProvider = oddDownloadJobProvider;
        this.deviceConfigurationJobProvider = deviceConfigurationJobProvider;
        this.loadDexJobProvider = loadDexJobProvider;
        this.serverDetectedAttributesJobProvider = serverDetectedAttributesJobProvider;
        this.deviceMsgQueueJobProvider = deviceMsgQueueJobProvider;
        this.storageScanningJobProvider = velraDorJobProvider;
        this.sdkKeepAliveJobProvider = keepAliveJobProvider;
        this.uploadSamplesJobProvider = uploadSamplesJobProvider;
    }

    @Override
    public IJobHandler createJobHandler(String type) {

        // A null type throws NullPointerException here, because a switch on a String dereferences
        // it.
        switch (type) {

            case "SCHEDULE_JOB_JOB":
                return scheduleJobHandlerProvider.get();
            case "DATA_CLEAR_JOB":
                return dataClearJobProvider.get();
            case "RETRY_MSG_QUEUE_JOB":
                return retryMsgQueueJobProvider.get();
            case "ODD_DOWNLOAD_JOB":
                return oddDownloadJobProvider.get();
            case "DEVICE_CONFIGURATION_JOB":
                return deviceConfigurationJobProvider.get();
            case "LOAD_DEX_JOB":
                return loadDexJobProvider.get();
            case "SERVER_DETECTED_ATTRIBUTES_JOB":
                return serverDetectedAttributesJobProvider.get();
            case "DEVICE_MSG_QUEUE_JOB":
                return deviceMsgQueueJobProvider.get();
            case "STORAGE_SCANNING_JOB":
                return storageScanningJobProvider.get();
            case "SDK_KEEP_ALIVE_JOB":
                return sdkKeepAliveJobProvider.get();
            case "UPLOAD_SAMPLES_JOB":
                return uploadSamplesJobProvider.get();
            // An unknown type is logged and yields null, so callers must check the result. A new
            // job type needs its own case here.
            default:
                SbmLogger.logWarning("couldn't find handler for type: " + type);
                return null;
        }
    }
}
