// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its core instance with the feature configuration.
// Nothing configures the push features here, so a push replaces the previous notification.
package com.moengage.core;

public class SDKCore {
    private static final SDKCore instance = new SDKCore();

    public final FeatureConfig featureConfig = new FeatureConfig();

    public static SDKCore getInstance() {
        return instance;
    }

    public static class FeatureConfig {
        private final PushConfig pushConfig = new PushConfig();

        public PushConfig getPushConfig() {
            return pushConfig;
        }
    }

    public static class PushConfig {
        private boolean multipleNotificationEnabled;

        public boolean isMultipleNotificationEnabled() {
            return multipleNotificationEnabled;
        }
    }
}
