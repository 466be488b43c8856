// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): an action button of a push notification.
package app.push;

public class ActionButton {
}
