/*
 * Reports the app's battery-optimization and background-restriction state and builds the matching
 * system settings intents, checking the SDK level before each platform call. Instance methods read
 * from the injected PowerManager, ActivityManager and PersistenceManager, while the two static
 * methods only build intents and return null below API 23. checkBackgroundRestriction combines a
 * stored feature flag, the restriction state and the exemption state into one answer.
 */
package com.gallarix.core.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.gallarix.core.components.persistence.PersistenceManager;

public class BatteryUtils {

    private final PersistenceManager persistenceManager;
    private final ActivityManager activityManager;
    private final Context context;
    private final PowerManager powerManager;

    public BatteryUtils(PowerManager powerManager, PersistenceManager persistenceManager,
                        ActivityManager activityManager, Context context) {
        this.powerManager = powerManager;
        this.persistenceManager = persistenceManager;
        this.activityManager = activityManager;
        this.context = context;
    }

    /**
     * Returns null below API 23 (M), where this settings action does not exist, so callers must
     * null-check before starting the intent.
     */
    public static Intent getBatteryOptimizerSettingsIntent() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
    }

    /**
     * Below API 28 (P) this ActivityManager query does not exist, so the app is then treated as
     * not restricted.
     */
    private boolean isBackgroundRestricted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return activityManager.isBackgroundRestricted();
        }

        return false;
    }

    /**
     * Asks the user to exempt the given package; the data URI is "package:" plus the name, e.g.
     * "package:com.example". Returns null below API 23.
     */
    public static Intent requestChangeBatteryOptimizationsIntent(String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + packageName));
        return intent;
    }

    /**
     * True only on API 23 or later and only when the IGNORE_BATTERY_OPTIMIZER feature is enabled
     * in persistence.
     */
    public boolean canRequestBatteryOptimizationPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && persistenceManager.isEnabled(PersistenceManager.Feature.IGNORE_BATTERY_OPTIMIZER);
    }

    /**
     * Short-circuits left to right: true only if requesting is allowed, the app is restricted and
     * the package is not already exempt. Below API 28 this is always false, because
     * isBackgroundRestricted returns false there.
     */
    public boolean checkBackgroundRestriction(String packageName) {
        return canRequestBatteryOptimizationPermissions() && isBackgroundRestricted() && !isIgnoringBatteryOptimizations(packageName);
    }

    /**
     * Two-line diagnostic text about this app's own package, not a caller-given one.
     */
    public String getLogData() {
        return "Is app background restricted - " + isBackgroundRestricted() + "\nIs app whitelisted - " + isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Below API 23 there is no battery optimization, so every package is reported as exempt.
     */
    public boolean isIgnoringBatteryOptimizations(String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }
}
