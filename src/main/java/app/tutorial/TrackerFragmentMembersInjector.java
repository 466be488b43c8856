package app.tutorial;

import app.settings.ProtectionEventListener;

import dagger.MembersInjector;

/**
 * Sets only the tracker field of ScanTutorialFragment.
 */
public final class TrackerFragmentMembersInjector implements MembersInjector<ScanTutorialFragment> {
    public static void injectTracker(ScanTutorialFragment instance,
                                     ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
