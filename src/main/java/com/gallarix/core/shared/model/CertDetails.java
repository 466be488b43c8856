package com.gallarix.core.shared.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One signing certificate of an app: its SHA-1 thumbprint and the X.509 fields reported with it.
 */
public class CertDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String sha1Thumbprint;
    private final String issuer;
    private final String subject;
    private final Date notBefore;
    private final Date notAfter;
    private final String serialNumber;
    private final int version;

    public CertDetails(String sha1Thumbprint, String issuer, String subject, Date notBefore, Date notAfter,
                       String serialNumber, int version) {
        this.sha1Thumbprint = sha1Thumbprint;
        this.issuer = issuer;
        this.subject = subject;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.serialNumber = serialNumber;
        this.version = version;
    }

    public String getSha1Thumbprint() {
        return sha1Thumbprint;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getSubject() {
        return subject;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "CertDetails [sha1=" + sha1Thumbprint + ", issuer=" + issuer + ", subject=" + subject + "]";
    }
}
