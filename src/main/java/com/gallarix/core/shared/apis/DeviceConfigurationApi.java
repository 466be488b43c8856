package com.gallarix.core.shared.apis;

import com.gallarix.core.server.apis.VersionedObject;

/**
 * The device-configuration API method of the gateway: the request names the device by its hashed
 * id; the answer is the device's configuration (server.config.DeviceConfiguration).
 */
public final class DeviceConfigurationApi {

    private DeviceConfigurationApi() {
    }

    public static class Input implements VersionedObject {
        private final String hash;

        public Input(String hash) {
            this.hash = hash;
        }

        public String getHash() {
            return hash;
        }
    }
}
