package app.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtil {

    /**
     * Returns the time, measured in milliseconds from the epoch 1970-01-01T00:00:00Z
     *
     * @return time in milliseconds
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the time, measured in milliseconds from the epoch 1970-01-01T00:00:00Z,
     * represented as a String
     *
     * @return time in milliseconds
     */
    public static String currentTimeString() {
        return String.valueOf(currentTimeMillis());
    }

    /**
     * Returns the time, measured in seconds from the epoch 1970-01-01T00:00:00Z
     *
     * @return time in seconds (not milliseconds!)
     */
    public static int currentTimeSeconds() {
        // The value is truncated to whole seconds.
        return millisToSeconds(currentTimeMillis());
    }

    /**
     * Converts milliseconds to seconds (truncated)
     * @param millis arbitrary millisecond time
     * @return exactly the same time, but measured in seconds
     */
    public static int millisToSeconds(long millis) {
       // Division truncates toward zero: 1999 ms gives 1 s, and -1999 ms gives -1 s.
       return (int) (millis / 1000); // truncate 3 last digits
    }

    /**
     * Transforming time to suitable string representation
     *
     * @param time in milliseconds to be formated
     * @return formated time in the way: HH:mm:ss.SSS
     */
    public static String formatTime(long time) {
        // A new formatter is created on every call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(time);
    }
}
