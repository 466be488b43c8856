// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the user's push and data-tracking opt-outs.
package model;

public class DevicePreferences {
    private final boolean pushOptedOut;
    private final boolean dataTrackingOptedOut;

    public DevicePreferences(boolean pushOptedOut, boolean dataTrackingOptedOut) {
        this.pushOptedOut = pushOptedOut;
        this.dataTrackingOptedOut = dataTrackingOptedOut;
    }

    public boolean isPushOptedOut() {
        return pushOptedOut;
    }

    public boolean isDataTrackingOptedOut() {
        return dataTrackingOptedOut;
    }
}
