/*
 * Fills in an already constructed SDKRetrySendMsgHandlerFactory with the same four dependencies
 * the factory class supplies. injectMembers sets the three base-class fields through
 * RetrySendMsgHandlerProviderInjector, then the device-configuration provider through this class's
 * own static setter, which the factory's get also calls. The device-configuration field must be
 * set before createRetrySendMsgHandler receives a device-configuration message, since that path
 * calls get on it.
 */
package com.gallarix.sdk.retry_msg.impl.retry_msg;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerProviderInjector;
import com.gallarix.core.retry_msg.impl.GeneralRetrySendMsgHandler;
import com.gallarix.core.retry_msg.impl.ODDRetrySendMsgHandler;
import dagger.MembersInjector;
import com.gallarix.sdk.retry_msg.impl.DeviceConfigurationRetrySendMsgHandler;

import javax.inject.Provider;

public final class SDKRetrySendMsgHandlerFactory_MembersInjector implements MembersInjector<SDKRetrySendMsgHandlerFactory> {
    private final Provider<GeneralRetrySendMsgHandler> generalRetrySendMsgHandlerProvider;
    private final Provider<ODDRetrySendMsgHandler> oddRetrySendMsgHandlerProvider;
    private final Provider<DevicePreferences> persistenceManagerProvider;
    private final Provider<DeviceConfigurationRetrySendMsgHandler> deviceConfigurationRetrySendMsgHandlerProvider;

    public SDKRetrySendMsgHandlerFactory_MembersInjector(
            Provider<GeneralRetrySendMsgHandler> generalRetrySendMsgHandlerProvider,
            Provider<ODDRetrySendMsgHandler> oddRetrySendMsgHandlerProvider,
            Provider<DevicePreferences> persistenceManagerProvider,
            Provider<DeviceConfigurationRetrySendMsgHandler> deviceConfigurationRetrySendMsgHandlerProvider) {
        this.generalRetrySendMsgHandlerProvider = generalRetrySendMsgHandlerProvider;
        this.oddRetrySendMsgHandlerProvider = oddRetrySendMsgHandlerProvider;
        this.persistenceManagerProvider = persistenceManagerProvider;
        this.deviceConfigurationRetrySendMsgHandlerProvider = deviceConfigurationRetrySendMsgHandlerProvider;
    }

    /**
     * Returned as the MembersInjector interface, so callers depend only on injectMembers.
     */
    public static MembersInjector<SDKRetrySendMsgHandlerFactory> create(
            Provider<GeneralRetrySendMsgHandler> generalRetrySendMsgHandlerProvider,
            Provider<ODDRetrySendMsgHandler> oddRetrySendMsgHandlerProvider,
            Provider<DevicePreferences> persistenceManagerProvider,
            Provider<DeviceConfigurationRetrySendMsgHandler> deviceConfigurationRetrySendMsgHandlerProvider) {
        return new SDKRetrySendMsgHandlerFactory_MembersInjector(
                generalRetrySendMsgHandlerProvider,
                oddRetrySendMsgHandlerProvider,
                persistenceManagerProvider,
                deviceConfigurationRetrySendMsgHandlerProvider);
    }

    @Override
    public void injectMembers(SDKRetrySendMsgHandlerFactory instance) {
        // Base-class fields are set first, in the same order as the factory's get, so both paths
        // leave the instance in the same state.
        RetrySendMsgHandlerProviderInjector.injectGeneralRetrySendMsgHandler(instance, generalRetrySendMsgHandlerProvider);
        RetrySendMsgHandlerProviderInjector.injectOddRetrySendMsgHandler(instance, oddRetrySendMsgHandlerProvider);
        // The preferences value is resolved at injection time, while both handler providers are
        // stored unresolved for later use.
        RetrySendMsgHandlerProviderInjector.injectPersistenceManager(instance, persistenceManagerProvider.get());
        injectDeviceConfigurationRetrySendMsgHandler(instance, deviceConfigurationRetrySendMsgHandlerProvider);
    }

    /**
     * Writes the package-private field directly, so this class must stay in the factory's package.
     * A null provider stored here throws NullPointerException only later, when a
     * device-configuration handler is requested.
     */
    public static void injectDeviceConfigurationRetrySendMsgHandler(SDKRetrySendMsgHandlerFactory instance, Provider<DeviceConfigurationRetrySendMsgHandler> deviceConfigurationRetrySendMsgHandler) {
        instance.deviceConfigurationRetrySendMsgHandler = deviceConfigurationRetrySendMsgHandler;
    }
}
