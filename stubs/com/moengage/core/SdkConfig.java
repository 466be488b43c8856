// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the SDK's configuration object, one per process.
package com.moengage.core;

public class SdkConfig {
    private static final SdkConfig config = new SdkConfig();

    public final TrackingConfig trackingConfig = new TrackingConfig();

    public static SdkConfig getConfig() {
        return config;
    }

    /** What the SDK may track; the app configures nothing, so device attributes and GAID are on. */
    public static class TrackingConfig {
        private boolean deviceAttributeTrackingEnabled = true;
        private boolean gaidTrackingEnabled = true;

        public boolean isDeviceAttributeTrackingEnabled() {
            return deviceAttributeTrackingEnabled;
        }

        public boolean isGaidTrackingEnabled() {
            return gaidTrackingEnabled;
        }
    }
}
