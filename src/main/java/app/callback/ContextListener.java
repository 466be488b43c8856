/*
 * Callback pair notified with a Context on start and on stop.
 */
package app.callback;

import android.content.Context;

public interface ContextListener {

    void onStart(Context context);
    void onStop(Context context);

}
