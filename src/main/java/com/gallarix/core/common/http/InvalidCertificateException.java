package com.gallarix.core.common.http;

import java.security.cert.X509Certificate;
import java.util.Set;

/**
 * Pinning error for a chain that the platform trust managers already refused; the refusal is the cause.
 */
public class InvalidCertificateException extends CertificatePinningException {

    public InvalidCertificateException(Throwable cause, X509Certificate[] chain, Set<String> publicKeys) {
        super(cause, chain, publicKeys);
    }
}
