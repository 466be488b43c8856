package com.gallarix.core.policy.enums;

/**
 * What a threat was raised by.
 */
public enum ThreatType {
    APPLICATION,
    APK,
    PROPERTY,
    DEVICE_DETECTED_ATTRIBUTE,
    NETWORK_CERTIFICATE,
    LOCAL_FILE
}
