/*
 * Customises a JSON mapper's Gson setup by registering type adapters for the policy model's enums,
 * action parameters, mitigation and group items and the base device configuration, then passing
 * the same builder on to the parent mapper's own registration.
 */
package app.policy.json;

import com.google.gson.GsonBuilder;
import com.gallarix.core.model.policy.PolicyActionParam;
import com.gallarix.core.model.policy.PolicyGroupItem;
import com.gallarix.core.model.policy.PolicyMitigationItem;
import com.gallarix.core.policy.enums.PolicyItemType;
import com.gallarix.core.policy.enums.RiskLevel;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.shared.model.BaseDeviceConfiguration;

import policy.json.JsonMapper;
import policy.json.PolicyActionParamDeserializer;
import policy.json.PolicyGroupItemAdapter;
import policy.json.PolicyItemTypeAdapter;
import policy.json.PolicyMitigationItemAdapter;
import policy.json.RiskLevelAdapter;
import policy.json.ThreatActionAdapter;
import util.BaseDeviceConfigurationAdapter;

public final class PolicyGsonBuilder extends JsonMapper {


  @Override
  protected GsonBuilder registerAdapters(GsonBuilder builder) {
    builder.registerTypeAdapter(ThreatAction.class, new ThreatActionAdapter())
        .registerTypeAdapter(RiskLevel.class, new RiskLevelAdapter())
        .registerTypeAdapter(PolicyItemType.class, new PolicyItemTypeAdapter())
        .registerTypeAdapter(PolicyActionParam.class, new PolicyActionParamDeserializer())
        .registerTypeAdapter(PolicyMitigationItem.class, new PolicyMitigationItemAdapter())
        .registerTypeAdapter(PolicyGroupItem.class, new PolicyGroupItemAdapter())
        .registerTypeAdapter(BaseDeviceConfiguration.class, new BaseDeviceConfigurationAdapter())
        .create();

    // The parent's registration runs after these, receiving the builder with the policy adapters
    // already attached.
    return super.registerAdapters(builder);
  }

}
