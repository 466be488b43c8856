/*
 * Builds SDKRetrySendMsgHandlerFactory with its no-argument constructor and then fills in its
 * fields. get first injects the three base-class dependencies through
 * RetrySendMsgHandlerProviderInjector and then the subclass's device-configuration provider, so an
 * instance returned from get has all four set. Handler providers are passed on unresolved, so
 * handlers are built only when a message type asks for one, while the preferences provider is
 * resolved during get.
 */
package com.gallarix.sdk.retry_msg.impl.retry_msg;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerProviderInjector;
import com.gallarix.core.retry_msg.impl.GeneralRetrySendMsgHandler;
import com.gallarix.core.retry_msg.impl.ODDRetrySendMsgHandler;
import dagger.internal.Factory;
import com.gallarix.sdk.retry_msg.impl.DeviceConfigurationRetrySendMsgHandler;

import javax.inject.Provider;

public final class SDKRetrySendMsgHandlerFactory_Factory implements Factory<SDKRetrySendMsgHandlerFactory> {
    private final Provider<GeneralRetrySendMsgHandler> generalRetrySendMsgHandlerProvider;
    private final Provider<ODDRetrySendMsgHandler> oddRetrySendMsgHandlerProvider;
    private final Provider<DevicePreferences> persistenceManagerProvider;
    private final Provider<DeviceConfigurationRetrySendMsgHandler> deviceConfigurationRetrySendMsgHandlerProvider;

    public SDKRetrySendMsgHandlerFactory_Factory(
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
     * Static shortcut for the constructor, taking the same four providers in the same order.
     */
    public static SDKRetrySendMsgHandlerFactory_Factory create(
            Provider<GeneralRetrySendMsgHandler> generalRetrySendMsgHandlerProvider,
            Provider<ODDRetrySendMsgHandler> oddRetrySendMsgHandlerProvider,
            Provider<DevicePreferences> persistenceManagerProvider,
            Provider<DeviceConfigurationRetrySendMsgHandler> deviceConfigurationRetrySendMsgHandlerProvider) {
        return new SDKRetrySendMsgHandlerFactory_Factory(
                generalRetrySendMsgHandlerProvider,
                oddRetrySendMsgHandlerProvider,
                persistenceManagerProvider,
                deviceConfigurationRetrySendMsgHandlerProvider);
    }

    /**
     * Returns a bare instance with no dependencies set, so it must go through get or the members
     * injector before it is asked for handlers.
     */
    public static SDKRetrySendMsgHandlerFactory newInstance() {
        return new SDKRetrySendMsgHandlerFactory();
    }

    @Override
    public SDKRetrySendMsgHandlerFactory get() {
        SDKRetrySendMsgHandlerFactory instance = newInstance();
        RetrySendMsgHandlerProviderInjector.injectGeneralRetrySendMsgHandler(instance, generalRetrySendMsgHandlerProvider);
        RetrySendMsgHandlerProviderInjector.injectOddRetrySendMsgHandler(instance, oddRetrySendMsgHandlerProvider);
        // Unlike the handler providers, this one is resolved right away, so the DevicePreferences
        // value is fixed when get builds the instance.
        RetrySendMsgHandlerProviderInjector.injectPersistenceManager(instance, persistenceManagerProvider.get());
        // Reuses the members injector's static setter, so the subclass field is written the same
        // way on both construction paths.
        SDKRetrySendMsgHandlerFactory_MembersInjector.injectDeviceConfigurationRetrySendMsgHandler(instance, deviceConfigurationRetrySendMsgHandlerProvider);
        return instance;
    }
}
