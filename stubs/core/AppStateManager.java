// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its app-state manager. push.SessionManager, the app's
// start of the SDK's lifecycle tracking, hands it the app's close, which it passes to the modules' listeners.
package core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lifecycle.AppLifecycleListener;
import logging.Logger2;

public final class AppStateManager {
    private static final AppStateManager instance = new AppStateManager();

    private final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static AppStateManager getInstance() {
        return instance;
    }

    public void addLifecycleListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }

    public void onAppBackground(Context context) {
        for (AppLifecycleListener listener : listeners) {
            try {
                listener.onAppBackground2(context);
            } catch (Exception e) {
                Logger2.error("Core_AppStateManager onAppBackground() : ", e);
            }
        }
    }
}
