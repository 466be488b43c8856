package com.gallarix.core.model;

import com.gallarix.core.model.policy.PolicyMitigationItem;

import com.gallarix.core.policy.enums.RiskLevel;

/**
 * A row of policy_mitigations: a threat factor's risk level, actions and group.
 */
public class PolicyMitigationModel {
    public static final String TABLE_NAME = "policy_mitigations";

    public Long id;
    public String name;
    public RiskLevel riskLevel;
    public String actionsOn;
    public String actionsOff;
    public String group;

    public PolicyMitigationModel() {
    }

    public PolicyMitigationModel(PolicyMitigationItem item) {
        this.name = item.getName();
        this.riskLevel = item.getRiskLevel();
        this.actionsOn = item.getActionsOnString();
        this.actionsOff = item.getActionsOffString();
        this.group = item.getGroup();
    }
}
