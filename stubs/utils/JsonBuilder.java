// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its builder of JSON request bodies.
package utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    private final JSONObject json = new JSONObject();

    public JsonBuilder putString(String key, String value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public JsonBuilder putLong(String key, long value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public JsonBuilder putBoolean(String key, boolean value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public JsonBuilder put(String key, Object value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public JSONObject build() {
        return json;
    }
}
