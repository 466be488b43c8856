package com.gallarix.core.model;

import com.gallarix.core.model.policy.PolicyActionParam;

import java.util.Map;

/**
 * A row of policy_action_params: the parameters of one policy action.
 */
public class PolicyActionParamModel {
    public static final String TABLE_NAME = "policy_action_params";

    public Long id;
    public String action;
    public Map<String, String> actionParams;

    public PolicyActionParamModel() {
    }

    public PolicyActionParamModel(PolicyActionParam param) {
        this.action = param.getAction();
        this.actionParams = param.getActionsParameters();
    }
}
