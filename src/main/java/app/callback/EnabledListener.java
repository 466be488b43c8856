/*
 * Single-method callback told of a changed enabled state.
 */
package app.callback;

public interface EnabledListener {

    void onChanged(boolean enabled);
}
