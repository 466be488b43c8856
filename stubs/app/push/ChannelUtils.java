// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its push module's click handling, which would open
// the notification's action. The stand-in has no notification actions: it keeps the last clicked intent.
package app.push;

import android.content.Context;
import android.content.Intent;

public class ChannelUtils {
    private static volatile Intent lastClick;

    public static void handleClick(Context context, Intent intent) {
        lastClick = intent;
    }

    public static Intent getLastClick() {
        return lastClick;
    }
}
