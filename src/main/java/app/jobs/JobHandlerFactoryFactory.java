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

// DI factory which creates a JobHandlerFactory from the job handler providers
public final class JobHandlerFactoryFactory implements Factory<JobHandlerFactory> {

    /**
     * These hold the inputs for every JobHandlerFactory this class creates, and are passed on
     * unchanged.
     */
    private final vf.a_2<ScheduleJobJobHandler> scheduleJobHandlerProvider;
    private final vf.a_2<ClearDataJobHandler> dataClearJobProvider;
    private final vf.a_2<RetryMsgQueueJobHandler> retryMsgQueueJobProvider;
    private final vf.a_2<OddDownloadJobHandler> oddDownloadJobProvider;
    private final vf.a_2<DeviceConfigurationJobHandler> deviceConfigurationJobProvider;
    private final vf.a_2<LoadDexJob> loadDexJobProvider;
    private final vf.a_2<ServerAttributesJob> serverDetectedAttributesJobProvider;
    private final vf.a_2<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider;
    private final vf.a_2<VelraDorJob> storageScanningJobProvider;
    private final vf.a_2<KeepAliveJob> sdkKeepAliveJobProvider;

    /**
     * Each parameter has a distinct generic type, so a swapped argument fails to compile rather
     * than miswiring a handler.
     */
    public JobHandlerFactoryFactory(vf.a_2<ScheduleJobJobHandler> scheduleJobHandlerProvider,
                                    vf.a_2<ClearDataJobHandler> dataClearJobProvider,
                                    vf.a_2<RetryMsgQueueJobHandler> retryMsgQueueJobProvider,
                                    vf.a_2<OddDownloadJobHandler> oddDownloadJobProvider,
                                    vf.a_2<DeviceConfigurationJobHandler> deviceConfigurationJobProvider,
                                    vf.a_2<LoadDexJob> loadDexJobProvider,
                                    vf.a_2<ServerAttributesJob> serverDetectedAttributesJobProvider,
                                    vf.a_2<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider,
                                    vf.a_2<VelraDorJob> storageScanningJobProvider,
                                    vf.a_2<KeepAliveJob> sdkKeepAliveJobProvider) {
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
    }

    /**
     * Static entry point that only wraps the inputs. No JobHandlerFactory is built until get() is
     * called.
     */
    public static JobHandlerFactoryFactory create(vf.a_2<ScheduleJobJobHandler> scheduleHandlerProvider,
                                                  vf.a_2<ClearDataJobHandler> dataClearJobProvider,
                                                  vf.a_2<RetryMsgQueueJobHandler> retryMsgQueueJobProvider,
                                                  vf.a_2<OddDownloadJobHandler> oddDownloadJobProvider,
                                                  vf.a_2<DeviceConfigurationJobHandler> deviceConfigurationJobProvider,
                                                  vf.a_2<LoadDexJob> loadDexJobProvider,
                                                  vf.a_2<ServerAttributesJob> serverDetectedAttributesJobProvider,
                                                  vf.a_2<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider,
                                                  vf.a_2<VelraDorJob> storageScanningJobProvider,
                                                  vf.a_2<KeepAliveJob> sdkKeepAliveJobProvider) {
        return new JobHandlerFactoryFactory(scheduleHandlerProvider, dataClearJobProvider,
                retryMsgQueueJobProvider, oddDownloadJobProvider, deviceConfigurationJobProvider,
                loadDexJobProvider, serverDetectedAttributesJobProvider, deviceMsgQueueJobProvider, storageScanningJobProvider, sdkKeepAliveJobProvider);
    }

    /**
     * Builds a JobHandlerFactory directly from the given inputs, without creating this factory.
     */
    public static JobHandlerFactory newInstance(vf.a_2<ScheduleJobJobHandler> scheduleHandlerProvider,
                                                vf.a_2<ClearDataJobHandler> dataClearJobProvider,
                                                vf.a_2<RetryMsgQueueJobHandler> retryMsgQueueJobProvider,
                                                vf.a_2<OddDownloadJobHandler> oddDownloadJobProvider,
                                                vf.a_2<DeviceConfigurationJobHandler> deviceConfigurationJobProvider,
                                                vf.a_2<LoadDexJob> loadDexJobProvider,
                                                vf.a_2<ServerAttributesJob> serverDetectedAttributesJobProvider,
                                                vf.a_2<DeviceMsgQueueJobHandler> deviceMsgQueueJobProvider,
                                                vf.a_2<VelraDorJob> storageScanningJobProvider,
                                                vf.a_2<KeepAliveJob> sdkKeepAliveJobProvider) {
        return new JobHandlerFactory(scheduleHandlerProvider, dataClearJobProvider,
                retryMsgQueueJobProvider, oddDownloadJobProvider, deviceConfigurationJobProvider,
                loadDexJobProvider, serverDetectedAttributesJobProvider, deviceMsgQueueJobProvider, storageScanningJobProvider, sdkKeepAliveJobProvider);
    }

    @Override
    public JobHandlerFactory get() {
        // Each call returns a new JobHandlerFactory. All of them share the same stored inputs.
        return newInstance(scheduleJobHandlerProvider, dataClearJobProvider,
                retryMsgQueueJobProvider, oddDownloadJobProvider, deviceConfigurationJobProvider,
                loadDexJobProvider, serverDetectedAttributesJobProvider, deviceMsgQueueJobProvider, storageScanningJobProvider, sdkKeepAliveJobProvider);
    }
}
