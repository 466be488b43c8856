/*
 * Single-method callback asked to refresh through onRefresh.
 */
package app.callback;

public interface Refreshable {

    void onRefresh();

}
