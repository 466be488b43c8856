package trigger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payload of an EVENT trigger: the name of the event that runs the action, and the raw payload
 * (with its "filters") as received.
 */
public class EventTriggerPayload implements TriggerPayload {

    private final JSONObject json;

    public EventTriggerPayload(JSONObject json) {
        this.json = json;
    }

    public String getEventName() {
        return json.optString("name", null);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return json;
    }
}
