/*
 * Wraps one Gson instance, built once in the constructor with custom adapters for dates, threat
 * actions, risk levels, policy item types, action parameters and mitigation items, and exposes
 * parsing and serialization through it. Callers either parse the apps wrapper directly or pass a
 * Class or a reflective Type; the Type variants keep generic arguments that a Class object loses.
 */
package policy.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.model.policy.PolicyActionParam;
import com.gallarix.core.model.policy.PolicyMitigationItem;
import com.gallarix.core.policy.enums.PolicyItemType;
import com.gallarix.core.policy.enums.RiskLevel;
import com.gallarix.core.policy.enums.ThreatAction;
import util.DateAdapter;

import java.lang.reflect.Type;
import java.util.Date;

public class JsonMapper {

    private Gson gson;

    public JsonMapper() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // registerAdapters changes the builder in place, so its return value can be ignored here;
        // a subclass may override it to add adapters before create() fixes the configuration.
        registerAdapters(gsonBuilder);
        gson = gsonBuilder.create();
    }

    protected GsonBuilder registerAdapters(GsonBuilder gsonBuilder) {
        return gsonBuilder.
                registerTypeAdapter(Date.class, new DateAdapter()).
                registerTypeAdapter(ThreatAction.class, new ThreatActionAdapter()).
                registerTypeAdapter(RiskLevel.class, new RiskLevelAdapter()).
                registerTypeAdapter(PolicyItemType.class, new PolicyItemTypeAdapter()).
                registerTypeAdapter(PolicyActionParam.class, new PolicyActionParamDeserializer()).
                registerTypeAdapter(PolicyMitigationItem.class, new PolicyMitigationItemAdapter());
    }

    public AndroidAppsWrapper parseAppsWrapper(String json) {
        return gson.fromJson(json, AndroidAppsWrapper.class);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.<T>fromJson(json, classOfT);
    }

    public <T> T fromJsonType(String json, Type typeOfT) {
        return gson.<T>fromJson(json, typeOfT);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public String toJsonType(Object object, Type typeOfT) {
        return gson.toJson(object, typeOfT);
    }
}
