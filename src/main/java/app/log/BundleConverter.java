package app.log;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 *
 * Use this helper to flatten the Bundle to a JSON.
 */
public class BundleConverter {

    /**
     * Produces a JSONObject based on provided Bundle instance.
     * @param bundle to produce the JSON object from
     *
     * @return JSONObject representation of a given Bundle
     */
    public static JSONObject toJson(Bundle bundle ){
        JSONObject returnObject = new JSONObject();

        // A null bundle yields an empty JSONObject, not null.
        if (bundle != null) {

            Set<String> bundleKeys = bundle.keySet();

            for (String key : bundleKeys) {
                Object objectData = bundle.get(key);

                boolean isInnerJSON = false;

                // first check inner content
                if (objectData instanceof String) {

                    // check if inner element is a JSONobject
                    try {
                        returnObject.put(key, new JSONObject((String) objectData));
                        isInnerJSON = true;
                    } catch (JSONException ignored) {
                    }

                    // check if inner element is a JSONArray
                    if (!isInnerJSON) {
                        try {
                            returnObject.put(key, new JSONArray((String) objectData));
                            isInnerJSON = true;
                        } catch (JSONException e) {
                            //not a valid json array - continue
                        }
                    }
                }

                if (!isInnerJSON) {
                    try {
                        if (objectData == null) {
                            // JSONObject.NULL keeps the key present in the output. Putting a plain
                            // null would drop it.
                            returnObject.put(key, JSONObject.NULL);
                        } else {
                            returnObject.put(key, objectData);
                        }
                    } catch (JSONException e) {
                        // When put fails, only this key is skipped; the remaining keys are still
                        // converted.
                        D360Logger.error("[BundleUtil#getBundleAsJSONObject()] Unable to produce valid JSONObject! Message: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }

        return returnObject;
    }



}
