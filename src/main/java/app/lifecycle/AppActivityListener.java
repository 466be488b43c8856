package app.lifecycle;

/**
 * This interface describes call-back methods which are being called
 * when the application changes its state from close to open and vice versa.
 */
public interface AppActivityListener {

    /**
     * This method is being called when the application switches to the open state,
     * i.e. there is at least one started activity.
     *
     * @param firstSwitch true if this is the first state switch since the watcher was created,
     *                    false otherwise.
     */
    void onAppOpened(boolean firstSwitch);

    /**
     * This method is being called when the application switches to the closed state,
     * i.e. there are no started activities.
     */
    void onAppClosed();

    /**
     * This method is being called every time when the new activity is being started.
     *
     * @param activityName name of the started activity.
     */
    void onActivityOpened(String activityName);
}
