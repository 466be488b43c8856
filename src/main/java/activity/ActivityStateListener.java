package activity;

import com.zenleren.sdk.tracking.d360.action.models.AppState;

import app.lifecycle.AppActivityListener;

/**
 * Keeps the app's current state (foreground or background, and the last activity shown) for the
 * SDK. It listens to AppActivityWatcher, which D360TrackingNetwork registers it with.
 */
public class ActivityStateListener implements AppActivityListener {

    private static final ActivityStateListener INSTANCE = new ActivityStateListener();

    private final AppState state = new AppState();

    public static ActivityStateListener getInstance() {
        return INSTANCE;
    }

    private ActivityStateListener() {
        state.setState(AppState.AppStateType.BACKGROUND);
    }

    public AppState getAppState() {
        return state;
    }

    @Override
    public void onAppOpened(boolean firstSwitch) {
        state.setState(AppState.AppStateType.FOREGROUND);
    }

    @Override
    public void onAppClosed() {
        state.setState(AppState.AppStateType.BACKGROUND);
    }

    @Override
    public void onActivityOpened(String activityName) {
        state.setSource(activityName);
    }
}
