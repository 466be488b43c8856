/*
 * A UiEventListener whose single method receives the started Activity.
 */
package listeners;

import android.app.Activity;

public interface ActivityStartListener extends UiEventListener {
    void onActivityStarted(Activity activity);
}
