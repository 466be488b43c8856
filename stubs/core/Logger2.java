// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its push module's logger, written to the Android log
// under the tag "MoEngage".
package core;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "MoEngage";

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
