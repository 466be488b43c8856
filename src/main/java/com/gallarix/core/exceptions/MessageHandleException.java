package com.gallarix.core.exceptions;

/**
 * A queued message could not be handled; the queue run stops at it and leaves it for a later run.
 */
public class MessageHandleException extends Exception {
    public MessageHandleException() {
    }
}
