package com.gallarix.core.model.policy.details;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One finding of a mitigation: the policy group and the issues found in it.
 */
public class PolicyDetailsFinding implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("group")
    private String group;
    @SerializedName("issues")
    private List<String> issues;

    public PolicyDetailsFinding(String group, List<String> issues) {
        this.group = group;
        this.issues = issues;
    }

    public String getGroup() {
        return group;
    }

    public List<String> getIssues() {
        return issues;
    }
}
