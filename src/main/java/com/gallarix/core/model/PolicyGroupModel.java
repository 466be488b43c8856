package com.gallarix.core.model;

import com.gallarix.core.model.policy.PolicyGroupItem;


/**
 * A row of policy_groups: a named group of mitigations.
 */
public class PolicyGroupModel {
    public static final String TABLE_NAME = "policy_groups";

    public Long id;
    public String name;
    public String summary;

    public PolicyGroupModel() {
    }

    public PolicyGroupModel(PolicyGroupItem item) {
        this.name = item.getName();
        this.summary = item.getSummary();
    }
}
