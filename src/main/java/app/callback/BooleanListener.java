/*
 * Single-method callback that receives a boolean toggle state.
 */
package app.callback;

public interface BooleanListener {

    void onToggle(boolean toggled);

}
