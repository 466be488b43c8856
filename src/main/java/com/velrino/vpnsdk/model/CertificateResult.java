package com.velrino.vpnsdk.model;

/** Certificate the VPN client hands over when it enrolls a new one. */
public class CertificateResult {
}
