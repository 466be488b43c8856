/*
 * An SdkListener receiving a changed preference key with its boolean value.
 */
package listeners;

public interface PreferenceListener extends SdkListener {
    void onPreferenceChanged(String key, boolean value);
}
