/*
 * Static helpers that write injected ToolsPreferences, SharedPreferences and tracker objects
 * straight into an UploadsFragment's fields. This requires those fields to be visible from this
 * package.
 */
package consent;

import android.content.SharedPreferences;

import app.settings.ProtectionEventListener;


public final class FragmentMembersInjector {
    public static void injectToolsPreferences(UploadsFragment instance, ToolsPreferences toolsPreferences) {
        instance.toolsPreferences = toolsPreferences;
    }

    public static void injectSharedPreferences(UploadsFragment instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }

    public static void injectTracker(UploadsFragment instance, ProtectionEventListener tracker) {
        instance.tracker = tracker;
    }
}
