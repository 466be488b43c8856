/*
 * Hands a PackageManager and an AccessibilityManager to an already constructed
 * AppsPermissionsOverviewViewModel by writing its fields directly. Each setter must run before the
 * view model uses that manager, and neither checks for null.
 */
package app.permission.ui;

import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityManager;

import com.velrino.zonealarm.mobilesecurity.apps_permission.overview.AppsPermissionsOverviewViewModel;

public final class AppsPermissionMembersInjector {

    public static void injectPackageManager(AppsPermissionsOverviewViewModel instance,
                                            PackageManager packageManager) {
        instance.packageManager = packageManager;
    }

    public static void injectAccessibilityManager(AppsPermissionsOverviewViewModel instance,
                                                  AccessibilityManager accessibilityManager) {
        instance.accessibilityManager = accessibilityManager;
    }

}
