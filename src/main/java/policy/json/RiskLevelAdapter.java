/*
 * Reads a RiskLevel from a JSON string via fromName; writing a RiskLevel is left to Gson's
 * defaults.
 */
package policy.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.gallarix.core.policy.enums.RiskLevel;

import app.logging2.SbmLogger;

import java.lang.reflect.Type;

public class RiskLevelAdapter implements JsonDeserializer<RiskLevel> {

    @Override
    public RiskLevel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RiskLevel result;

        // A name that fromName rejects with IllegalArgumentException yields UN and logs a warning
        // instead of failing the parse.
        try {
            result = RiskLevel.fromName(json.getAsString());
        } catch (IllegalArgumentException e) {
            result = RiskLevel.UN;
            SbmLogger.logWarningWithException("RiskLevel error parsing", e);
        }

        return result;
    }
}
