package app.tutorial;

import app.settings.ProtectionEventListener;

import dagger.MembersInjector;

/**
 * Sets only WelcomeFragment's tracker field, whatever the Router name implies.
 */
public final class RouterFragmentMembersInjector implements MembersInjector<WelcomeFragment> {
    public static void injectRouterTracker(WelcomeFragment instance,
                                           ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
