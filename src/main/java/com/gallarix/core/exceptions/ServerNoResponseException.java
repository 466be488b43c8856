package com.gallarix.core.exceptions;

/**
 * The gateway did not answer (502 or no response while connected).
 */
public class ServerNoResponseException extends RuntimeException {
    public ServerNoResponseException() {
    }

    public ServerNoResponseException(String message) {
        super(message);
    }
}
