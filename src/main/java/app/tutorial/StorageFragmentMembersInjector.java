/*
 * Gives a StoragePermissionFragment, the page TutorialIndexer builds for the STORAGE type, its
 * permission helper and event listener. Each method sets one field, with no order required.
 */
package app.tutorial;

import app.settings.ProtectionEventListener;


import alerts.PermissionHelper;

public final class StorageFragmentMembersInjector {
    public static void injectStorageSettings(StoragePermissionFragment instance,
                                             PermissionHelper permissionHelper) {
        instance.permissionUtils = permissionHelper;
    }

    public static void injectStorageTracker(StoragePermissionFragment instance,
                                            ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
