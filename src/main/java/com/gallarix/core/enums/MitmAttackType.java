package com.gallarix.core.enums;

/**
 * The kind of man-in-the-middle attack a check found, NONE when it found none.
 */
public enum MitmAttackType {
    NONE,
    STRIPPING,
    CAPTIVE,
    PINNING,
    INVALID_CERT,
    PROTOCOL_DOWNGRADE
}
