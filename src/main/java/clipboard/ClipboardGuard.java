package clipboard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks that protect each new activity and release each destroyed one
 * through the protector. Guards of the same protector are equal, so the protector can unregister
 * the guard it registered earlier.
 */
public class ClipboardGuard implements Application.ActivityLifecycleCallbacks {
    private final ClipboardProtector protector;

    public ClipboardGuard(ClipboardProtector protector) {
        this.protector = protector;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        protector.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        protector.unprotectActivity(activity);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClipboardGuard && ((ClipboardGuard) other).protector == protector;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(protector);
    }
}
