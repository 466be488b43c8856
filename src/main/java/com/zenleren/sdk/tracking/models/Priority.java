package com.zenleren.sdk.tracking.models;

/**
 * Upload priority of a tracked event. Stored by ordinal in the events table.
 */
public enum Priority {
    HIGH,
    NORMAL,
    ANY
}
