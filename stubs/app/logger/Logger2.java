// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its push module's logger, written to the Android log
// under the tag "MoEngage".
package app.logger;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "MoEngage";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
