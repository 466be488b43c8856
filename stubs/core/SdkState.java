// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the SDK's state with the configuration its server
// sends. No server turns a module off here, so the cards module is enabled and active.
package core;

public final class SdkState {
    public static final SdkState INSTANCE = new SdkState();

    private final Config config = new Config();

    private SdkState() {
    }

    public Config getConfig() {
        return config;
    }

    public static final class Config {
        public boolean isCardsEnabled() {
            return true;
        }

        public boolean isCardsActive() {
            return true;
        }
    }
}
