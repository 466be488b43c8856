package com.gallarix.core.model.policy;

import com.google.gson.annotations.SerializedName;

/**
 * A group of the typed policy: its name and summary.
 */
public class Group {
    @SerializedName("group")
    private String group;
    @SerializedName("summary")
    private String summary;

    public String getGroup() {
        return group;
    }

    public String getSummary() {
        return summary;
    }
}
