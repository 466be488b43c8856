package com.gallarix.core.exceptions;

/**
 * The gateway is partly down or refused the client (510, 403 with an invalid key).
 */
public class ServerDownException extends RuntimeException {
    public ServerDownException() {
    }

    public ServerDownException(String message) {
        super(message);
    }
}
