package appcontext;

import android.util.Log;

import com.gallarix.core.common.logging.ILoggerCallback;

import app.logging2.LoggerDelegate;

/**
 * The SDK's log backend (SdkModule provides it tagged "SBMSDK" and GallaRixClient hands it to
 * SbmLogger.setDelegate): writes to logcat under the tag and, while enabled, hands info, warning and
 * error lines to the host's callback.
 */
public class AppContext implements LoggerDelegate {

    private final String tag;
    private volatile boolean callbackEnabled;
    private volatile ILoggerCallback callback;

    public AppContext(String tag) {
        this.tag = tag;
    }

    @Override
    public void debug(String s) {
        Log.d(tag, s);
    }

    @Override
    public void error(String s) {
        Log.e(tag, s);
        ILoggerCallback cb = activeCallback();
        if (cb != null) {
            cb.error(s);
        }
    }

    @Override
    public void errorWithException(String s, Throwable throwable) {
        Log.e(tag, s, throwable);
        ILoggerCallback cb = activeCallback();
        if (cb != null) {
            cb.error(withCause(s, throwable));
        }
    }

    @Override
    public void info(String s) {
        Log.i(tag, s);
        ILoggerCallback cb = activeCallback();
        if (cb != null) {
            cb.info(s);
        }
    }

    @Override
    public void setLogCallback(boolean enabled, ILoggerCallback callback) {
        this.callbackEnabled = enabled;
        this.callback = callback;
    }

    @Override
    public void warning(String s) {
        Log.w(tag, s);
        ILoggerCallback cb = activeCallback();
        if (cb != null) {
            cb.warning(s);
        }
    }

    @Override
    public void warningWithException(String s, Throwable throwable) {
        Log.w(tag, s, throwable);
        ILoggerCallback cb = activeCallback();
        if (cb != null) {
            cb.warning(withCause(s, throwable));
        }
    }

    private ILoggerCallback activeCallback() {
        return callbackEnabled ? callback : null;
    }

    private static String withCause(String s, Throwable throwable) {
        return throwable == null ? s : s + ": " + throwable;
    }
}
