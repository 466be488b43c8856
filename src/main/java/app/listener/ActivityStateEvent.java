package app.listener;

import android.app.Activity;

import listeners.ActivityStartListener;

/**
 * A state-change event triggered when an activity
 * has been started.
 */
public class ActivityStateEvent extends ListenerEvent<ActivityStartListener> {

    /** The started activity. */
    private final Activity activity;

    /**
     * Creates a new activity start event.
     *
     * @param activity The started activity.
     */
    public ActivityStateEvent(final Activity activity) {

        super(ActivityStartListener.class);

        // No null check is made here; a null activity is passed unchanged to onActivityStarted.
        this.activity = activity;
    }

    @Override
    public void dispatch(ActivityStartListener listener) {

        listener.onActivityStarted(this.activity);
    }
}
