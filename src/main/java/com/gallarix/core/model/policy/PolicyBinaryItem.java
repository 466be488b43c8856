package com.gallarix.core.model.policy;

import com.gallarix.core.policy.enums.PolicyItemType;

/**
 * An APK named by its SHA-256 hash (the item id).
 */
public class PolicyBinaryItem extends PolicyItem {

    public PolicyBinaryItem() {
    }

    @Override
    public PolicyItemType getType() {
        return PolicyItemType.BINARY;
    }
}
