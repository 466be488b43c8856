/*
 * Static Java front for a native logger: log levels, file logging, broadcast IPs, the log
 * directory and per-topic switches are all passed through to native methods. The topic list is
 * fetched from native code once, when the class loads, and kept as an unmodifiable list. Topic
 * enable, disable and query calls are checked against that list, so unknown names never reach
 * native code. Init sets the log directory before the native init and runs its body only once.
 */
package com.velrino.vpnsdk.log;

import android.content.Context;

import androidx.annotation.Keep;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.interfaces.LogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class LogController {
    /**
     * Numeric levels for setLogLevel, setFileLogLevel and logToFile, running from 1 for errors to
     * 5 for verbose.
     */
    public static final int LogLevelError = 1;
    public static final int LogLevelWarning = 2;
    public static final int LogLevelInfo = 3;
    public static final int LogLevelDebug = 4;
    public static final int LogLevelVerbose = 5;
    private static final List<String> _logTopics;
    /**
     * Read and set only under the class lock in Init, so concurrent first calls run the native
     * setup once.
     */
    private static boolean initCalled = false;

    static {
        // Runs on first use of the class, so the native library must already be loaded or class
        // initialization fails. The wrapper keeps callers of getLogTopics from changing the list.
        _logTopics = Collections.unmodifiableList(getLogTopicsNative());
    }

    public static native void clearBroadcastIPs();

    private static native void disableTopicNative(String topic);

    private static native void enableTopicNative(String topic);

    public static native String getLogHash(String url);

    public static native int getLogLevel();

    private static native ArrayList<String> getLogTopicsNative();

    private static native void init();

    public static native boolean isDebugLogsOn();

    private static native boolean isTopicEnabledNative(String topic);

    public static native void logToFile(int level, String message);

    public static native void setBroadcastIPs(int[] ips);

    public static native void setFileLogLevel(int level);

    private static native void setFileLoggerEnableNative(boolean enable);

    public static native void setLogDir(String logDir);

    public static native void setLogLevel(int level);

    public static native void setLogListener(LogListener logListener);

    public static native void toggleDebugLogs(boolean enable);

    public static void Init(Context context) {
        synchronized (com.velrino.vpnsdk.log.LogController.class) {
            // A repeat call returns at once and keeps the first log directory, even if a different
            // Context is passed.
            if (initCalled) {
                return;
            }
            initCalled = true;
            setLogDir(getLogDir(context));
            init();
        }
    }

    public static void disableTopic(String topic) {
        // Names missing from the native topic list are ignored without error.
        if (_logTopics.contains(topic)) {
            disableTopicNative(topic);
        }
    }

    public static void disableTopics(List<String> topics) {
        for (String topic : topics) {
            disableTopic(topic);
        }
    }

    public static void enableTopic(String topic) {
        if (_logTopics.contains(topic)) {
            enableTopicNative(topic);
        }
    }

    public static void enableTopics(List<String> topics) {
        for (String topic : topics) {
            enableTopic(topic);
        }
    }

    /**
     * Builds a new mutable list by asking native code about each known topic in list order. An
     * empty result means no topic is enabled.
     */
    public static List<String> getEnabledTopics() {
        List<String> enabled = new ArrayList();
        for (String topic : _logTopics) {
            if (isTopicEnabledNative(topic)) {
                enabled.add(topic);
            }
        }
        return enabled;
    }

    public static String getLogDir(Context context) {
        return UrlReputationSdk.getLogDir(context);
    }

    public static List<String> getLogTopics() {
        return _logTopics;
    }

    public static void setFileLoggerEnable(boolean enable) {
        setFileLoggerEnableNative(enable);
    }

    /**
     * Unknown topics report false without a native call.
     */
    public static boolean isTopicEnabled(String topic) {
        if (_logTopics.contains(topic)) {
            return isTopicEnabledNative(topic);
        }
        return false;
    }
}
