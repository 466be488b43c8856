// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its in-app module's logger, written to the Android log
// under the tag "MoEngage".
package logger;

import android.util.Log;

public class Logger {
    private static final String TAG = "MoEngage";

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
