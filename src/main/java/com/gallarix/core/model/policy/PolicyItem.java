package com.gallarix.core.model.policy;

import com.google.gson.annotations.SerializedName;
import com.gallarix.core.policy.enums.PolicyItemType;

/**
 * One entry of a policy list (black list, white list, ...): its id and the list it came from.
 */
public abstract class PolicyItem {

    @SerializedName("id")
    public String id;

    /**
     * The policy list the item was read from, such as "black_list".
     */
    public String policy;

    public PolicyItem() {
    }

    public PolicyItem(String id) {
        this.id = id;
    }

    public abstract PolicyItemType getType();

    public String getId() {
        return id;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    @Override
    public String toString() {
        return "id: " + id + ", policy: " + policy;
    }
}
