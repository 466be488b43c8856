package scheduling;

import android.os.Handler;
import android.os.Looper;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.action.models.ActionType;

import actions.ActionController;
import actions.ActionHandler;
import app.inbox2.ActionGateway;

/**
 * Runs delayed actions on the main looper once their delay has passed. A stored action runs only
 * if its row is still there (the row is removed then), so it runs once.
 */
public class Scheduler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void schedule(final ActionController controller, final ActionGateway gateway,
                         final ActionHandler actionHandler, final Action action) {
        long delayMillis = (long) (action.getDelayFor() * 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (action.getDbId() > 0 && !controller.hasPersistedDelay(gateway, action)) {
                    return;
                }
                controller.dispatchAction(action, ActionType.DELAYED_ACTION, null);
            }
        }, delayMillis);
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
