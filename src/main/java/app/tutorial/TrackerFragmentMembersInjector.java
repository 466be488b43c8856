/*
 * Sets the event listener field of a ScanTutorialFragment; a repeat call replaces the earlier
 * reference.
 */
package app.tutorial;

import app.settings.ProtectionEventListener;


public final class TrackerFragmentMembersInjector {
    public static void injectTracker(ScanTutorialFragment instance,
                                     ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }
}
