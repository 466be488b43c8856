package com.gallarix.core.common.utils;

/**
 * Root state of the device: not rooted, rooted with a community tool, or rooted otherwise.
 */
public enum RootDetectionState {
    Normal,
    RootedCommunity,
    RootedNonCommunity
}
