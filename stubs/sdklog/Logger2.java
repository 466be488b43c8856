// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its cards UI logger, written
// to the Android log under the tag "MoEngage".
package sdklog;

import android.util.Log;

public class Logger2 {
    private static final String TAG = "MoEngage";

    public static void d(String message, Throwable t) {
        Log.d(TAG, message, t);
    }
}
