package com.velrino.vpnsdk.model;

/** Result of setting up a tunnel configuration. */
public enum SetupResult {
    SUCCESS,
    CONFIGURATION_FAILED,
    INTERNAL_ERROR,
    NEGOTIATION_FAILED
}
