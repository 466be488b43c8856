// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its core logger, written to the Android log under the
// tag "MoEngage".
package logging;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "MoEngage";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
