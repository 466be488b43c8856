package com.gallarix.core.exceptions;

/**
 * The server may not be called yet: authorization failed and its waiting time has not passed.
 */
public class AuthorizationException extends RuntimeException {
    public AuthorizationException(String message) {
        super(message);
    }
}
