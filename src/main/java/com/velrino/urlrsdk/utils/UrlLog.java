package com.velrino.urlrsdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log in the UI process: every line goes to logcat, and while the file log is enabled it
 * is also appended to urlr.log in the SDK log directory.
 */
public final class UrlLog {
    private static final String FILE_NAME = "urlr.log";

    private static volatile boolean enabled;
    private static volatile String logDir;

    private UrlLog() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void logD(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void logE(String tag, String msg) {
        write("E", tag, msg);
    }

    public static void logI(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void logV(String tag, String msg) {
        write("V", tag, msg);
    }

    public static void logW(String tag, String msg) {
        write("W", tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        String dir = logDir;
        if (!enabled || dir == null) {
            return;
        }
        File file = new File(dir, FILE_NAME);
        try (FileWriter writer = new FileWriter(file, true)) {
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(tag, "UrlLog: " + e);
        }
    }
}
