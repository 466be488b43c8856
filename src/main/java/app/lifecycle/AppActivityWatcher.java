package app.lifecycle;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import app.log.D360Logger;

/**
 * Tracks the started activities in order to know whether the application
 * is open or closed.
 *
 * This class notifies registered {@link AppActivityListener listeners}
 * when the application changes its state and when an activity is started.
 */
public class AppActivityWatcher {

    /**
     * Defines if the application is in use or not.
     */
    private enum AppState {
        /**
         * At least one activity is started.
         */
        OPEN,

        /**
         * No activity is started.
         */
        CLOSE
    }

    /**
     * Contains current state of the application.
     */
    private AppState state = AppState.CLOSE;

    /**
     * Lock guarding the state updates done by {@link AppStateHandler}.
     */
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Handler for posting delayed {@link AppStateHandler} runs.
     */
    private Handler handler = new Handler();

    /**
     * List of started activities. If this list has at least one element,
     * then application is OPEN.
     */
    private ArrayList<String> startedActivities = new ArrayList<>();

    /**
     * List of listeners which should be notified if application changes its state.
     */
    private ArrayList<AppActivityListener> listeners = new ArrayList<>();

    /**
     * Keeps state if first switch to the application happened or not.
     *
     * Initial value is true.
     */
    private boolean firstSwitch = true;

    /**
     * Runnable which recomputes the app state and notifies listeners when it changes.
     */
    private class AppStateHandler implements Runnable {

        /**
         * The firstSwitch flag is passed only to onAppOpened. A close never reports it.
         */
        private void notifyListeners(AppState state, boolean firstSwitch) {
            for (AppActivityListener listener : listeners) {
                switch (state) {
                    case OPEN:
                        listener.onAppOpened(firstSwitch);
                        break;

                    case CLOSE:
                        listener.onAppClosed();
                        break;
                }
            }
        }

        @Override
        public void run() {
            lock.lock();
            try {
                final AppState newState;
                // The state comes only from the list. So a stop followed by a start within the
                // delay leaves it OPEN, and listeners hear nothing.
                if (startedActivities.size() > 0) {
                    newState = AppState.OPEN;
                } else {
                    newState = AppState.CLOSE;
                }
                if (state != newState) { // there is a difference between previous state and the new state
                    D360Logger.debug("[AppActivityWatcher.AppStateHandler#run()] Switching the app state: " + state + " -> " + newState);
                    state = newState; // switch the app state
                    // The flag is read before it is cleared, so only the first change since
                    // construction reports true.
                    notifyListeners(state, firstSwitch);
                    firstSwitch = false; // only the very first switch is reported as the first one
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Class name plus hash code keeps two live instances of one class apart. The same instance
     * always maps to the same key.
     */
    private String activityKey(Activity activity) {
        return activity.getClass().getName() + String.valueOf(activity.hashCode());
    }

    private void updateState(boolean delayed) {
        lock.lock();
        try {
            Runnable runnable = new AppStateHandler();
            if (delayed) {
                // Postrunnables carry what 0, so this drops a pending check. Only the last stop
                // within a second leads to a check.
                handler.removeMessages(0);
                handler.postDelayed(runnable, 1000);
            } else {
                // Runs on the calling thread while the lock is held. This works because run()
                // takes the same ReentrantLock again.
                runnable.run();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes every entry with the key, not just the first. The i-- revisits the element that
     * shifted into index i.
     */
    private void removeActivity(String key) {
        for (int i = 0; i < startedActivities.size(); i++) {
            if (startedActivities.get(i).contentEquals(key)) {
                startedActivities.remove(i);
                i--;
            }
        }
    }

    /**
     * Registers listener which will be notified when the application
     * changes its state or an activity is started.
     *
     * @param listener listener which will be notified.
     */
    public void addListener(AppActivityListener listener) {
        listeners.add(listener);
    }

    /**
     * Call this method in every started activity.
     *
     * @param activity the activity being started.
     */
    public void onActivityStarted(Activity activity) {
        String key = activityKey(activity);
        // Must be added before updateState, so the immediate check sees a non-empty list.
        // Listeners get onActivityOpened before onAppOpened.
        startedActivities.add(key);
        String name = activity.getClass().getName();
        for (AppActivityListener listener : listeners) {
            listener.onActivityOpened(name);
        }
        updateState(false);
    }

    /**
     * Call this method in every stopped activity.
     *
     * @param activity the activity being stopped.
     */
    public void onActivityStopped(Activity activity) {
        // The state is updated with a delay, so that a next activity can be started in the meantime.
        String key = activityKey(activity);
        // The removal happens now, but the state check waits one second, so a following start can
        // keep the app OPEN.
        removeActivity(key);
        updateState(true);
    }
}
