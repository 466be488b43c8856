/*
 * Callback that receives a Context through one onAttach method.
 */
package app.callback;

import android.content.Context;

public interface ContextConsumer {

    void onAttach(Context context);

}
