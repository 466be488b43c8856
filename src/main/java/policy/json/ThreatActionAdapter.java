/*
 * Reads a ThreatAction from a JSON string by exact, case-sensitive comparison with each constant's
 * name().
 */
package policy.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.gallarix.core.policy.enums.ThreatAction;

import java.lang.reflect.Type;

public final class ThreatActionAdapter implements JsonDeserializer<ThreatAction> {

	@Override
	public ThreatAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

		String name = json.getAsString();

		// A linear scan is used instead of valueOf, which throws on an unknown name; a lowercase
		// form of a constant's name, for example, falls through.
		for (ThreatAction threatAction : ThreatAction.values()) {
			if (threatAction.name().equals(name)) {
				return threatAction;
			}
		}

		// unrecognized names fall back to no action
		return ThreatAction.NO_OP;
	}

}
