/*
 * Provides static setters that assign each dependency straight into the worker's package-private
 * fields, one method per field. They do no checks and write no other state, so a null argument
 * leaves that field null. All of them must run before doWork, which uses the fields directly.
 */
package com.gallarix.sdk.policy;

import app.deviceproperties.DevicePropertiesReporter;
import app.prefs.PreferencesStore;
import app.remote.PolicyClient;
import app.rootdetection.RootDetectionScheduler;
import app.scan.work.AppListScheduler;

import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.policy.PolicyDownloadScheduler;
import com.gallarix.core.server.LocalServerService;

public final class SdkPolicyDownloadWorker_MembersInjector {
    /**
     * Has to share the worker's package, since the target fields have default access.
     */
    public static void injectPolicyUtils(SdkPolicyDownloadWorker worker, IPolicyUtils policyUtils) {
        worker.policyUtils = policyUtils;
    }

    public static void injectPersistenceManager(SdkPolicyDownloadWorker worker, PreferencesStore persistenceManager) {
        worker.persistenceManager = persistenceManager;
    }

    public static void injectApiClient(SdkPolicyDownloadWorker worker, PolicyClient apiClient) {
        worker.apiClient = apiClient;
    }

    public static void injectLocalServerService(SdkPolicyDownloadWorker worker, LocalServerService localServerService) {
        worker.localServerService = localServerService;
    }

    public static void injectPolicyManager(SdkPolicyDownloadWorker worker, PolicyDownloadScheduler policyManager) {
        worker.policyManager = policyManager;
    }

    public static void injectJobController(SdkPolicyDownloadWorker worker, DevicePropertiesReporter jobController) {
        worker.jobController = jobController;
    }

    public static void injectSdkInitializer(SdkPolicyDownloadWorker worker, RootDetectionScheduler sdkInitializer) {
        worker.sdkInitializer = sdkInitializer;
    }

    public static void injectJobScheduler(SdkPolicyDownloadWorker worker, AppListScheduler jobScheduler) {
        worker.jobScheduler = jobScheduler;
    }
}
