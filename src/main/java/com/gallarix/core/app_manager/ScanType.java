/*
 * Defines the scan kinds and parses a name into one, where only "FULL" yields FULL and every other
 * input, including "PROCESSED" or "POLICY", yields FAST.
 */
package com.gallarix.core.app_manager;

import app.logging2.SbmLogger;

public enum ScanType {

    PROCESSED,
    // Full power scan
    FULL,
    // Fast scan
    FAST,

    POLICY;

    // Unknown or missing values fall back to FAST
    public static ScanType convertToType(String n) {
        ScanType result = FAST;

        if (n != null) {
            // Matching is exact and case-sensitive, so "full" takes the default branch.
            switch (n) {
                case "FULL":
                    result = FULL;
                    break;
                case "FAST":
                    result = FAST;
                    break;

                default:
                    SbmLogger.logVerbose("state is", n);
            }

        } else {
            SbmLogger.logVerbose("state is null");
        }

        return result;
    }
}
