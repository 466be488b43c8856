// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the SDK's configuration object, one per process.
package com.moengage.core;

public class SdkConfig {
    private static final SdkConfig config = new SdkConfig();

    public static SdkConfig getConfig() {
        return config;
    }
}
