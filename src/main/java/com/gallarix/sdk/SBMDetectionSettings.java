package com.gallarix.sdk;

/**
 * Detection settings as the SDK stores them: 0 enabled, 1 disabled, other values are modes.
 */
public final class SBMDetectionSettings {
    private SBMDetectionSettings() {
    }

    public static String convertSettingsToString(int settings) {
        switch (settings) {
            case 0:
                return "ENABLED";
            case 1:
                return "DISABLED";
            default:
                return "MODE_" + settings;
        }
    }
}
