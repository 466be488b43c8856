/*
 * A checked CertificateException that also carries the certificate chain and a set of public-key
 * strings for a pinning failure. It is built either from a message or from a cause.
 */
package com.gallarix.core.common.http;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

/**
 * Certificate pinning error wrapper.
 */
public class CertificatePinningException extends CertificateException {

    private final X509Certificate[] chain;
    private final Set<String> publicKeys;

    public CertificatePinningException(String message, X509Certificate[] chain, Set<String> publicKeys) {
        super(message);
        this.chain = chain;
        this.publicKeys = publicKeys;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by a caller are visible through
     * this exception.
     */
    public X509Certificate[] getChain() {
        return chain;
    }

    public Set<String> getPublicKeys() {
        return publicKeys;
    }

    public CertificatePinningException(Throwable cause, X509Certificate[] chain, Set<String> publicKeys) {
        super(cause);
        this.chain = chain;
        this.publicKeys = publicKeys;
    }
}
