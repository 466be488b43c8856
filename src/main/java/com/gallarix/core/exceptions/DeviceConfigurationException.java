package com.gallarix.core.exceptions;

/**
 * The gateway has no configuration for this device (403).
 */
public class DeviceConfigurationException extends RuntimeException {
    public DeviceConfigurationException() {
    }

    public DeviceConfigurationException(String message) {
        super(message);
    }
}
