package app.jobs;

import com.gallarix.core.common.jobs.ScheduleJobJobHandler;
import dagger.internal.Factory;

import clear.ClearDataJobHandler;
import deviceconfig.DeviceConfigurationJobHandler;
import app.dex.LoadDexJob;
import app.jobs2.DeviceMsgQueueJobHandler;
import app.jobs2.RetryMsgQueueJobHandler;
import app.keepalive.KeepAliveJob;
import elbefen.OddDownloadJobHandler;
import serverattributes.ServerAttributesJob;
import scan.jobs.VelraDorJob;
import wi.UploadSamplesJobHandler;

// DI factory which creates a JobHandlerFactory from the job handler providers
public final class JobHandlerFactoryFactory implements Factory<JobHandlerFactory> {

    /**
     * These hold the inputs for every JobHandlerFactory this class creates, and are passed on
     * unchanged.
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

    /**
     * Each parameter has a distinct generic type, so a swapped argument fails to compile rather
     * than miswiring a handler.
     */
    public JobHandlerFactoryFactory(javax.inject.Provider<ScheduleJobJobHandler> scheduleJobHandlerProvider,
                                    javax.inject.Provider<ClearDataJobHandler> dataClearJobProvider,
                                    javax.inject.Provider<RetryMsgQueueJobHandler> retryMsgQueueJobProvider,
                                    javax.inject.Provider<OddDownloadJobHandler> oddDownloadJobProvider,
                                    javax.inject.Provider<DeviceConfigurationJobHandler> deviceConfigurationJobProvider,
                                    javax.inject.Provider<LoadDexJob> loadDexJobProvider,
                                    javax.inject.Provider<ServerAttributesJob> serverDetectedAttributesJobProvider,
                                    javax.inject.Provider<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider,
                                    javax.inject.Provider<VelraDorJob> storageScanningJobProvider,
                                    javax.inject.Provider<KeepAliveJob> sdkKeepAliveJobProvider,
                                                javax.inject.Provider<UploadSamplesJobHandler> uploadSamplesJobProvider) {
        this.scheduleJobHandlerProvider = scheduleJobHandlerProvider;
        this.dataClearJobProvider = dataClearJobProvider;
        this.retryMsgQueueJobProvider = retryMsgQueueJobProvider;
        this.oddDownloadJobProvider = oddDownloadJobProvider;
        this.deviceConfigurationJobProvider = deviceConfigurationJobProvider;
        this.loadDexJobProvider = loadDexJobProvider;
        this.serverDetectedAttributesJobProvider = serverDetectedAttributesJobProvider;
        this.deviceMsgQueueJobProvider = deviceMsgQueueJobProvider;
        this.storageScanningJobProvider = storageScanningJobProvider;
        this.sdkKeepAliveJobProvider = sdkKeepAliveJobProvider;
        this.uploadSamplesJobProvider = uploadSamplesJobProvider;
    }

    /**
     * Static entry point that only wraps the inputs. No JobHandlerFactory is built until get() is
     * called.
     */
    public static JobHandlerFactoryFactory create(javax.inject.Provider<ScheduleJobJobHandler> scheduleHandlerProvider,
                                                  javax.inject.Provider<ClearDataJobHandler> dataClearJobProvider,
                                                  javax.inject.Provider<RetryMsgQueueJobHandler> retryMsgQueueJobProvider,
                                                  javax.inject.Provider<OddDownloadJobHandler> oddDownloadJobProvider,
                                                  javax.inject.Provider<DeviceConfigurationJobHandler> deviceConfigurationJobProvider,
                                                  javax.inject.Provider<LoadDexJob> loadDexJobProvider,
                                                  javax.inject.Provider<ServerAttributesJob> serverDetectedAttributesJobProvider,
                                                  javax.inject.Provider<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider,
                                                  javax.inject.Provider<VelraDorJob> storageScanningJobProvider,
                                                  javax.inject.Provider<KeepAliveJob> sdkKeepAliveJobProvider,
                                                javax.inject.Provider<UploadSamplesJobHandler> uploadSamplesJobProvider) {
        return new JobHandlerFactoryFactory(scheduleHandlerProvider, dataClearJobProvider,
                retryMsgQueueJobProvider, oddDownloadJobProvider, deviceConfigurationJobProvider,
                loadDexJobProvider, serverDetectedAttributesJobProvider, deviceMsgQueueJobProvider, storageScanningJobProvider, sdkKeepAliveJobProvider,
                uploadSamplesJobProvider);
    }

    /**
     * Builds a JobHandlerFactory directly from the given inputs, without creating this factory.
     */
    public static JobHandlerFactory newInstance(javax.inject.Provider<ScheduleJobJobHandler> scheduleHandlerProvider,
                                                javax.inject.Provider<ClearDataJobHandler> dataClearJobProvider,
                                                javax.inject.Provider<RetryMsgQueueJobHandler> retryMsgQueueJobProvider,
                                                javax.inject.Provider<OddDownloadJobHandler> oddDownloadJobProvider,
                                                javax.inject.Provider<DeviceConfigurationJobHandler> deviceConfigurationJobProvider,
                                                javax.inject.Provider<LoadDexJob> loadDexJobProvider,
                                                javax.inject.Provider<ServerAttributesJob> serverDetectedAttributesJobProvider,
                                                javax.inject.Provider<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider,
                                                javax.inject.Provider<VelraDorJob> storageScanningJobProvider,
                                                javax.inject.Provider<KeepAliveJob> sdkKeepAliveJobProvider,
                                                javax.inject.Provider<UploadSamplesJobHandler> uploadSamplesJobProvider) {
        return new JobHandlerFactory(scheduleHandlerProvider, dataClearJobProvider,
                retryMsgQueueJobProvider, oddDownloadJobProvider, deviceConfigurationJobProvider,
                loadDexJobProvider, serverDetectedAttributesJobProvider, deviceMsgQueueJobProvider, storageScanningJobProvider, sdkKeepAliveJobProvider,
                uploadSamplesJobProvider);
    }

    @Override
    public JobHandlerFactory get() {
        // Each call returns a new JobHandlerFactory. All of them share the same stored inputs.
        return newInstance(scheduleJobHandlerProvider, dataClearJobProvider,
                retryMsgQueueJobProvider, oddDownloadJobProvider, deviceConfigurationJobProvider,
                loadDexJobProvider, serverDetectedAttributesJobProvider, deviceMsgQueueJobProvider, storageScanningJobProvider, sdkKeepAliveJobProvider,
                uploadSamplesJobProvider);
    }
}
