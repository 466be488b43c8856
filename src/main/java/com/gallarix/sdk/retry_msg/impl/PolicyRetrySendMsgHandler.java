/*
 * Fetches the policy from the server and, only when its last-modified time differs from the stored
 * one, parses it and records the new time. A successful parse first notifies the local server,
 * then runs whichever follow-up jobs the stored post-policy actions ask for: app list processing,
 * device info update and root detection. Any failure on this path reports the failure to the local
 * server and asks the policy manager for another download, so the retry loop depends on handleMsg
 * catching what downloadPolicy rethrows.
 */
package com.gallarix.sdk.retry_msg.impl;

import com.gallarix.core.applist.AppListProcessorManager;
import com.gallarix.core.infra.log.Logger;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.exceptions.PolicyDownloadException;
import com.gallarix.core.security.root.RootDetectionManager;
import com.gallarix.core.device.DeviceInfoManager;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.model.policy.Policy;
import com.gallarix.core.policy.PolicyManager;
import com.gallarix.core.retry.PolicyRetryMsgHandler;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.infra.storage.PersistenceConstants.SettingKey;
import com.gallarix.sdk.storage.persistence.PersistenceManager;
import com.gallarix.sdk.api.policy.DownloadPolicyApi;
import com.gallarix.sdk.api.policy.DownloadPolicyRequest;
import com.gallarix.sdk.api.policy.response.actions.PostPolicyActions;

public class PolicyRetrySendMsgHandler implements PolicyRetryMsgHandler {
    private static final String TAG = PolicyRetrySendMsgHandler.class.getSimpleName();
    private PolicyManager policyManager;
    private DeviceInfoManager deviceInfoManager;
    private final PersistenceManager persistenceManager;
    private final AppListProcessorManager appListProcessorManager;
    private IPolicyUtils policyUtils;
    private RootDetectionManager rootDetectionManager;
    private DownloadPolicyApi downloadPolicyClientApiMethod;
    private LocalServerService localServerService;


    public PolicyRetrySendMsgHandler(
            PolicyManager policyManager,
            DeviceInfoManager deviceInfoManager,
            IPolicyUtils policyUtils,
            PersistenceManager persistenceManager,
            AppListProcessorManager appListProcessorManager,
            RootDetectionManager rootDetectionManager,
            DownloadPolicyApi downloadPolicyClientApiMethod,
            LocalServerService localServerService) {

        this.policyManager = policyManager;
        this.deviceInfoManager = deviceInfoManager;
        this.persistenceManager = persistenceManager;
        this.appListProcessorManager = appListProcessorManager;
        this.policyUtils = policyUtils;
        this.rootDetectionManager = rootDetectionManager;
        this.downloadPolicyClientApiMethod = downloadPolicyClientApiMethod;
        this.localServerService = localServerService;

    }

    /**
     * Turns any parsing exception into a false result after logging it, so downloadPolicy leaves
     * the stored last-modified time unchanged instead of propagating the error.
     */
    private boolean parsePolicy(Policy policy) {
        try {
            policyUtils.parsePolicy(policy);
            return true;
        } catch (Exception e) {
            Logger.error("error in parsing policy", e);
            return false;
        }
    }

    /**
     * Passes this class's simple name as the caller identifier to the app list processor.
     */
    private void runAppListProcessorNow() {
        Logger.info("starting AppListProcessorJob now");
        appListProcessorManager.runNow(TAG);
    }

    /**
     * Synchronized so that two concurrent calls cannot both parse and store a policy at the same
     * time. Returns true only when a policy with a new timestamp was parsed. A null response, an
     * unchanged timestamp or a failed parse gives false. Any exception from the request or from
     * storage is rethrown as PolicyDownloadException.
     */
    @Override
    synchronized public boolean downloadPolicy() {
        try {
            //download policy
            Policy policy = downloadPolicyClientApiMethod.clientSideInvoke(new DownloadPolicyRequest(), persistenceManager.getDownloadPolicyParams());
            long prevLastModifyTime = persistenceManager.getLong(SettingKey.POLICY_LAST_MODIFIED);

            //result == null means that there's no update and it is fine
            if ((policy != null)) {
                Long lastModifiedTime = policy.getLastModifiedTime();
                Logger.info("Last modified policy: " + " Prev: " + prevLastModifyTime + " LastModified: " + lastModifiedTime);

                // Example: if 1000 is stored and 1000 is received, parsing is skipped and the
                // method returns false at the end. If 2000 is received, the policy is parsed and
                // 2000 is stored only on success, so a failed parse is tried again on the next
                // retry.
                if (prevLastModifyTime != lastModifiedTime) {
                    //Parse the response
                    boolean success = parsePolicy(policy);
                    if (success) {
                        persistenceManager.putLong(SettingKey.POLICY_LAST_MODIFIED, lastModifiedTime);
                    }

                    return success;
                }
            } else {
                Logger.info("No need to download policy");
            }
        } catch (Exception e) {
            Logger.info("Error in downloading policy", e);

            throw new PolicyDownloadException(e);
        }

        return false;
    }

    /**
     * Returns true on every path. Failures are reported through onPolicyDownloadFailed and
     * retryPolicyDownload, not through the return value.
     */
    @Override
    public boolean handleMsg(RetryMsg msg) {

        try {
            Logger.info("PolicyRetrySendMsgHandler: Downloading policy");
            boolean policyDownloaded = downloadPolicy();

            // Follow-up actions run only after a newly parsed policy, and the local server hears
            // of the download before any of them start.
            if (policyDownloaded) {
                localServerService.onPolicyDownloaded();

                // Run the app list processor if needed
                PostPolicyActions postAction = persistenceManager.getPostPolicyActions();
                if (postAction.shouldRunAppListProcessor()) {
                    runAppListProcessorNow();
                }

                // Update device info if needed
                if (postAction.shouldUpdateDeviceInfo()) {
                    deviceInfoManager.updateDeviceInfo();
                }

                // Execute Root Detection if needed
                if (postAction.shouldRunRootDetection()) {
                    rootDetectionManager.runRootDetection();
                }
            }
        } catch (Exception e) {
            Logger.info("Downloading error policy, retrying...\n", e);
            localServerService.onPolicyDownloadFailed();
            policyManager.retryPolicyDownload();
        }

        return true;
    }
}
