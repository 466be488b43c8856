/*
 * A description entry for one threat factor, holding name, title and description strings and a
 * risk level; getDescriptionType always reports "threat_factor". riskLevel starts as RiskLevel.UN
 * and neither constructor sets it, so it changes only through setRiskLevel.
 */
package com.gallarix.core.model.policy;

import com.gallarix.core.policy.enums.RiskLevel;

public class ThreatFactorDescription implements DescriptionItem {

    private String name;
    private String title;
    private String description;

    /**
     * This default stays in place when no risk level is supplied, so getRiskLevel returns null
     * only after setRiskLevel(null).
     */
    private RiskLevel riskLevel = RiskLevel.UN;

    public ThreatFactorDescription() {
    }

    public ThreatFactorDescription(String name, String title, String description) {
        this.name = name;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getDescriptionType() {
        return "threat_factor";
    }

    public String getName() {
        return name;
    }

    public RiskLevel getRiskLevel() {
        return riskLevel;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRiskLevel(RiskLevel riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ThreatFactorDescription{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", riskLevel=" + riskLevel +
                '}';
    }
}
