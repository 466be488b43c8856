/*
 * Gives a LocationPermissionFragment its permission helper and event listener, one field per
 * method, in any order and without null checks. The fragment shares this package, so package
 * access on the fields is enough.
 */
package app.tutorial;

import app.settings.ProtectionEventListener;


import alerts.PermissionHelper;

public final class LocationFragmentMembersInjector {
    public static void injectLocationSettings(LocationPermissionFragment instance,
                                              PermissionHelper permissionHelper) {
        instance.permissionUtils = permissionHelper;
    }

    public static void injectLocationTracker(LocationPermissionFragment instance,
                                             ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
