package policy.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.model.policy.PolicyActionParam;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * The class is responsible for parsing PolicyActionParam data
 */
public class PolicyActionParamDeserializer implements JsonDeserializer<PolicyActionParam> {
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    /**
     * This builder has no adapters, so the parameter map is read with Gson's default mapping.
     */
    private static GsonBuilder builder = new GsonBuilder();

    @Override
    public PolicyActionParam deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Gson gson = builder.create();

        // Input must be a JSON object. Anything else throws IllegalStateException.
        JsonObject jsonObject = json.getAsJsonObject();


        // only one entry for the Action parameter. Key = action name, value = parameters as map
        Map.Entry<String, JsonElement> entry = jsonObject.entrySet().iterator().next();

        // For example, {"block":{"a":"1"}} gives the name "block" and the params {a=1}.
        Map<String, String> params = gson.fromJson(entry.getValue(), MAP_TYPE);

        // key = action name
        PolicyActionParam result = new PolicyActionParam(entry.getKey(), params);

        return result;
    }
}
