// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the holder of the remote configuration.
package config;

import remoteconfig.RemoteConfig;

public class SdkConfigHolder {
    public static final SdkConfigHolder INSTANCE = new SdkConfigHolder();

    private final RemoteConfig config = new RemoteConfig();

    public RemoteConfig getConfig() {
        return config;
    }
}
