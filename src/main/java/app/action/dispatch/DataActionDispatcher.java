/*
 * Hands an incoming data action to a callback taken from the ActionController and reports the
 * result as an ActionOutcome. validate checks beforehand that the action's payload is a JSON
 * object whose "p" entry is a string. The controller is asked for its callback on each
 * createOutcome call, not at construction, so a callback registered after this dispatcher is built
 * is still used. scheduleAfter does nothing for this action type.
 */
package app.action.dispatch;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import actions.ActionCallback;
import actions.ActionController;
import actions.ActionHandler;
import actions.ActionOutcome;
import actions.ActionResult;
import app.log.D360Logger;

/**
 * This class notifies the {@link ActionCallback} and logs a warning if no
 * delegate is set.
 */
public class DataActionDispatcher extends ActionHandler {

    /**
     * Looked up for its callback on every createOutcome call and held for the dispatcher's
     * lifetime.
     */
    private final ActionController actionContext;

    public DataActionDispatcher(ActionController context) {
        this.actionContext = context;
    }


    @Override
    public ActionOutcome createOutcome() {

        ActionOutcome outcome = new ActionOutcome();

        // With a callback, the action itself is forwarded and the outcome succeeds. Without one,
        // the outcome fails and carries a "reason" entry saying the data was ignored.
        ActionCallback callback = actionContext.getCallback();
        if (callback != null) {
            callback.onAction(getAction());
            outcome.setSuccess(true);
            notifyStarted();
        } else {
            notifyFinished();
            D360Logger.warn("[DataActionDispatcher#execute] ActionDelegate is null. Make sure you registered your D360DataServiceDelegate.");

            HashMap<String, String> reasons = new HashMap<>();
            reasons.put("reason", "No delegate set for the received data. Ignoring the action");
            outcome.setSuccess(false);
            outcome.setData(reasons);
        }
        return outcome;
    }

    @Override
    public ActionResult validate(com.zenleren.sdk.tracking.d360.action.models.AppState applicationState,
            com.zenleren.sdk.tracking.d360.action.models.ActionType displayChoice) {
        ActionResult result = new ActionResult();
        HashMap<String, String> data = new HashMap<>();

        // A null action adds nothing to data and never sets success, so the result is returned
        // without a message.
        if (getAction() != null) {
            String payload = getAction().getPayload();
            JSONObject payloadJSON = null;
            if (payload != null) {
                try {
                    payloadJSON = new JSONObject(payload);
                } catch (JSONException e) {
                    data.put("message", "Invalid JSON payload received. " + e.getMessage());
                    D360Logger.error("[DataActionDispatcher#validate()] Invalid JSON payload received. Message: " + e.getMessage());
                }
            }

            // The "p" key must be present and not JSON null. For example, {"p":"x"} passes,
            // {"p":5} reaches the not-a-String branch and {} reaches the null-payload branch.
            if (payloadJSON != null && payloadJSON.has("p") && !payloadJSON.isNull("p")) {
                try {
                    if(payloadJSON.get("p") instanceof String) {
                        result.setSuccess(true);
                    } else {
                        data.put("message", "Invalid payload received. Payload is not a String.");
                        D360Logger.error("[DataActionDispatcher#validate()] Invalid payload received. Message: Payload is not a String.");
                    }
                } catch (JSONException e) {
                    data.put("message", "Invalid payload received. " + e.getMessage());
                    D360Logger.error("[DataActionDispatcher#validate()] Invalid JSON payload received. Message: " + e.getMessage());
                }
            } else {
                data.put("message", "The JSON payload received is null");
                D360Logger.error("[DataActionDispatcher#validate()] Invalid JSON payload received. Message: Payload doesn't exist.");
            }
        }

        // Error details are attached only to results that did not succeed and collected at least
        // one message.
        if (!result.isSuccess() && data.size() > 0) {
            result.setData(data);
        }

        return result;
    }

    @Override
    public void scheduleAfter(long actionEntityId) {
        // NO-OP
    }
}
