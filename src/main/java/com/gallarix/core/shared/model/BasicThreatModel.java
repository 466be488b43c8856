package com.gallarix.core.shared.model;

import com.gallarix.core.model.policy.details.PolicyDetailsFinding;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.policy.enums.ThreatType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A threat as the SDK keeps and reports it: id, type, the policy's actions for on and off, state
 * flags and the risk, threat factors, groups and details the policy attached.
 */
public class BasicThreatModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String threatId;
    private ThreatType threatType;
    private List<ThreatAction> threatOn;
    private List<ThreatAction> threatOff;
    private long timestamp;
    private boolean active;
    private boolean removed;
    private String description;
    private boolean detectedOnServer;
    private Map<String, Map<String, String>> actionsParameters;
    private String riskLevel;
    private List<String> threatFactors;
    private Map<String, String> groups;
    private PolicyMitigationDetails details;
    /** The user's answer ("it was me") to a threat put up for approval. */
    private boolean approved;

    public BasicThreatModel() {
    }

    public BasicThreatModel(String threatId, ThreatType threatType, List<ThreatAction> threatOn,
                            List<ThreatAction> threatOff, long timestamp, String description,
                            Map<String, Map<String, String>> actionsParameters) {
        this.threatId = threatId;
        this.threatType = threatType;
        this.threatOn = threatOn;
        this.threatOff = threatOff;
        this.timestamp = timestamp;
        this.description = description;
        this.actionsParameters = actionsParameters;
        this.active = true;
    }

    public String getThreatId() {
        return threatId;
    }

    public void setThreatId(String threatId) {
        this.threatId = threatId;
    }

    public ThreatType getThreatType() {
        return threatType;
    }

    public void setThreatType(ThreatType threatType) {
        this.threatType = threatType;
    }

    public List<ThreatAction> getThreatOn() {
        return threatOn;
    }

    public void setThreatOn(List<ThreatAction> threatOn) {
        this.threatOn = threatOn;
    }

    public List<ThreatAction> getThreatOff() {
        return threatOff;
    }

    public void setThreatOff(List<ThreatAction> threatOff) {
        this.threatOff = threatOff;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDetectedOnServer() {
        return detectedOnServer;
    }

    public void setDetectedOnServer(boolean detectedOnServer) {
        this.detectedOnServer = detectedOnServer;
    }

    public Map<String, Map<String, String>> getActionsParameters() {
        return actionsParameters;
    }

    public void setActionsParameters(Map<String, Map<String, String>> actionsParameters) {
        this.actionsParameters = actionsParameters;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public List<String> getThreatFactors() {
        return threatFactors;
    }

    public void setThreatFactors(List<String> threatFactors) {
        this.threatFactors = threatFactors;
    }

    public Map<String, String> getGroups() {
        return groups;
    }

    public void setGroups(Map<String, String> groups) {
        this.groups = groups;
    }

    public PolicyMitigationDetails getDetails() {
        return details;
    }

    public void setDetails(PolicyMitigationDetails details) {
        this.details = details;
    }

    /** One line for the logs: the threat's id, type, state and risk, without its details. */
    public String toLogString() {
        return "BasicThreatModel [threatId=" + threatId + ", threatType=" + threatType + ", active=" + active
                + ", removed=" + removed + ", riskLevel=" + riskLevel + ", threatFactors=" + threatFactors + "]";
    }

    /**
     * True when the policy put this threat up for the user's approval: one of its findings is the
     * user-approval list's mitigation (PolicyUtils names it after the list, "USER_APPROVAL").
     */
    public boolean shouldApprove() {
        if (details == null || details.getFindings() == null) {
            return false;
        }
        for (PolicyDetailsFinding finding : details.getFindings()) {
            if (finding.getIssues() != null && finding.getIssues().contains("USER_APPROVAL")) {
                return true;
            }
        }
        return false;
    }

    public boolean isApproved() {
        return approved;
    }
}
