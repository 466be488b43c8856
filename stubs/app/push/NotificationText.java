// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the title, message and summary of a push notification.
package app.push;

public class NotificationText {
}
