package app.log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUtil {

    /**
     * Helper constructs a JSONObject from given Map, and if the Map contains key "d360"
     * the value under that key is replaced by the JSONObject parsed from it.
     *
     * @param map - the given Map to be converted to JSON
     * @return JSONObject created from the Map - if Map doesn't belongs to 360dialog - returns null
     */
    public static JSONObject toD360Json(Map<String, String> map) {
        if(map == null) {
            D360Logger.error("[MapUtil#d360PushToJsonObject] The given Map is null.");
            return null;
        }

        JSONObject jsonObject = new JSONObject(map);
        // optString gives "" for a missing key, so a map without "d360" returns null.
        String d360RawJson = jsonObject.optString("d360");

        if(d360RawJson.isEmpty()) {
            D360Logger.warn("[MapUtil#d360PushToJsonObject] The given Map doesn't belong to 360dialog.");
            return null;
        }

        try {
            // Only "d360" is parsed. Every other entry stays a String. For example,
            // {"d360":"{\"id\":1}"} yields a nested object under "d360".
            jsonObject.put("d360", new JSONObject(d360RawJson));
        } catch (JSONException e) {
            D360Logger.error("[MapUtil#d360PushToJsonObject] Couldn't create JSONObject: " + e.getMessage());
            return null;
        }

        return jsonObject;
    }
}
