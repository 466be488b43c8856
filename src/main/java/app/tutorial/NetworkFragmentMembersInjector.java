/*
 * Gives a RisksTutorialFragment its event listener and URL filtering manager, writing each into
 * its own field. The two calls are independent, and a later call overwrites the earlier reference.
 */
package app.tutorial;

import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

public final class NetworkFragmentMembersInjector {
    public static void injectNetworkTracker(RisksTutorialFragment instance,
                                            ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }

    public static void injectNetworkUrlFiltering(RisksTutorialFragment instance,
                                                 UrlFilteringManager urlFilteringManager) {
        instance.urlFilteringManager = urlFilteringManager;
    }
}
