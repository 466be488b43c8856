package com.gallarix.core.model;

/**
 * A row of threat_factors_description: the title and description of a threat factor.
 */
public class ThreatFactorDescriptionModel {
    public static final String TABLE_NAME = "threat_factors_description";

    public Long id;
    public String name;
    public String title;
    public String description;

    public ThreatFactorDescriptionModel() {
    }
}
