package com.gallarix.core.policy.enums;

/**
 * Risk of a threat, from none to high, and UN for unknown. The order ranks mitigations.
 */
public enum RiskLevel {
    UN(0),
    NO(1),
    LO(2),
    MD(3),
    HI(4);

    private final int order;

    RiskLevel(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Throws IllegalArgumentException for a name that is no level, NullPointerException for null.
     */
    public static RiskLevel fromName(String name) {
        return valueOf(name.trim().toUpperCase(java.util.Locale.ROOT));
    }
}
