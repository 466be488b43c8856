/*
 * Sets the event listener field of a WelcomeFragment, replacing any earlier reference and storing
 * null unchecked.
 */
package app.tutorial;

import app.settings.ProtectionEventListener;


public final class RouterFragmentMembersInjector {
    public static void injectRouterTracker(WelcomeFragment instance,
                                           ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
