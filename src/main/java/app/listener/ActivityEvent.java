package app.listener;

import android.app.Activity;

import listeners.ActivityResumeListener;

/**
 * This event represents that an activity has been resumed.
 */
public class ActivityEvent extends ListenerEvent<ActivityResumeListener> {

    /** The resumed activity. */
    private final Activity activity;

    /**
     * Creates a new resumed activity event.
     *
     * @param activity The resumed activity.
     */
    public ActivityEvent(final Activity activity) {

        super(ActivityResumeListener.class);

        this.activity = activity;

        // A null activity is rejected here, so dispatch never hands null to onActivityResumed.
        if (activity == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(ActivityResumeListener listener) {

        listener.onActivityResumed(this.activity);
    }
}
