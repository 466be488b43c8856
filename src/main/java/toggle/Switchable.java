/*
 * Toggle contract: read and set the checked state, and ask whether the toggle is enabled.
 */
package toggle;

public interface Switchable {
    boolean isChecked();

    void setChecked(boolean isChecked);

    boolean isEnabled();
}
