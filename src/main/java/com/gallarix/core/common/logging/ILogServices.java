package com.gallarix.core.common.logging;

/**
 * Instance logging calls handed to code loaded at run time.
 */
public interface ILogServices {
    void i(String str);

    void v(Object... args);

    void w(String str);

    void w(String str, Throwable exception);

    void e(String str, Throwable exception);
}
