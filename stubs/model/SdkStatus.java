// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): whether its server has the SDK enabled.
package model;

public class SdkStatus {
    private final boolean enabled;

    public SdkStatus(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
