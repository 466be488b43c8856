// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): a received push message as its push module hands it
// to a rich-notification handler.
package push;

public class PushMessage {
}
