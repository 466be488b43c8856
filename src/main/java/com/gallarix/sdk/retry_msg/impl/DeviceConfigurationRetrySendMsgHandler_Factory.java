/*
 * Builds DeviceConfigurationRetrySendMsgHandler instances from three providers. get resolves each
 * provider at call time and passes the values to newInstance, so each call constructs a new
 * handler. The static create and newInstance let callers build the factory, or a handler, directly
 * without going through get.
 */
package com.gallarix.sdk.retry_msg.impl;

import com.gallarix.core.common.utils.Utils;
import dagger.internal.Factory;

import app.prefs.PreferencesStore;
import app.remote.DeviceConfigClient;

import javax.inject.Provider;

public final class DeviceConfigurationRetrySendMsgHandler_Factory implements Factory<DeviceConfigurationRetrySendMsgHandler> {
    /**
     * Holding providers instead of values defers resolving each dependency until a get call.
     */
    private final Provider<Utils> utilsProvider;
    private final Provider<PreferencesStore> persistenceManagerProvider;
    private final Provider<DeviceConfigClient> sdkDeviceConfigurationClientApiMethodProvider;

    public DeviceConfigurationRetrySendMsgHandler_Factory(
            Provider<Utils> utilsProvider,
            Provider<PreferencesStore> persistenceManagerProvider,
            Provider<DeviceConfigClient> sdkDeviceConfigurationClientApiMethodProvider) {
        this.utilsProvider = utilsProvider;
        this.persistenceManagerProvider = persistenceManagerProvider;
        this.sdkDeviceConfigurationClientApiMethodProvider = sdkDeviceConfigurationClientApiMethodProvider;
    }

    /**
     * Static shortcut for the constructor, taking the same three providers in the same order.
     */
    public static DeviceConfigurationRetrySendMsgHandler_Factory create(
            Provider<Utils> utilsProvider,
            Provider<PreferencesStore> persistenceManagerProvider,
            Provider<DeviceConfigClient> sdkDeviceConfigurationClientApiMethodProvider) {
        return new DeviceConfigurationRetrySendMsgHandler_Factory(
                utilsProvider,
                persistenceManagerProvider,
                sdkDeviceConfigurationClientApiMethodProvider);
    }

    public static DeviceConfigurationRetrySendMsgHandler
    newInstance(Utils utils,
                PreferencesStore persistenceManager,
                DeviceConfigClient sdkDeviceConfigurationClientApiMethod) {
        // The argument order must match the handler's constructor: utils, then the preferences
        // store, then the client.
        return new DeviceConfigurationRetrySendMsgHandler(
                utils,
                persistenceManager,
                sdkDeviceConfigurationClientApiMethod);
    }

    @Override
    public DeviceConfigurationRetrySendMsgHandler get() {
        // Each provider's get runs once per call, in constructor-argument order.
        return newInstance(utilsProvider.get(),
                persistenceManagerProvider.get(),
                sdkDeviceConfigurationClientApiMethodProvider.get());
    }
}
