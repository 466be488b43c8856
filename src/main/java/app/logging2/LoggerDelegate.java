/*
 * Backend that SbmLogger forwards each level to, with optional exceptions and a switchable
 * ILoggerCallback.
 */
package app.logging2;

import com.gallarix.core.common.logging.ILoggerCallback;

public interface LoggerDelegate {

    void debug(String s);

    void error(String s);

    void errorWithException(String s, Throwable throwable);

    void info(String s);

    void setLogCallback(boolean enabled, ILoggerCallback callback);

    void warning(String s);

    void warningWithException(String s, Throwable throwable);

}
