/*
 * A UiEventListener whose single method receives the resumed Activity.
 */
package listeners;

import android.app.Activity;

public interface ActivityResumeListener extends UiEventListener {
    void onActivityResumed(Activity activity);
}
