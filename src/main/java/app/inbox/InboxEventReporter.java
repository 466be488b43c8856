/*
 * Turns an inbox state change into at most one tracked event: reportStateChange compares old and
 * new flags and sends through EventController, with the message's tracking payload under "tr" when
 * it has one.
 */
package app.inbox;

import app.events.EventController;
import app.log.D360Logger;

import com.zenleren.sdk.D360InboxMessage;
import com.zenleren.sdk.tracking.d360.inbox.InboxMessage;
import com.zenleren.sdk.tracking.models.Event;

import java.util.HashMap;
import java.util.Map;

public class InboxEventReporter {
    private EventController tracker;

    public InboxEventReporter(EventController tracker) {
        this.tracker = tracker;
    }

    private Map<String, Object> buildProperties(InboxMessage message) {
        Map<String, Object> properties = new HashMap<>();

        // A message without a tracking payload yields an event with an empty property map.
        if(message.getTrackingPayload() != null) {
            properties.put("tr", message.getTrackingPayload());
        }

        return properties;
    }

    private void trackEvent(String eventId, InboxMessage message) {
        // With no tracker nothing is sent.
        if(tracker != null && eventId != null) {
            Event event = tracker.createEvent(eventId, buildProperties(message));
            tracker.trackEvent(event);
        }
    }

    public void reportStateChange(InboxMessage message, D360InboxMessage.InboxState oldState, D360InboxMessage.InboxState newState) {
        boolean stateDeletedChanged = oldState.isDeleted() != newState.isDeleted();
        boolean stateReadChanged = oldState.isRead() != newState.isRead();


        // Branch order matters: newly setting deleted while read is set sends only the deleted
        // event, even if read was also newly set, e.g. old none to new read and deleted. Clearing
        // a flag never sends anything.
        if(stateDeletedChanged && newState.isDeleted() && newState.isRead()) {
            D360Logger.debug("[InboxEventReporter#updateInboxMessageState()] Updating InboxMessage state: read > read | deleted. Send only \"deleted\" event");
            trackEvent("d360_report_inbox_deleted", message);

        } else if(stateReadChanged && newState.isRead()) {
            D360Logger.debug("[InboxEventReporter#updateInboxMessageState()] Updating InboxMessage state: read > read. Send \"read\" event");
            trackEvent("d360_report_inbox_read", message);

        } else if (stateDeletedChanged && newState.isDeleted()) {
            D360Logger.debug("[InboxEventReporter#updateInboxMessageState()] Updating InboxMessage state: deleted > deleted. Send \"deleted\" event");
            trackEvent("d360_report_inbox_deleted", message);
        }
    }
}
