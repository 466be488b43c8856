package com.gallarix.core.common.logging;

/**
 * Receives the SDK's log lines, one method per level.
 */
public interface ILoggerCallback {
    void info(String msg);

    void error(String msg);

    void warning(String msg);
}
