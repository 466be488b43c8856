package com.gallarix.core.server.apis;

import com.gallarix.core.shared.apis.DeviceConfigurationApi;

/**
 * Fetches the device configuration from the gateway (the app's DeviceConfigClient).
 */
public interface IDeviceConfigurationClientApiMethod {

    /** Returns the configuration (a server.config.DeviceConfiguration) for the input's device. */
    VersionedObject clientSideInvoke(DeviceConfigurationApi.Input input, String param);
}
