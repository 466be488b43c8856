package app.tutorial;

import app.settings.ProtectionEventListener;

import dagger.MembersInjector;

/**
 * Sets only TutorialFinishFragment's tracker field, despite the permission-themed name.
 */
public final class PermissionFragmentMembersInjector implements MembersInjector<TutorialFinishFragment> {
    public static void injectPermissionTracker(TutorialFinishFragment instance,
                                               ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
