package com.velrino.vpnsdk.model;

/** Transport of a NEMO tunnel. */
public enum NemoTunnelType {
    IPSEC
}
