/*
 * Static helpers that assign the injected objects directly into a PrivacyPolicyFragment's fields.
 */
package consent;

import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.fragments.privacy.PrivacyPolicyFragment;

public final class PrivacyPolicyFragmentMembersInjector {
    public static void injectToolsPreferences(PrivacyPolicyFragment instance, ToolsPreferences toolsPreferences) {
        // The ToolsPreferences is stored in the field named privacyPolicyRepo.
        instance.privacyPolicyRepo = toolsPreferences;
    }

    public static void injectTracker(PrivacyPolicyFragment instance, ProtectionEventListener tracker) {
        instance.tracker = tracker;
    }
}
