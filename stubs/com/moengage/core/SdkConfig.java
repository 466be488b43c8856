// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the SDK's configuration object, one per process.
package com.moengage.core;

public class SdkConfig {
    private static final SdkConfig config = new SdkConfig();

    public final TrackingConfig trackingConfig = new TrackingConfig();
    public final CardConfig cardConfig = new CardConfig();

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

    /** The card inbox's look: the app configures none, so the inbox's own images and pull-to-refresh are used. */
    public static class CardConfig {
        /** Drawable shown while a card image loads; -1 for the inbox's own. */
        public int placeHolderImage = -1;
        /** Drawable shown when a category has no cards; 0 for the layout's own. */
        public int noCardsImage = 0;
        public boolean isSwipeRefreshEnabled = true;
    }
}
