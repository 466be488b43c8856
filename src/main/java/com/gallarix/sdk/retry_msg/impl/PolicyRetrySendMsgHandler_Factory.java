/*
 * Builds PolicyRetrySendMsgHandler instances for Dagger from eight Providers, one for each
 * constructor dependency. create wraps the providers in a factory. Each get() call asks every
 * provider for its current object and passes the results to newInstance, which calls the handler's
 * constructor, so each get() yields a new handler; whether the dependencies themselves are shared
 * depends on the providers. All eight types differ, so a mismatched argument order between get,
 * newInstance and the constructor fails to compile rather than silently swapping values.
 */
package com.gallarix.sdk.retry_msg.impl;

import com.gallarix.core.applist.AppListProcessorManager;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.security.root.RootDetectionManager;
import com.gallarix.core.device.DeviceInfoManager;
import com.gallarix.core.policy.PolicyManager;
import com.gallarix.core.server.LocalServerService;
import dagger.internal.Factory;
import com.gallarix.sdk.storage.persistence.PersistenceManager;
import com.gallarix.sdk.api.policy.DownloadPolicyApi;

import javax.inject.Provider;

public final class PolicyRetrySendMsgHandler_Factory implements Factory<PolicyRetrySendMsgHandler> {
    /**
     * Each Provider is resolved only inside get(), not at construction, so dependencies are looked
     * up afresh for every handler built.
     */
    private final Provider<PolicyManager> policyManagerProvider;

    private final Provider<DeviceInfoManager> deviceInfoManagerProvider;

    private final Provider<IPolicyUtils> policyUtilsProvider;

    private final Provider<PersistenceManager> persistenceManagerProvider;

    /**
     * Supplies the constructor's appListProcessorManager argument, despite the shorter field name.
     */
    private final Provider<AppListProcessorManager> appProcessorManagerProvider;

    private final Provider<RootDetectionManager> rootDetectionManagerProvider;

    private final Provider<DownloadPolicyApi> downloadPolicyClientApiMethodProvider;
    private final Provider<LocalServerService> localServerServiceProvider;

    /**
     * Stores the providers as given. Nothing here checks them for null, so a missing provider only
     * shows up when get() runs.
     */
    public PolicyRetrySendMsgHandler_Factory(
            Provider<PolicyManager> policyManagerProvider,
            Provider<DeviceInfoManager> deviceInfoManagerProvider,
            Provider<IPolicyUtils> policyUtilsProvider,
            Provider<PersistenceManager> persistenceManagerProvider,
            Provider<AppListProcessorManager> appProcessorManagerProvider,
            Provider<RootDetectionManager> rootDetectionManagerProvider,
            Provider<DownloadPolicyApi> downloadPolicyClientApiMethodProvider,
            Provider<LocalServerService> localServerServiceProvider) {

        this.policyManagerProvider = policyManagerProvider;
        this.deviceInfoManagerProvider = deviceInfoManagerProvider;
        this.policyUtilsProvider = policyUtilsProvider;
        this.persistenceManagerProvider = persistenceManagerProvider;
        this.appProcessorManagerProvider = appProcessorManagerProvider;
        this.rootDetectionManagerProvider = rootDetectionManagerProvider;
        this.downloadPolicyClientApiMethodProvider = downloadPolicyClientApiMethodProvider;
        this.localServerServiceProvider = localServerServiceProvider;
    }

    /**
     * Resolves the providers in constructor order. A provider that throws aborts the call before
     * any handler is created.
     */
    @Override
    public PolicyRetrySendMsgHandler get() {
        return newInstance(
                policyManagerProvider.get(),
                deviceInfoManagerProvider.get(),
                policyUtilsProvider.get(),
                persistenceManagerProvider.get(),
                appProcessorManagerProvider.get(),
                rootDetectionManagerProvider.get(),
                downloadPolicyClientApiMethodProvider.get(),
                localServerServiceProvider.get());
    }

    /**
     * Static entry point equivalent to the constructor. It only stores the providers and resolves
     * none of them.
     */
    public static PolicyRetrySendMsgHandler_Factory create(
            Provider<PolicyManager> policyManagerProvider,
            Provider<DeviceInfoManager> deviceInfoManagerProvider,
            Provider<IPolicyUtils> policyUtilsProvider,
            Provider<PersistenceManager> persistenceManagerProvider,
            Provider<AppListProcessorManager> appProcessorManagerProvider,
            Provider<RootDetectionManager> rootDetectionManagerProvider,
            Provider<DownloadPolicyApi> downloadPolicyClientApiMethodProvider,
            Provider<LocalServerService> localServerServiceProvider) {

        return new PolicyRetrySendMsgHandler_Factory(
                policyManagerProvider,
                deviceInfoManagerProvider,
                policyUtilsProvider,
                persistenceManagerProvider,
                appProcessorManagerProvider,
                rootDetectionManagerProvider,
                downloadPolicyClientApiMethodProvider,
                localServerServiceProvider);
    }

    /**
     * Builds a handler directly from already-resolved dependencies, bypassing the providers. get()
     * delegates here, so both paths share one construction call whose argument order matches the
     * handler's constructor exactly.
     */
    public static PolicyRetrySendMsgHandler newInstance(
            PolicyManager policyManager,
            DeviceInfoManager deviceInfoManager,
            IPolicyUtils policyUtils,
            PersistenceManager persistenceManager,
            AppListProcessorManager appListProcessorManager,
            RootDetectionManager rootDetectionManager,
            DownloadPolicyApi downloadPolicyClientApiMethod,
            LocalServerService localServerService) {
        return new PolicyRetrySendMsgHandler(
                policyManager,
                deviceInfoManager,
                policyUtils,
                persistenceManager,
                appListProcessorManager,
                rootDetectionManager,
                downloadPolicyClientApiMethod,
                localServerService);
    }
}
