package com.zenleren.sdk.tracking.d360.overlay.models;

/**
 * This Enum represents the possible themes for displaying Overlays.
 */

public enum Theme {

    LIGHT,
    DARK,
}
