/*
 * An SdkListener told the new opt-out value as a boolean.
 */
package listeners;

public interface OptOutListener extends SdkListener {
    void onOptOutChanged(boolean optedOut);
}
