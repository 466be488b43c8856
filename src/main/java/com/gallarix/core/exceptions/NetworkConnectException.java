package com.gallarix.core.exceptions;

/**
 * A request needs a network connection and the device has none.
 */
public class NetworkConnectException extends RuntimeException {
    public NetworkConnectException() {
        super("No network connection");
    }
}
