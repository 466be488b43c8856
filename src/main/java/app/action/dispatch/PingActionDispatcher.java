/*
 * Answers a ping action by tracking a "d360_ping" event through the EventController. validate
 * accepts only actions named exactly "ping". createOutcome fails with a "reason" entry when no
 * controller was supplied.
 */
package app.action.dispatch;

import com.zenleren.sdk.tracking.models.Event;

import java.util.HashMap;

import actions.ActionHandler;
import actions.ActionOutcome;
import actions.ActionResult;
import app.events.EventController;

/**
 * This class sends to {@link EventController} the PING events.
 */
public class PingActionDispatcher extends ActionHandler {

    /**
     * May be null; createOutcome checks it on every call instead of the constructor rejecting it.
     */
    private EventController eventsController;

    public PingActionDispatcher(EventController eventsController) {
        this.eventsController = eventsController;
    }

    @Override
    public ActionOutcome createOutcome() {
        ActionOutcome outcome = new ActionOutcome();

        if (eventsController != null) {
            // The event is built with a null second argument and passed straight to trackEvent
            // before success is reported.
            Event event = eventsController.createEvent("d360_ping", null);
            eventsController.trackEvent(event);

            outcome.setSuccess(true);
            notifyStarted();
        } else {
            HashMap<String, String> reasons = new HashMap<>();
            reasons.put("reason", "EventsController instance is not initialized. Ignoring PING");
            outcome.setSuccess(false);
            outcome.setData(reasons);
            notifyFinished();
        }

        return outcome;
    }

    @Override
    public ActionResult validate(com.zenleren.sdk.tracking.d360.action.models.AppState applicationState,
            com.zenleren.sdk.tracking.d360.action.models.ActionType displayChoice) {
        ActionResult result = new ActionResult();

        // The comparison is exact and case-sensitive, so a null action, a null name or "Ping"
        // fails with the mismatch reason.
        if (getAction() != null && getAction().getName() != null && getAction().getName().equals("ping")) {
            result.setSuccess(true);
        } else {
            HashMap<String, String> data = new HashMap<>();
            data.put("reason", "The action name does not match the expected: ping");
            result.setSuccess(false);
            result.setData(data);
        }

        return result;
    }

    @Override
    public void scheduleAfter(long actionEntityId) {
        // NO-OP
    }
}
