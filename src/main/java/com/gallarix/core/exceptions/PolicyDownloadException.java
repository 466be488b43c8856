package com.gallarix.core.exceptions;

/**
 * The policy could not be downloaded or stored.
 */
public class PolicyDownloadException extends RuntimeException {
    public PolicyDownloadException(Throwable cause) {
        super(cause);
    }
}
