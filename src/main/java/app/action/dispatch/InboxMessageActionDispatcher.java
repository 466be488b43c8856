/*
 * Turns an inbox action's payload into an InboxMessage during validate and delivers that cached
 * message to the InboxController in createOutcome. validate must have succeeded first, since
 * createOutcome reports failure while the inboxMessage field is still null. The message also
 * receives a push ID read from the action's tracking payload, along with the tracking payload and
 * contextual data themselves.
 */
package app.action.dispatch;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.d360.inbox.InboxMessage;

import app.inbox.InboxController;
import app.inbox.MissingFieldException;

import actions.ActionHandler;
import actions.ActionOutcome;
import actions.ActionResult;

import app.log.D360Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class inflates the received Actions in {@link InboxMessage} objects.
 * This object is then passed to the InboxController.
 */
public class InboxMessageActionDispatcher extends ActionHandler {

    /**
     * Set only by validate and kept for createOutcome. It is null until a payload has been parsed
     * successfully.
     */
    private InboxMessage inboxMessage = null;
    private InboxController inboxController;

    public InboxMessageActionDispatcher(InboxController
                                                inboxController) {
        this.inboxController = inboxController;
    }

    /**
     * Returns the "pid" string from the tracking payload. It returns null when there is no
     * tracking payload or getString throws for "pid".
     */
    private String getPushId() {
        JSONObject trackingPayload = getAction().getTrackingPayload();
        if (trackingPayload != null) {
            try {
                return trackingPayload.getString("pid");
            } catch (JSONException e) {
                D360Logger.debug(new StringBuilder()
                        .append("[").append(InboxMessageActionDispatcher.class.getSimpleName())
                        .append("#getPushId()] ")
                        .append("Can't obtain the push ID for Inbox message")
                        .toString());
            }
        }

        return null;
    }

    @Override
    public ActionOutcome createOutcome() {

        ActionOutcome outcome = new ActionOutcome();

        // Both the controller and a message from an earlier validate are required; otherwise the
        // outcome fails with a "reason" entry.
        if (inboxController != null && inboxMessage != null) {
            inboxController.onMessageReceived(inboxMessage);
            outcome.setSuccess(true);
            notifyStarted();
            return outcome;
        } else {
            notifyFinished();
            HashMap<String, String> reasons = new HashMap<String, String>();
            reasons.put("reason", "Can't initialize InboxController. Ignoring th action");
            outcome.setSuccess(false);
            outcome.setData(reasons);
            return outcome;
        }
    }

    @Override
    public ActionResult validate(com.zenleren.sdk.tracking.d360.action.models.AppState applicationState,
            com.zenleren.sdk.tracking.d360.action.models.ActionType displayChoice) {
        Action action = getAction();
        ActionResult result = new ActionResult();

        HashMap<String, String> data = new HashMap<>();

        String errorMessage = null;
        try {
            // When fromJsonString throws either exception, inboxMessage keeps its previous value
            // and errorMessage records why, which becomes the result's "message" entry.
            inboxMessage = InboxMessage.fromJsonString(action.getPayload());
            inboxMessage.setExternalId(getPushId());

            // The whole tracking payload is attached next to the push ID extracted from it.
            inboxMessage.setTrackingPayload(action.getTrackingPayload());
            inboxMessage.setContextualData(action.getContextualData());
        } catch (JSONException e) {
            errorMessage = "Can't create a message from given JSON payload. Message: " + e.getMessage();
            D360Logger.debug("[" + InboxMessageActionDispatcher.class.getSimpleName() + "#validate()] " + errorMessage);
        } catch (MissingFieldException ex) {
            errorMessage = "Required fields are missing from the Inbox Message! Error: " + ex.getMessage();
            D360Logger.debug("[" + InboxMessageActionDispatcher.class.getSimpleName() + "#validate()] " + errorMessage);
        }

        // Success depends only on whether a message object exists after the try block.
        if (inboxMessage != null) {
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
            data.put("message", errorMessage);
            result.setData(data);
        }

        return result;
    }

    @Override
    public void scheduleAfter(long actionEntityId) {
        // NO-OP
    }
}
