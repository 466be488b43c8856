package trigger;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.D360Logger;

/**
 * Reads the "p" object of an EVENT trigger. Returns null for an empty or malformed payload.
 */
public class TriggerPayloadParser {

    public static TriggerPayload parse(String payload) {
        if (payload == null || payload.isEmpty()) {
            return null;
        }
        try {
            return new EventTriggerPayload(new JSONObject(payload));
        } catch (JSONException e) {
            D360Logger.error("[TriggerPayloadParser#parse()] Invalid trigger payload. Message: " + e.getMessage());
            return null;
        }
    }
}
