/*
 * Static helpers for checking a server certificate: one turns a base64 body into an
 * X509Certificate by wrapping it in PEM markers, one checks it against the platform's default
 * trust store, and one checks a host name against it. Both checks return false on any exception
 * instead of throwing, so a caller cannot tell a rejected certificate from an error.
 */
package com.velrino.vpnsdk.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

public class CertificateUtils {
    static {
        new SecureRandom();
    }

    public static X509Certificate parseCertificate(final String certString) throws CertificateException {
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        // certString must be the base64 body alone, because the BEGIN and END lines are added
        // here; a string that already carries them ends up with doubled markers.
        InputStream inputStream = new ByteArrayInputStream(("-----BEGIN CERTIFICATE-----\n" + certString + "\n-----END CERTIFICATE-----").getBytes());
        return (X509Certificate) certFactory.generateCertificate(inputStream);
    }

    public static boolean isTrustedCertificate(final X509Certificate certificate) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted root
            // certificates, and the first manager returned is taken to be the X.509 one.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // The certificate is checked as a one-element chain with auth type "RSA", so it passes
            // only if it links to a trusted root by itself.
            x509TrustManager.checkServerTrusted(new X509Certificate[]{certificate}, "RSA");
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    public static boolean verifyHostname(final String hostname, final X509Certificate certificate) {
        try {
            StrictHostnameVerifier hostVer = new StrictHostnameVerifier();
            hostVer.verify(hostname, certificate);
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
