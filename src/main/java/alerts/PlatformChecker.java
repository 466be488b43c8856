package alerts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Answers what the platform lets the app read: the network name (which Android gates behind the
 * location permission) and the storage. The same permission checks as PermissionHelper.
 */
public class PlatformChecker extends PermissionHelper {

    public PlatformChecker(PermissionReporter permissionReporter, Context context, SharedPreferences sharedPreferences) {
        super(permissionReporter, context, sharedPreferences);
    }

    /** The Wi-Fi name is readable only with the location permission granted. */
    public boolean canAccessNetworkName() {
        return hasLocationPermission();
    }
}
