package com.gallarix.core.model.type_converters;

import com.gallarix.core.policy.enums.RiskLevel;

/**
 * Stores a risk level by its name; a name that is no level reads as UN.
 */
public class RiskLevelTypeConverter {
    public static RiskLevel toRiskLevel(String name) {
        if (name == null) {
            return null;
        }
        try {
            return RiskLevel.fromName(name);
        } catch (IllegalArgumentException e) {
            return RiskLevel.UN;
        }
    }

    public static String toString(RiskLevel riskLevel) {
        return riskLevel == null ? null : riskLevel.name();
    }
}
