package com.gallarix.core.model;

import java.util.List;

/**
 * A row of app_threat_factors: the threat factors known for an app hash, when they were fetched,
 * until when they hold and the scan state they came from.
 */
public class AppThreatFactorsModel {
    public static final String TABLE_NAME = "app_threat_factors";

    public Long id;
    public String appId;
    public String packageName;
    public List<String> threatFactors;
    private Long lastUpdate;
    private Long validUntil;
    public String state;

    public AppThreatFactorsModel() {
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Long getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Long validUntil) {
        this.validUntil = validUntil;
    }
}
