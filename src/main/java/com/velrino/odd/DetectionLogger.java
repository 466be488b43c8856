/*
 * Logging sink for detection code and for native log messages forwarded by NativeCallbacks.
 */
package com.velrino.odd;

public interface DetectionLogger {
    void debug(String msg);
    void error(String msg);
    void info(String msg);
    void warning(String msg);
    void logException(String msg, Throwable ex);
}
