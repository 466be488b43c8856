// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its logger, written to the Android log under the
// tag "MoEngage".
package logs;

import android.util.Log;

public class Logger {
    private static final String TAG = "MoEngage";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
