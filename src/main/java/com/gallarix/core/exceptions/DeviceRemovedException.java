package com.gallarix.core.exceptions;

/**
 * The device was removed on the gateway (410).
 */
public class DeviceRemovedException extends RuntimeException {
    public DeviceRemovedException() {
    }

    public DeviceRemovedException(String message) {
        super(message);
    }
}
