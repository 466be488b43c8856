/*
 * Wraps the raw JSON payload unchanged in a JsonPayload, with no field extraction or validation.
 */
package notification.parser;

import org.json.JSONObject;

import notification.JsonPayload;

public class ActionParser {

    public JsonPayload parse(JSONObject payload) {
        JsonPayload jsonPayload = new JsonPayload();
        jsonPayload.setPayload(payload);
        return jsonPayload;
    }
}
