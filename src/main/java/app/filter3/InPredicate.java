package app.filter3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.D360Logger;
import app.log.JsonUtil;

/**
 * Tests whether the value at a key path in a JSON object equals any element of a fixed JSON array.
 * The value is fetched with JsonUtil.getNestedValue, and a lookup failure or missing value yields
 * false. Otherwise the array elements are compared in order, and the method returns on the first
 * match.
 */
public class InPredicate implements Predicate<JSONObject> {

    private final JSONArray values;
    private final String keyPath;

    public InPredicate(JSONArray values, String keyPath) {
        this.values = values;
        this.keyPath = keyPath;
    }

    @Override
    public boolean evaluate(JSONObject input) {

        Object innerVal = null;
        try
        {
            innerVal = JsonUtil.getNestedValue(input, keyPath);
        }
        catch (JSONException ex)
        {
            D360Logger.error("[InPredicate#evaluate()] Invalid JSONObject provided or the keypath was not found in the given JSON Object. Message: " + ex.getMessage());
        }

        // If nothing was found with the given keyPath,
        // then can't apply the predicate, it's false
        if (innerVal == null) {
            return false;
        }

        // Matching uses the element's equals, so types must agree: an Integer 1 in the array does
        // not equal a Long 1 from the input. An element that cannot be read is logged and skipped,
        // and the remaining elements are still tried.
        for(int i = 0; i < values.length(); i++) {
            try {
                if (values.get(i).equals(innerVal)) {
                    return true;
                }
            }
            catch (JSONException exception) {
                D360Logger.error("[InPredicate#evaluate()] Can't get the correct value to compare from the given JSON. Message: " + exception.getMessage());
            }
        }
        return false;
    }
}
