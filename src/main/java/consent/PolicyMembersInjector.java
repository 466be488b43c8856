/*
 * Static helpers that assign the ToolsPreferences and tracker objects directly into a
 * PolicyFragment's fields, without checking the values.
 */
package consent;

import app.settings.ProtectionEventListener;


public final class PolicyMembersInjector {
    public static void injectToolsPreferences(PolicyFragment instance, ToolsPreferences toolsPreferences) {
        instance.toolsPreferences = toolsPreferences;
    }

    public static void injectTracker(PolicyFragment instance, ProtectionEventListener tracker) {
        instance.tracker = tracker;
    }
}
