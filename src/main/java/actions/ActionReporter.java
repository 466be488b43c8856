/*
 * Turns action lifecycle decisions into tracking events: each public report method logs the action
 * and sends one event through EventController, named after one of four outcomes (received,
 * invalid, ignored, executed).
 */
package actions;

import com.zenleren.sdk.tracking.d360.action.models.Action;
import com.zenleren.sdk.tracking.models.Event;

import app.events.EventController;
import app.log.D360Logger;

import java.util.HashMap;
import java.util.Map;

public class ActionReporter {

    private EventController tracker;


    /**
     * Selects the tracked event name in reportEvent.
     */
    private enum ReportEvent {
        RECEIVED,
        INVALID,
        IGNORED,
        EXECUTED
    }


    public ActionReporter(EventController tracker) {
        this.tracker = tracker;
    }

    /**
     * Reports without extra data; used for received and executed events.
     */
    private void report(ReportEvent type, Action action) {
        reportEvent(type, action, null);
    }

    /**
     * Builds the event properties from the action's name and its tracking payload (under "tr"),
     * then copies the extra map. Extra entries are added last, so a "name" or "tr" key in the
     * payload overwrites the action's value; a null map adds nothing.
     */
    private void reportEvent(ReportEvent type, Action action, HashMap<String, String> payload) {
        final HashMap<String, Object> eventProperties = new HashMap<>();
        if (action.getName() != null) {
            eventProperties.put("name", action.getName());
        }
        if (action.getTrackingPayload() != null) {
            eventProperties.put("tr", action.getTrackingPayload());
        }
        if (payload != null) {
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                eventProperties.put(entry.getKey(), entry.getValue());
            }
        }

        String eventName = null;
        // Each enum value maps to a fixed event name; every constant has a case, so eventName is
        // set before createEvent.
        switch (type) {
            case EXECUTED:
                eventName = "d360_report_action_executed";
                break;
            case IGNORED:
                eventName = "d360_report_action_ignored";
                break;
            case INVALID:
                eventName = "d360_report_action_invalid";
                break;
            case RECEIVED:
                eventName = "d360_report_action_received";
                break;
        }
        final Event logEvent = tracker.createEvent(eventName, eventProperties);
        tracker.trackEvent(logEvent);
    }

    public void reportExecuted(Action action) {
        D360Logger.debug("[ActionReporter#onActionExecuted] " + action);
        report(ReportEvent.EXECUTED, action);
    }

    public void reportIgnored(Action action, HashMap<String, String> errorReason) {
        D360Logger.debug("[ActionReporter#onActionIgnored] " + action);
        reportEvent(ReportEvent.IGNORED, action, errorReason);
    }

    public void reportInvalid(Action action, HashMap<String, String> errorReason) {
        D360Logger.debug("[ActionReporter#onActionInvalid] " + action);
        reportEvent(ReportEvent.INVALID, action, errorReason);
    }

    public void reportReceived(Action action) {
        D360Logger.debug("[ActionReporter#onActionReceived] " + action);
        report(ReportEvent.RECEIVED, action);
    }
}
