/*
 * Sets the event listener field of a TutorialFinishFragment; the fragment shares this package, so
 * package access is enough.
 */
package app.tutorial;

import app.settings.ProtectionEventListener;


public final class PermissionFragmentMembersInjector {
    public static void injectPermissionTracker(TutorialFinishFragment instance,
                                               ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
