/*
 * Static logging front end that forwards messages to one swappable LoggerDelegate. The
 * ILogServices instance methods route to those statics. Each level turns a null message into an
 * empty string and does nothing while no delegate is set, so setDelegate must run before output
 * appears. Verbose output is also gated by the enabled flag.
 */
package app.logging2;

import android.content.Context;

import com.gallarix.core.common.logging.ILogServices;
import com.gallarix.core.common.logging.ILoggerCallback;

import java.io.File;

public class SbmLogger implements ILogServices {
    /**
     * Gates logVerbose only; the other levels ignore it.
     */
    private static boolean enabled;

    /**
     * Static and shared by all instances; while it is null, every log call is dropped without
     * error.
     */
    private static LoggerDelegate delegate;

    public static void setDelegate(LoggerDelegate delegate) {
        SbmLogger.delegate = delegate;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds the path only; the directory is not created here.
     */
    public static File getLogDirectory(Context context) {
        File filesDir = context.getFilesDir();
        return new File(filesDir, "sbm_sdk_logs");
    }

    public static void logWarning(String message) {
        if(delegate != null) {
            if(message == null) {
                message = "";
            }
            delegate.warning(message);
        }
    }

    public static void logError(String message) {
        if(delegate != null) {
            if(message == null) {
                message = "";
            }
            delegate.error(message);
        }
    }

    public static void logInfo(String message) {
        if(delegate != null) {
            if(message == null) {
                message = "";
            }
            delegate.info(message);
        }
    }

    /**
     * A single String argument is logged as it is. Any other non-empty set of arguments is joined
     * with spaces, with null printing as "null": ("a", 3, null) gives "a 3 null", and a lone 42
     * gives "42". A null or empty array logs nothing.
     */
    public static void logVerbose(Object... params) {
        if(isEnabled()) {
            Object[] args = params;
            if(args != null && args.length > 0) {
                String msg;
                if(args.length == 1 && (args[0] instanceof String)) {
                    msg = (String) args[0];
                } else {
                    StringBuilder sb = new StringBuilder();
                    for(Object arg : args) {
                        // The space goes in only once the builder has content, so an empty first
                        // piece drops it: ("", "x") gives "x".
                        if(sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append(arg);
                    }
                    msg = sb.toString();
                }
                logDebug(msg);
            }
        }
    }

    /**
     * Private, so it is reached only through logVerbose and the enabled gate.
     */
    private static void logDebug(String message) {
        if(delegate != null) {
            if(message == null) {
                message = "";
            }
            delegate.debug(message);
        }
    }

    /**
     * The throwable is forwarded unchanged and may be null.
     */
    public static void logErrorWithException(String message, Throwable throwable) {
        if(delegate != null) {
            if(message == null) {
                message = "";
            }
            delegate.errorWithException(message, throwable);
        }
    }

    public static void logWarningWithException(String message, Throwable throwable) {
        if(delegate != null) {
            if(message == null) {
                message = "";
            }
            delegate.warningWithException(message, throwable);
        }
    }

    /**
     * With no delegate set, the setting is discarded rather than kept for a later delegate.
     */
    public static void setCallbackEnabled(boolean enabled, ILoggerCallback callback) {
        if(delegate != null) {
            delegate.setLogCallback(enabled, callback);
        }
    }

    /**
     * All instance methods forward to the statics, so every SbmLogger instance logs through the
     * same shared delegate.
     */
    @Override
    public void i(String message) {
        logInfo(message);
    }

    @Override
    public void v(Object... args) {
        logVerbose(args);
    }

    @Override
    public void w(String message) {
        logWarning(message);
    }

    @Override
    public void w(String message, Throwable exception) {
        logWarningWithException(message, exception);
    }

    @Override
    public void e(String message, Throwable exception) {
        logErrorWithException(message, exception);
    }

}
