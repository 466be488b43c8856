/*
 * Routes SDK messages to the Android log under one tag, filtered by a severity threshold held in a
 * single lazily created instance. The static debug, error, warn and info methods all pass through
 * getInstance() to log(), which writes a message only when the current severity's numeric value is
 * at least the level's. setSeverity changes that threshold for every later call.
 */
package app.log;

import android.util.Log;

import com.zenleren.sdk.D360LogLevel;

/**
 * Unified logging for the whole SDK
 */
public class D360Logger {

    private static final String TAG = "D360";


    public D360Logger setSeverity(D360LogLevel severity) {
        if(severity != null) {
            Log.i(TAG, "[D360Logger#setSeverity()] Setting the log level to: " + severity.name());
            // Null is refused, so log() can always read severity.getNumVal().
            this.severity = severity;
        } else {
            Log.e(TAG, "[D360Logger#setSeverity()] Attempt to set the NULL severity");
        }
        return this;
    }


    public static void debug(String msg) {
        getInstance().log(D360LogLevel.DEBUG, msg);
    }

    public static void error(String msg) {
        getInstance().log(D360LogLevel.ERROR, msg);
    }

    public static void warn(String msg) {
        getInstance().log(D360LogLevel.WARNING, msg);
    }

    public static void info(String msg) {
        getInstance().log(D360LogLevel.INFO, msg);
    }

    public static void logBlock(String title, String subject) {
        // Blocks are logged at warning level, so they appear only when the current severity admits
        // warnings.
        warn(formatBlock(title, subject));
    }



    // private ----------------------------------------------------------------------------------------

    private D360LogLevel severity = D360LogLevel.INFO;


    private void log(D360LogLevel level, String message ) {
        if (severity.getNumVal() >= level.getNumVal()) {
            switch (level) {
                case ERROR:  Log.e(TAG, message); break;
                case WARNING:  Log.w(TAG, message); break;
                case INFO:  Log.i(TAG, message); break;
                case DEBUG:  Log.d(TAG, message); break;
                default: break;
            }
        }
    }



    // The closing line is extended by one '#' per title character
    private static String formatBlock(String title, String subject) {
        // The char array starts filled with '\0', and replacing those with '#' yields one '#' per
        // title character. A null title prints "null" in the header but adds nothing to the
        // closing line.
        return "\n\n####################################### " + title + " ########################################\n\n" + subject
                + "\n\n########################################"
                + (title != null ? new String(new char[title.length()]).replace("\0", "#") : "")
                + "#########################################";
    }


    //------------------------------------------------
    // Note: Initialization-on-Demand (lazy-loading) pattern.

    private D360Logger(){}

    public static D360Logger getInstance() {
        // The holder class loads on first access, so the instance is created once, on first use,
        // under class-initialization locking.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public final static D360Logger instance = new D360Logger();
    }

}
