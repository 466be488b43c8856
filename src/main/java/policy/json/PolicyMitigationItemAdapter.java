/*
 * Converts a mitigation item to and from a one-key JSON object keyed by the item's name, whose
 * value holds risk_level, actions_on and actions_off. Both directions use a nested Gson from a
 * shared static builder that has the risk-level and threat-action adapters but not this one, so
 * the inner object is handled by reflection without recursing.
 */
package policy.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.model.policy.PolicyMitigationItem;
import com.gallarix.core.policy.enums.RiskLevel;
import com.gallarix.core.policy.enums.ThreatAction;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class PolicyMitigationItemAdapter implements JsonDeserializer<PolicyMitigationItem>, JsonSerializer<PolicyMitigationItem> {

    private static GsonBuilder builder = new GsonBuilder()
    		.registerTypeAdapter(RiskLevel.class, new RiskLevelAdapter())
    		.registerTypeAdapter(ThreatAction.class, new ThreatActionAdapter());

    @Override
    public JsonElement serialize(PolicyMitigationItem src, Type typeOfSrc, JsonSerializationContext context) {
        Gson gson = builder.create();

        JsonObject result = new JsonObject();
        JsonObject mitigationItem = new JsonObject();

        // The risk level is written via toString(); a null risk level throws NullPointerException
        // here.
        mitigationItem.addProperty("risk_level", src.getRiskLevel().toString());

        // The TypeToken keeps the List<ThreatAction> element type; the adapters on the nested Gson
        // only deserialize, so actions are written by Gson's default enum handling.
        Type actionListType = new TypeToken<List<ThreatAction>>() {}.getType();
        mitigationItem.add("actions_on", gson.toJsonTree(src.getActionsOn(), actionListType));
        mitigationItem.add("actions_off", gson.toJsonTree(src.getActionsOff(), actionListType));
        
        result.add(src.getName(), mitigationItem);
        
        return result;
    }

    @Override
    public PolicyMitigationItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Gson gson = builder.create();

        JsonObject jsonObject = json.getAsJsonObject();

        Map.Entry<String, JsonElement> entry = jsonObject.entrySet().iterator().next();
        PolicyMitigationItem result = gson.fromJson(entry.getValue(), PolicyMitigationItem.class);
        result.setName(entry.getKey());

        return result;
    }
}
