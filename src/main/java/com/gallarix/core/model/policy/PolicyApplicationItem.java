package com.gallarix.core.model.policy;

import com.gallarix.core.policy.enums.PolicyItemType;

/**
 * An app named by its package name (the item id).
 */
public class PolicyApplicationItem extends PolicyItem {

    public PolicyApplicationItem() {
    }

    @Override
    public PolicyItemType getType() {
        return PolicyItemType.APPLICATION;
    }
}
