/*
 * Declares the same single onRefresh method as Refreshable under another type.
 */
package app.callback;

public interface Resettable {

    void onRefresh();

}
