package actions;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.action.models.ActionType;
import com.zenleren.sdk.tracking.d360.action.models.AppState;

/**
 * The ActionHandler is the common base class of action-specific handlers. The ActionHandler
 * defines three basic operations: execution, scheduling and outcome creation.
 * The <code>execute</code> method is called with the current app state and the action type
 * and tells whether the action could be executed.
 * The <code>createOutcome</code> method is used to create an object that tells whether the
 * action succeeded, together with optional data.
 * With <code>scheduleAfter</code> the action is scheduled for the given persisted entity id.
 */
public abstract class ActionHandler {

    private Action action;
    private ActionListener listener;


    public Action getAction() {
        return action;
    }

    public void notifyFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void notifyStarted() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    public abstract ActionResult validate(AppState state, ActionType type);

    public abstract ActionOutcome createOutcome();

    /**
     * Schedules the handler's action for the given database row id, which ActionController takes
     * from the entity that persistAction saved.
     */
    public abstract void scheduleAfter(long id);

    /**
     * Returns this so calls can be chained with setListener and scheduleAfter.
     */
    public ActionHandler setAction(Action action) {
        this.action = action;
        return this;
    }

    /**
     * Package-private: only code in this package attaches a listener. A null listener is allowed;
     * both notify methods then do nothing.
     */
    ActionHandler setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }
}
