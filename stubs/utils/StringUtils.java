// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its small time and text helpers.
package utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtils {
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** ISO-8601 UTC form of a time in milliseconds. */
    public static String formatTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
