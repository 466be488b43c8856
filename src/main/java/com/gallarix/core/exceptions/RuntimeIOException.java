package com.gallarix.core.exceptions;

/**
 * An I/O failure of a request, unchecked.
 */
public class RuntimeIOException extends RuntimeException {
    public RuntimeIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
