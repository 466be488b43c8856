package com.gallarix.core.model.policy;

import com.gallarix.core.server.apis.VersionedObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The typed policy the policy server sends: when it last changed, its groups and mitigations.
 */
public class Policy implements VersionedObject {
    @SerializedName("last_modified_time")
    private Long lastModifiedTime;
    @SerializedName("groups")
    private List<Group> groups;
    @SerializedName("mitigations")
    private List<Mitigation> mitigations;

    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<Mitigation> getMitigations() {
        return mitigations;
    }
}
