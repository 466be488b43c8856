/*
 * Runs the job with type DEVICE_CONFIGURATION_JOB, which fetches the device configuration for the
 * hashed device id, turns it into a set of setting strings and uses that set to start or schedule
 * dependent work. executeJob is the entry point: it records the attempt number and calls
 * fetchConfiguration, which runs hasConfigChanged before applyConfiguration. Any exception is
 * turned into a RETRY result after the local server service is notified. The attempt counter is
 * the only mutable state, and the synchronized entry method guards it.
 */
package deviceconfig;

import android.app.Application;
import android.content.Context;

import androidx.work.Data;

import app.dex.DexLoader;
import app.prefs.PreferencesStore;

import clipboard.ClipboardProtector;

import com.gallarix.core.common.jobs.IJobHandler;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.configuration.DeviceConfigurationManager;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.core.policy.PolicyDownloadScheduler;
import com.gallarix.core.retry_msg.RetryMsgQueueScheduler;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.server.apis.IDeviceConfigurationClientApiMethod;
import com.gallarix.core.shared.apis.DeviceConfigurationApi;
import com.gallarix.sdk.policy.SdkPolicyDownloadWorker;

import java.util.HashSet;
import java.util.Map;

import server.config.DeviceConfiguration;

import collections.MapUtils;

import app.logging2.SbmLogger;

public final class DeviceConfigurationJobHandler implements com.gallarix.core.common.jobs.IJobHandler {
    private final PreferencesStore configStore;
    private final IDeviceConfigurationClientApiMethod configClient;
    private final Utils utils;
    private final LocalServerService serverService;
    private final DeviceConfigurationManager configManager;
    private final PolicyDownloadScheduler policyManager;
    private final WorkScheduler workManager;
    private final OddYaraDownloader policyHandler;
    private final RetryMsgQueueScheduler retryManager;
    private final DexLoader jobTracker;
    /**
     * Attempt number of the current run, one more than the retry_count passed in; it is written
     * and logged only inside the synchronized executeJob.
     */
    private int attemptCount;
    private final ClipboardProtector appInitializer;
    private final Context context;

    public DeviceConfigurationJobHandler(PreferencesStore configStore,
                                         IDeviceConfigurationClientApiMethod configClient,
                                         Utils utils,
                                         LocalServerService serverService,
                                         DeviceConfigurationManager configManager,
                                         PolicyDownloadScheduler policyManager,
                                         WorkScheduler workManager,
                                         OddYaraDownloader policyHandler,
                                         RetryMsgQueueScheduler retryManager,
                                         DexLoader jobTracker,
                                         ClipboardProtector appInitializer,
                                         Context context) {
        this.configStore = configStore;
        this.configClient = configClient;
        this.utils = utils;
        this.serverService = serverService;
        this.configManager = configManager;
        this.policyManager = policyManager;
        this.workManager = workManager;
        this.policyHandler = policyHandler;
        this.retryManager = retryManager;
        this.jobTracker = jobTracker;
        this.attemptCount = 0;
        this.appInitializer = appInitializer;
        this.context = context;
    }

    private void fetchConfiguration() {
        DeviceConfigurationApi.Input input = new DeviceConfigurationApi.Input(this.utils.getHashedDeviceId());
        // The result is cast to DeviceConfiguration. A result of another type throws
        // ClassCastException, a null result makes hasConfigChanged throw, and both reach the catch
        // in executeJob, which returns RETRY.
        DeviceConfiguration config = (DeviceConfiguration) this.configClient.clientSideInvoke(input, this.configStore.getLegacyEmptyValue());
        // This is computed before toSettingsSet and the apply steps run, so nothing those steps
        // store can affect the comparison; the flag is only passed on to scheduleDaily.
        boolean hasConfigChanged = hasConfigChanged(config);
        HashSet<String> settings = this.configStore.toSettingsSet(config);

        SbmLogger.logInfo("device configuration are loaded");

        this.serverService.onDeviceConfigurationReceived(false, settings);
        applyConfiguration(settings);
        this.configManager.scheduleDaily(hasConfigChanged);
    }

    /**
     * Steps run strictly in order and nothing is undone if a later one throws, so a failure can
     * leave components active while executeJob still reports RETRY.
     */
    private void applyConfiguration(HashSet<String> hashSet) {
        SbmLogger.logVerbose("activating components");
        this.configStore.setComponentsActive(true);

        // download the policy right away through the SDK worker, or leave it to the scheduler
        if(this.configStore.isSdkPolicyDownloadEnabled()) {
            SdkPolicyDownloadWorker policyDownloadWorker = this.workManager.createWorker(SdkPolicyDownloadWorker.class);
            if(policyDownloadWorker != null) {
                // doWork runs directly on the calling thread with empty input data, and its
                // returned result is ignored.
                policyDownloadWorker.doWork(Data.EMPTY);
            } else {
                // A null worker is only logged; the remaining steps below still run.
                SbmLogger.logError("Failed to create policy download worker: " + SdkPolicyDownloadWorker.class.getSimpleName());
            }
        } else {
            this.policyManager.scheduleOneTimeDownload();
        }

        this.jobTracker.loadDex("DeviceConfigurationJobHandler");
        this.policyHandler.startDownload();
        this.policyManager.schedulePeriodicDownload(hashSet);
        this.policyHandler.scheduleDownload(hashSet);
        this.retryManager.scheduleHourlyRetry();
        // Only an Application context is passed to updateApplication; for any other Context this
        // step is skipped.
        if(context instanceof Application) {
            Application app = (Application)context;
            appInitializer.updateApplication(app);
        }
    }

    /**
     * Returns true when the stored interval differs from the fetched one; for example, a stored 12
     * and a fetched 24 give true.
     */
    private boolean hasConfigChanged(DeviceConfiguration config) {
        boolean configChanged = this.configStore.getDynamicConfigurationInterval() != config.getDynamicConfigurationInterval();
        return configChanged;
    }

    @Override
    public synchronized IJobHandler.JobHandlerResult executeJob(Map<String, Object> messageExtraData, Context context) {
        try {
            SbmLogger.logInfo("Starting the DeviceConfigurationJob");
            // retry_count defaults to 0 when absent, so a first run logs try 1 and a retry_count
            // of 2 logs try 3. A non-Integer value throws inside the try and yields RETRY.
            this.attemptCount = ((Integer)MapUtils.get(messageExtraData, "retry_count", Integer.valueOf(0))).intValue() + 1;
            SbmLogger.logInfo("Running DeviceConfigurationService, try: " + this.attemptCount);
            this.fetchConfiguration();
            return IJobHandler.JobHandlerResult.SUCCESS;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to execute Device Configuration job", e);
            // Exceptions from fetching or applying are logged, reported to the server service and
            // returned as RETRY instead of propagating to the caller.
            this.serverService.onDeviceConfigurationFailed();
            return IJobHandler.JobHandlerResult.RETRY;
        }
    }

    @Override
    public String getJobHandlerType() {
        return "DEVICE_CONFIGURATION_JOB";
    }
}
