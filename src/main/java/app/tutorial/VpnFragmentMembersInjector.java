/*
 * Gives a VpnPermissionFragment, which TutorialIndexer creates for the VPN type, its event
 * listener and URL filtering manager. Each method writes one field, independently of the other.
 */
package app.tutorial;

import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

public final class VpnFragmentMembersInjector {
    public static void injectVpnTracker(VpnPermissionFragment instance,
                                        ProtectionEventListener protectionEventListener) {
        instance.tracker = protectionEventListener;
    }

    public static void injectVpnUrlFiltering(VpnPermissionFragment instance,
                                             UrlFilteringManager urlFilteringManager) {
        instance.urlFilteringManager = urlFilteringManager;
    }
}
