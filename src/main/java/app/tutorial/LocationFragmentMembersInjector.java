package app.tutorial;

import app.settings.ProtectionEventListener;

import dagger.MembersInjector;

import alerts.PermissionHelper;

/**
 * Fills LocationPermissionFragment's permissionUtils and tracker fields. The Settings-named method
 * sets permissionUtils.
 */
public final class LocationFragmentMembersInjector implements MembersInjector<LocationPermissionFragment> {
    public static void injectLocationSettings(LocationPermissionFragment instance,
                                              PermissionHelper permissionHelper) {
        instance.permissionUtils = permissionHelper;
    }

    public static void injectLocationTracker(LocationPermissionFragment instance,
                                             ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
