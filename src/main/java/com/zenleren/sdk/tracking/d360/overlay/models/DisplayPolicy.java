package com.zenleren.sdk.tracking.d360.overlay.models;

/**
 * This Enum helps indicating when the Overlay presentation should be performed
 */

public enum DisplayPolicy {

    ALWAYS,
    NEVER,
    PARSE,
}
