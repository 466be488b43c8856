/*
 * Writes permission and security-setting states to the file log. checkLocationPermission and
 * checkStoragePermission pass the FileLogger-backed sink to the matching report method. The first
 * check of each kind in the process always logs the current grant, tracked by static flags that
 * all instances share. Later checks log only when the grant differs from the state stored in
 * preferences. Nothing here writes those preference keys, so the stored value is whatever other
 * code saved.
 */
package alerts;

import android.content.Context;
import android.content.SharedPreferences;

import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.stats.ThreatRecord;

/**
 * Logs the state of the location and storage permissions and of some security settings.
 */
public class PermissionReporter {

    private final SharedPreferences preferences;

    /**
     * Routes every message to FileLogger.info. The report methods take the sink as a parameter, so
     * they can log through any LogSink.
     */
    private final LogSink logger = FileLogger::info;

    private Context context;

    PermissionReporter(Context context, SharedPreferences preferences, AppHelper appHelper) {
        this.context = context;
        this.preferences = preferences;
    }

    private static String testPrefix(String msg) {
        return "TESTING " + msg;
    }

    /**
     * Both static helpers add the "TESTING " prefix before logging.
     */
    public static void logError(String msg, Exception e) {
        FileLogger.error(testPrefix(msg), e);
    }

    public static void logInfo(String msg) {
        FileLogger.info(testPrefix(msg));
    }

    private void reportLocationPermission(LogSink logger) {
        boolean permissionState;
        // The flag is static, so only the first call in the process, from any instance, takes this
        // branch.
        if (PermissionFlags.locationFirstCheck) {
            if (PermissionHelper.isLocationPermissionGranted(context)) {
                logger.log("Location permission allowed");
            } else {
                logger.log("Location permission denied");
            }
            PermissionFlags.locationFirstCheck = false;
        } else {
            // A missing key reads as false, so while nothing is stored a granted permission logs
            // "allowed" on every later check.
            permissionState = preferences.getBoolean(PreferenceKeys.PermissionKeys.LOCATION_PERMISSION_STATE, false);
            boolean currentState = PermissionHelper.isLocationPermissionGranted(context);
            if (permissionState != currentState) {
                if (currentState) {
                    logger.log("Location permission allowed");
                } else {
                    logger.log("Location permission denied");
                }
            }
        }
    }

    private void reportStoragePermission(LogSink logger) {
        boolean permissionState;
        if (PermissionFlags.storageFirstCheck) {
            if (PermissionHelper.isStoragePermissionGranted(context)) {
                logger.log("Storage permission allowed");
            } else {
                logger.log("Storage permission denied");
            }
            PermissionFlags.storageFirstCheck = false;
        } else {
            permissionState = preferences.getBoolean(PreferenceKeys.PermissionKeys.STORAGE_PERMISSION_STATE, false);
            boolean currentState = PermissionHelper.isStoragePermissionGranted(context);
            if (permissionState != currentState) {
                if (currentState) {
                    logger.log("Storage permission allowed");
                } else {
                    logger.log("Storage permission denied");
                }
            }
        }
    }

    public void logSecuritySettings(boolean isUnknownSourcesAllowed, boolean isUsbDebuggingOn, boolean isDeviceRooted) {
        if (isUnknownSourcesAllowed) {
            FileLogger.info("Unknown sources apps are allowed");
        } else {
            FileLogger.info("Unknown sources apps not allowed");
        }
        if (isUsbDebuggingOn) {
            FileLogger.info("USB debugging mode is on");
        } else {
            FileLogger.info("USB debugging mode is off");
        }
        if (isDeviceRooted) {
            FileLogger.info("Device is rooted");
        } else {
            FileLogger.info("Device is not rooted");
        }
    }

    public String getSourceType(ThreatRecord threat) {
        // Type 1 maps to "App"; every other value maps to "File".
        return (threat.getType() == 1) ? "App" : "File";
    }

    public void checkLocationPermission() {
        reportLocationPermission(logger);
    }

    public void checkStoragePermission() {
        reportStoragePermission(logger);
    }

    private interface LogSink {
        void log(String message);
    }

    /**
     * These flags belong to the process rather than to an instance, and start true again only when
     * the process restarts.
     */
    private static final class PermissionFlags {
        private static boolean storageFirstCheck = true;
        private static boolean locationFirstCheck = true;
    }
}
