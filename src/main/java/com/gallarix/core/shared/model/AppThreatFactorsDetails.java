package com.gallarix.core.shared.model;

import java.io.Serializable;

/**
 * The threat factors known for one app hash, with the scan state they came from.
 */
public class AppThreatFactorsDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private String hash;
    private String[] threatFactors;
    private String state;

    public AppThreatFactorsDetails() {
    }

    public AppThreatFactorsDetails(String hash) {
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String[] getThreatFactors() {
        return threatFactors;
    }

    public void setThreatFactors(String[] threatFactors) {
        this.threatFactors = threatFactors;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
