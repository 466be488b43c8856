package com.velrino.urlrsdk.model;

/** State of a tunnel the SDK reports to its client. */
public enum StatusResult {
    CONNECTING,
    STARTED,
    NOT_CONFIGURED,
    NOT_STARTED,
    ERROR,
    RECONNECTING
}
