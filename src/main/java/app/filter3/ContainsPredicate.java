/*
 * Tests whether the value found at a key path inside a JSON object contains a fixed substring.
 * evaluate looks the value up with JsonUtil.getNestedValue and logs a lookup JSONException,
 * treating it as a missing value. It returns false for a missing or non-string value, so an absent
 * field makes the filter fail instead of throwing.
 */
package app.filter3;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.D360Logger;
import app.log.JsonUtil;

public class ContainsPredicate implements Predicate<JSONObject>
{
    private final String evaluate;
    private final String keyPath;

    public ContainsPredicate(String evaluate, String keyPath)
    {
        this.evaluate = evaluate;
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
            D360Logger.error("[ContainsPredicate#evaluate()] Invalid JSONObject provided or the keypath was not found in the given JSON Object. Message: " + ex.getMessage());
        }

        // If nothing was found with the given keyPath,
        // then can't apply the predicate, it's false
        if (innerVal == null) {
            return false;
        }

        // A number or nested object at the path fails the test rather than being turned into text;
        // for example, a value of 42 with evaluate "4" returns false.
        if(innerVal instanceof String) {
            return ((String) innerVal).contains(this.evaluate);
        }
        else
        {
            return false;
        }
    }
}
