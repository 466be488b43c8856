package com.gallarix.sdk;

/**
 * Receives the SDK's log lines: level 0 info, 1 warning, 2 error.
 */
public interface SBMLoggerCallback {
    void onLog(int level, String message);
}
