package com.gallarix.core.policy.enums;

/**
 * What the policy asks for when a threat turns on or off.
 */
public enum ThreatAction {
    SHOW_MALWARE_ALERT,
    REMOVE_MALWARE_ALERT,
    NO_OP
}
