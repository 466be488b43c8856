/*
 * Maps PolicyItemType to and from a JSON string using the enum's JSON name rather than its
 * constant name.
 */
package policy.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gallarix.core.policy.enums.PolicyItemType;

import app.logging2.SbmLogger;

import java.lang.reflect.Type;

public class PolicyItemTypeAdapter implements JsonDeserializer<PolicyItemType>, JsonSerializer<PolicyItemType> {

    @Override
    public JsonElement serialize(PolicyItemType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getJsonName());
    }

    @Override
    public PolicyItemType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PolicyItemType result;

        // A string that fromJsonName rejects with IllegalArgumentException becomes UNKNOWN and a
        // warning is logged, so one bad value does not stop the rest of the document from parsing.
        try {
            result = PolicyItemType.fromJsonName(json.getAsString());
        } catch (IllegalArgumentException e) {
            result = PolicyItemType.UNKNOWN;
            SbmLogger.logWarningWithException("PolicyItemType error parsing", e);
        }

        return result;
    }
}
