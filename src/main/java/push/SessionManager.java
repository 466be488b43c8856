package push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Starts the analytics session tracking of app.session2.SessionManager: each activity start is
 * handed to it, and the app's close when the last started activity stops. The SDK's card inbox
 * follows the same app state: an app open (the first started activity) syncs its cards, and the
 * app's close goes to the SDK's app-state listeners (the inbox sends its deletions and stats).
 */
public class SessionManager {
    private final Context context;

    private int startedActivities;

    public SessionManager(Context context) {
        this.context = context;
    }

    public void start() {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    app.cards.CardController.Companion.getInstance().onAppOpen(context);
                }
                app.session2.SessionManager.getInstance(context).onActivityStart(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    app.session2.SessionManager.getInstance(context).onAppClose(context);
                    core.AppStateManager.getInstance().onAppBackground(context);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
