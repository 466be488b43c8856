/*
 * Runs as a WorkManager worker that downloads the policy, parses it only when its modification
 * time differs from the stored one, and then starts the detections the policy enables.
 * Dependencies are field-injected in the constructor. doWork calls downloadPolicy, which reports
 * whether a changed policy was parsed, and only on true does it notify the local server service
 * and start the app-list, device-property and root jobs according to the detection-types config.
 * Any failure, including a download error rethrown as PolicyDownloadException, is reported to the
 * service and turned into a retry result.
 */
package com.gallarix.sdk.policy;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.deviceproperties.DevicePropertiesReporter;
import app.di.SdkPolicyDownloadSubcomponent;
import app.prefs.PreferencesStore;
import app.remote.PolicyClient;
import app.remote.PolicyInput;
import app.rootdetection.RootDetectionScheduler;
import app.scan.work.AppListScheduler;
import detection.config.DetectionTypesConfig;
import app.logging2.SbmLogger;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.exceptions.PolicyDownloadException;
import com.gallarix.core.model.policy.Policy;
import com.gallarix.core.policy.PolicyDownloadScheduler;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.sdk.BaseSdkWorker;

public class SdkPolicyDownloadWorker extends BaseSdkWorker {
    public static final String TAG = SdkPolicyDownloadWorker.class.getSimpleName();

    /**
     * Static, so policy downloads from every worker instance in the process run one at a time, and
     * the read-compare-write of the stored modification time is never interleaved.
     */
    private static final Object lock = new Object();

    IPolicyUtils policyUtils;
    PreferencesStore persistenceManager;
    PolicyClient apiClient;
    LocalServerService localServerService;
    PolicyDownloadScheduler policyManager;
    DevicePropertiesReporter jobController;
    RootDetectionScheduler sdkInitializer;
    AppListScheduler jobScheduler;

    public SdkPolicyDownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
        // runSdkTask may return null, and then nothing is injected and every dependency field
        // stays null.
        SdkPolicyDownloadSubcomponent subcomponent = runSdkTask();
        if (subcomponent != null) {
            subcomponent.inject(this);
        }
    }

    /**
     * Logs any parse error and turns it into a false result for downloadPolicy.
     */
    private boolean parseAndStorePolicy(Policy policy) {
        try {
            policyUtils.parsePolicy(policy);
            return true;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("error in parsing policy", e);
            return false;
        }
    }

    /**
     * Downloads the policy and parses it if it changed since the last stored one.
     *
     * @return - true if a changed policy was parsed, false otherwise.
     */
    private boolean downloadPolicy() {
        synchronized (lock) {
            try {
                Policy policy = apiClient.clientSideInvoke(new PolicyInput(), persistenceManager.getLegacyEmptyValue());
                long prevLastModified = persistenceManager.getLong(DevicePreferences.LongSettingKey.POLICY_LAST_MODIFIED);
                if (null != policy) {
                    Long lastModifiedTime = policy.getLastModifiedTime();
                    SbmLogger.logInfo("Last modified policy: " + " Prev: " + prevLastModified + " LastModified: " + lastModifiedTime);
                    // Parse the policy only if its modification time differs from the stored one
                    if (prevLastModified != lastModifiedTime) {
                        boolean updated = parseAndStorePolicy(policy);
                        if (updated) {
                            // Saved only after a successful parse, so a failed parse keeps the old
                            // time and a later run tries the same policy again.
                            persistenceManager.setLong(DevicePreferences.LongSettingKey.POLICY_LAST_MODIFIED, lastModifiedTime);
                        }
                        return updated;
                    }
                } else {
                    SbmLogger.logInfo("No need to download policy");
                }
            } catch (Exception policyDownloadException) {
                SbmLogger.logWarningWithException("Error in downloading policy", policyDownloadException);
                // Wrapping passes the failure up to doWork, whose catch turns it into a retry.
                throw new PolicyDownloadException(policyDownloadException);
            }
            return false;
        }
    }

    private void startAppListProcessor() {
        SbmLogger.logInfo("starting AppListProcessorJob now");
        jobScheduler.scheduleOneTimeJob(TAG);
    }

    @Override
    public ListenableWorker.Result doWork(Data input) {
        try {
            SbmLogger.logInfo("PolicyRetrySendMsgHandler: Downloading policy");
            boolean isUpdated = downloadPolicy();
            if (isUpdated) {
                // Runs before any detection job starts, so the service hears about the new policy
                // first.
                localServerService.onPolicyDownloaded();
            } else {
                // nothing to do
                return ListenableWorker.Result.success();
            }

            // start doing stuff after handling policy download event
            DetectionTypesConfig detectionTypesConfig = persistenceManager.getDetectionTypesConfig();
            // Each flag is checked on its own, so any combination of the three jobs may start.
            if (detectionTypesConfig.isAppsEnabled()) {
                startAppListProcessor();
            }
            if (detectionTypesConfig.isPropertiesEnabled()) {
                jobController.runReportNow();
            }
            if (detectionTypesConfig.isRootEnabled()) {
                sdkInitializer.runRootDetectionNow();
            }

            return ListenableWorker.Result.success();
        } catch (Exception e) {
            SbmLogger.logWarningWithException("Downloading error policy, retrying...\n", e);
            localServerService.onPolicyDownloadFailed();
            // Returning retry lets WorkManager run the work again later under its backoff policy.
            return ListenableWorker.Result.retry();
        }

    }
}
