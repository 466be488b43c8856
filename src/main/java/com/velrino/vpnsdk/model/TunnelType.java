package com.velrino.vpnsdk.model;

/** Kind of tunnel the VPN process runs. */
public enum TunnelType {
    NEMO,
    OPENVPN,
    URLR
}
