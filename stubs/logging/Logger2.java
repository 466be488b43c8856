// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its internal logger, written
// to the Android log under the tag "MoEngage".
package logging;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "MoEngage";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void logError(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
