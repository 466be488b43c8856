package trigger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "p" object of an action trigger.
 */
public interface TriggerPayload {

    JSONObject toJson() throws JSONException;
}
