/*
 * Picks the most accurate recent last-known location across all location providers, and reports
 * whether location services are on. getBestLocation first checks fine-location permission through
 * isPermissionGranted. It then reads a freshness window in minutes from DevicePreferences and
 * scans each provider's cached fix, dropping stale ones and keeping the smallest accuracy radius.
 * Only cached fixes are compared; no new fix is requested. Errors are logged, and the best fix
 * found so far, or null, is returned.
 */
package com.gallarix.core.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.gallarix.core.common.prefs.DevicePreferences;

import java.util.List;

import app.logging2.SbmLogger;

public class GeoLocationUtils {
    private final LocationManager locationManager;
    private final Context context;
    private final DevicePreferences persistenceManager;

    /**
     * Package-private, so code outside this package obtains instances through
     * GeoLocationUtils_Factory.
     */
    GeoLocationUtils(Context context, LocationManager locationManager, DevicePreferences persistenceManager) {
        this.context = context;
        this.locationManager = locationManager;
        this.persistenceManager = persistenceManager;
    }

    /**
     * Only builds the intent for the system location settings screen; the caller must start it.
     */
    public static Intent getLocationSettingIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /**
     * The lint check is suppressed because permission is checked at runtime through
     * isPermissionGranted before any location call.
     */
    @SuppressLint("MissingPermission")
    public Location getBestLocation() {
        Location bestLocation = null;
        try {
            if (!isPermissionGranted()) {
                SbmLogger.logInfo("Location permission not granted, returning null");
                return null;
            }

            List<String> providers = locationManager.getAllProviders();
            if (providers.isEmpty()) {
                SbmLogger.logInfo("No location providers");
                return null;
            }

            long currentTime = System.currentTimeMillis();
            // Converts minutes to milliseconds in long arithmetic: a setting of 10 gives 600000
            // ms.
            long locationExpirationTime = persistenceManager.getInt(DevicePreferences.IntSettingKey.GEO_LOCATION_VALID_TIME_MIN) * (60 * 1000L);

            for (String s : providers) {
                try {
                    // The per-provider try means a failure from one provider is logged and the
                    // scan moves on to the next.
                    final Location lastKnownLocation = locationManager.getLastKnownLocation(s);
                    if (lastKnownLocation == null) {
                        SbmLogger.logVerbose("No location from provider: " + s);
                        continue;
                    }

                    long locationAge = currentTime - lastKnownLocation.getTime();
                    // A fix exactly as old as the window still counts as valid; a timestamp in the
                    // future gives a negative age and is also valid.
                    boolean isExpired = locationAge > locationExpirationTime;
                    if (isExpired) {
                        SbmLogger.logInfo(String.format("Location [%s] is expired. Taken %s millis ago.\n%s ", s, locationAge, lastKnownLocation.toString()));
                        continue;

                    } else {
                        SbmLogger.logInfo(String.format("Location [%s] is valid. Taken %s millis ago.\n%s ", s, locationAge, lastKnownLocation.toString()));
                    }

                    // The first valid fix is taken without comparison.
                    if (bestLocation == null) {
                        bestLocation = lastKnownLocation;
                        continue;
                    }

                    // accuracy is a radius in meters, so a smaller value is more accurate
                    boolean isMoreAccurate = lastKnownLocation.getAccuracy() < bestLocation.getAccuracy();
                    // The comparison is strict, so on equal accuracy the fix from the earlier
                    // provider in the list is kept.
                    if (isMoreAccurate) {
                        SbmLogger.logInfo(String.format("Location [%s] is better than previous", s));
                        bestLocation = lastKnownLocation;
                    }
                } catch (Exception e) {
                    SbmLogger.logWarningWithException(String.format("Error getting location [%s]:", s), e);
                }
            }
        } catch (Exception ex) {
            SbmLogger.logErrorWithException("Failed to getBestLocation", ex);
        }

        return bestLocation;
    }

    public boolean isGpsOff() {
        return !isGpsOn();
    }

    public boolean isGpsOn() {
        // From API 28 the overall location switch decides. On older versions the result is true if
        // either the network or the GPS provider is enabled, so GPS itself can be off while this
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
    }

    public boolean isPermissionGranted() {
        // Only fine location counts; with coarse permission alone getBestLocation returns null.
        boolean isPermissionGranted = Utils.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
        SbmLogger.logInfo("Location permission granted: " + isPermissionGranted);
        return isPermissionGranted;
    }
}
