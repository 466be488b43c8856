package com.gallarix.core.model.policy;

import com.google.gson.annotations.SerializedName;

/**
 * A mitigation of the typed policy: the threat factor and the group it belongs to.
 */
public class Mitigation {
    @SerializedName("threat")
    private String threat;
    @SerializedName("group")
    private String group;

    public String getThreat() {
        return threat;
    }

    public String getGroup() {
        return group;
    }
}
