package app.events.parse;

import com.zenleren.sdk.tracking.models.Event;

import app.http.HttpResponse;
import app.log.D360Logger;
import app.registration2.RegistrationResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for parsers that turn an HTTP response into a per-event result; subclasses decide what to
 * do with that result.
 */
public abstract class AbstractEventResponseParser {

    /**
     * Parses the response for the given event.
     */
    public abstract void parse(HttpResponse response, Event event);

    /**
     * Returns null when the event, the response or its content is null, or when the content is not
     * valid JSON. Otherwise it always returns a response.
     */
    protected RegistrationResponse createEventResponseForEvent(Event event, HttpResponse httpResponse) {
        RegistrationResponse eventResponse = null;

        // sanity check
        if (event == null || httpResponse == null || httpResponse.getContent() == null) {
            return eventResponse;
        }

        boolean eventStatusFound = false;

        // parse the status for the given event
        try {

            String contentStr = new String(httpResponse.getContent());
            JSONObject resultJson = new JSONObject(contentStr);

            // parse the results
            if (resultJson.has("events_status")) {
                JSONArray eventsStatus = resultJson.getJSONArray("events_status");
                for (int i = 0; i < eventsStatus.length(); i++) {

                    JSONObject eventJson = eventsStatus.getJSONObject(i);
                    String eventIdStr = eventJson.optString("id");

                    // Only the first entry whose id equals event.getId() is used, so later entries
                    // with the same id are ignored.
                    if (eventIdStr != null && eventIdStr.equals(event.getId())) {
                        eventResponse = RegistrationResponse.parse(eventJson);
                        eventStatusFound = true;
                        break;
                    }
                }
            }

            // if the response holds no status for the event, it is considered successful
            if (!eventStatusFound) {
                D360Logger.debug("[AbstractEventResponseParser#createEventResponseForEvent()] The event with ID '" + event.getId() + "' has no match in the response." +
                    " It is now considered SUCCESS.");
                eventResponse = new RegistrationResponse().setId(event.getId()).setStatus("success");
            }
        }
        catch (JSONException e) {
            D360Logger.error("[AbstractEventResponseParser#createEventResponseForEvent()] Error while parsing JSON object." +
                    " Message: " + e.getMessage());
        }

        return eventResponse;
    }
}
