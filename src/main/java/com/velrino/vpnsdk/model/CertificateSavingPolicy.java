package com.velrino.vpnsdk.model;

/** Whether the client may keep the gateway certificate. */
public enum CertificateSavingPolicy {
}
