package app.log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Property extraction helper to allow dot notation access
     *
     * @param jsonObject - given JSONObject from given definition
     * @param pathKey    - dot notation if it's nested, plain key otherwise
     * @return the extracted Object
     */
    public static Object getNestedValue(JSONObject jsonObject, String pathKey) throws JSONException {
        Object returnObject;

        // check if the key has a dot into it
        if (pathKey.contains(".")) {

            // take the sub-key
            int dotIndex = pathKey.indexOf(".");

            String subPathKey = pathKey.substring(0, dotIndex);

            // and its value from the supplied json
            Object valueObject = jsonObject.get(subPathKey);

            // An intermediate value must be a JSONObject; an array or a primitive ends the lookup
            // with an exception.
            if (valueObject == null || valueObject instanceof JSONObject) {
                JSONObject nestedJson = (JSONObject) valueObject;

                if (nestedJson == null) {
                    throw new JSONException(subPathKey + " is null");
                }

                try {
                    // resolve the rest of the key
                    String nextPathKey = pathKey.substring(dotIndex + 1);

                    returnObject = getNestedValue(nestedJson, nextPathKey);
                } catch (JSONException e) {
                    // The message gains one prefix per level. For example: Error in subkey: "a":
                    // Error in subkey: "b": ...
                    throw new JSONException("Error in subkey: \"" + subPathKey +"\": "+ e.getMessage());
                }
            } else {
                throw new JSONException("The value under the \"" + subPathKey + "\" is not valid JSONObject");
            }

        } else {
            // otherwise - extract the key-value directly
            returnObject = jsonObject.get(pathKey);
        }

        return returnObject;
    }
}
