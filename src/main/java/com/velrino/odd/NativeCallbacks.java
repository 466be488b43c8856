/*
 * Static entry points that native code calls back into. log forwards native messages to the
 * registered DetectionLogger, and onEvent maps an integer to a RunType. Magisk outcomes go into
 * one static slot that callers clear before a native run and read after it. Other non-normal types
 * are logged and passed to the registered DetectionCallbacks. Until setCallbacks has run, logs are
 * dropped and no callbacks fire.
 */
package com.velrino.odd;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;

public class NativeCallbacks {

    // Ordinals are the type values passed by native code to onEvent
    public enum RunType {
        NORMAL,
        TAMPERED,
        DEBUGGED,
        EMULATOR,
        EMULATOR_ENHANCED,
        INSTRUMENTED,
        MAGISK_FOUND,
        MAGISK_NOT_FOUND,
        REPACKAGE,
    }

    private static volatile DetectionLogger logger;
    private static volatile DetectionCallbacks callbacks;

    @Keep
    public static final class AntiEmulationException extends RuntimeException {
        public AntiEmulationException(String message) {
            super(message);
        }
    }

    /**
     * Holds only the latest Magisk result; each MAGISK_FOUND or MAGISK_NOT_FOUND event overwrites
     * it.
     */
    private static Pair<RunType, String> lastResult;

    public static void clearResult() {
        lastResult = null;
    }

    public static Pair<RunType, String> getResult() {
        return lastResult;
    }

    static void setCallbacks(DetectionLogger logger, DetectionCallbacks callbacks) {
        NativeCallbacks.logger = logger;
        NativeCallbacks.callbacks = callbacks;
    }

    @Keep
    static void log(int priority, String message) {
        DetectionLogger l = logger;
        // Null or empty messages are ignored. Priorities other than the five handled levels, such
        // as Log.ASSERT, fall through the switch and are dropped.
        if (l == null || message == null || message.length() == 0) {
            return;
        }
        String msg = "ON_DEVICE_NATIVE: " + message;
        switch (priority) {
            case Log.ERROR:
                l.error(msg);
                break;
            case Log.WARN:
                l.warning(msg);
                break;
            case Log.INFO:
                l.info(msg);
                break;
            case Log.DEBUG:
            case Log.VERBOSE:
                l.debug(msg);
                break;
        }
    }

    @Keep
    static void onEvent(int typeInt, String description) {
        RunType[] values = RunType.values();
        // Ordinal 0 is NORMAL, and any value outside 1..8 is treated as normal too, so typeInt 9
        // or -1 only logs a verbose line.
        if (typeInt <= 0 || typeInt >= values.length) {
            log(Log.VERBOSE, "Got normal run type");
            return;
        }
        RunType runType = values[typeInt];
        switch (runType) {
            // Magisk outcomes are only stored for the caller to read. They return before the
            // warning log and onRunType.
            case MAGISK_FOUND:
            case MAGISK_NOT_FOUND:
                lastResult = Pair.create(runType, description);
                return;
            case EMULATOR_ENHANCED:
                // Enhanced emulator events first pass a new exception carrying the description to
                // onEmulatorDetected, then continue to the shared warning and onRunType path. With
                // a null description only the shared path runs.
                if (description != null && callbacks != null) {
                    callbacks.onEmulatorDetected(new AntiEmulationException(description));
                }
                break;
        }

        log(Log.WARN, "Got run type: " + runType + " [description=" + description + "]");
        DetectionCallbacks c = callbacks;
        if (c != null) {
            c.onRunType(runType);
        }
    }
}
