// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the device's push tokens.
package model;

public class PushTokens {
    public final String pushToken;
    public final String miPushToken;

    public PushTokens(String pushToken, String miPushToken) {
        this.pushToken = pushToken;
        this.miPushToken = miPushToken;
    }
}
