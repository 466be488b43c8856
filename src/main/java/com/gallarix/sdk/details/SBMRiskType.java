/*
 * Turns a lowercase risk-type string into an enum value and never throws. An unrecognised string
 * is logged and mapped to UNKNOWN. A null argument also ends in UNKNOWN, because switching on a
 * null String throws and the catch turns any exception into UNKNOWN.
 */
package com.gallarix.sdk.details;

import androidx.annotation.Keep;

import com.gallarix.core.common.utils.Preconditions;

import app.logging2.SbmLogger;

@Keep
public enum SBMRiskType {
    APP,
    ROOT,
    DEVICE_SETTINGS,
    NETWORK,
    UNKNOWN;

    public static SBMRiskType fromType(String riskType) {
        try {
            Preconditions.checkNotNull(riskType, "type");
            // Matching is exact and case-sensitive, so "App" or "ROOT" yields UNKNOWN.
            switch (riskType) {
                case "app":
                    return APP;
                case "root":
                    return ROOT;
                case "device_settings":
                    return DEVICE_SETTINGS;
                case "network":
                    return NETWORK;
            }
            SbmLogger.logError("Unknown risk type: " + riskType);
            return UNKNOWN;

        } catch (Exception e) {
            SbmLogger.logError("Failed to parse risk type: " + riskType);
            return UNKNOWN;
        }
    }
}
