package com.velrino.vpnsdk.model;

/** Result of the gateway certificate check that the VPN client asks trust for. */
public class VerifyResult {
}
