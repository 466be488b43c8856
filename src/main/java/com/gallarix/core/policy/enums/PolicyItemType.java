/*
 * Kinds of policy items, each paired with the string used for it in JSON.
 */
package com.gallarix.core.policy.enums;

public enum PolicyItemType {
    APPLICATION("application"),
    BINARY("binary"),
    APPLICATION_CERTIFICATE("certificate"),
    NETWORK_CERTIFICATE("network_certificate"),
    PROFILE("profile"),
    UNKNOWN("unknown"); // used when the type value loaded from json is unknown

    final String mJsonName;

    PolicyItemType(String jsonName) {
        this.mJsonName = jsonName;
    }

    /**
     * Linear scan over all constants comparing JSON names. Any unmatched string, including null,
     * maps to UNKNOWN, and so does "unknown".
     */
    public static PolicyItemType fromJsonName(String jsonName) {
        for (PolicyItemType type : PolicyItemType.values()) {
            if (type.getJsonName().equals(jsonName)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getJsonName() {
        return mJsonName;
    }

    @Override
    public String toString() {
        return this.name();
    }
}
