package notification;

import org.json.JSONObject;

public class JsonPayload {

    /**
     * Kept by reference and null until setPayload is called.
     */
    private JSONObject payload;

    public JSONObject getPayload() {
        return payload;
    }

    public JsonPayload setPayload(JSONObject payload) {
        this.payload = payload;
        return this;
    }
}
