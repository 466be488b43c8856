/*
 * Converts a policy group item to and from a one-key JSON object keyed by the item's name, e.g.
 * {"name": {"summary": "..."}}; serializing writes only the summary, while deserializing maps the
 * inner object onto the item by reflection and takes the name from the key.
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
import com.gallarix.core.model.policy.PolicyGroupItem;

import java.lang.reflect.Type;
import java.util.Map;

public class PolicyGroupItemAdapter implements JsonDeserializer<PolicyGroupItem>, JsonSerializer<PolicyGroupItem> {

    private static GsonBuilder builder = new GsonBuilder();

    @Override
    public JsonElement serialize(PolicyGroupItem src, Type typeOfSrc, JsonSerializationContext context) {

        JsonObject result = new JsonObject();

        JsonObject groupDescription = new JsonObject();
        groupDescription.addProperty("summary", src.getSummary());
        result.add(src.getName(), groupDescription);

        return result;
    }

    @Override
    public PolicyGroupItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A plain Gson without this adapter reads the inner object, so fromJson does not call back
        // into deserialize.
        Gson gson = builder.create();

        JsonObject jsonObject = json.getAsJsonObject();

        // Only the first key is read and any others are ignored; an empty object makes next()
        // throw NoSuchElementException.
        Map.Entry<String, JsonElement> entry = jsonObject.entrySet().iterator().next();
        PolicyGroupItem result = gson.fromJson(entry.getValue(), PolicyGroupItem.class);
        result.setName(entry.getKey());


        return result;
    }
}
