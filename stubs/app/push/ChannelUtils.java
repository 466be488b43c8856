// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its push module's click handling,
// which would open the notification's action. The stand-in has no notification actions to open.
package app.push;

import android.content.Context;
import android.content.Intent;

public class ChannelUtils {
    public static void handleClick(Context context, Intent intent) {
    }
}
