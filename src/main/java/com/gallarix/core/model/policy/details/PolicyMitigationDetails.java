package com.gallarix.core.model.policy.details;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The details a threat carries: what it is about and what was found.
 */
public class PolicyMitigationDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("metadata")
    private PolicyDetailsMetadata metadata;
    @SerializedName("findings")
    private List<PolicyDetailsFinding> findings;

    public PolicyMitigationDetails(PolicyDetailsMetadata metadata, List<PolicyDetailsFinding> findings) {
        this.metadata = metadata;
        this.findings = findings;
    }

    public PolicyDetailsMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PolicyDetailsMetadata metadata) {
        this.metadata = metadata;
    }

    public List<PolicyDetailsFinding> getFindings() {
        return findings;
    }
}
