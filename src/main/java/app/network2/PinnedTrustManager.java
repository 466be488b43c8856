/*
 * Checks TLS certificate chains on plain calls, sockets and SSL engines, splitting the work by
 * direction. Client-chain checks and the accepted-issuer list go to the platform default trust
 * manager. Every server-chain check goes to CertificatePinner.verifyPinnedCertificate together
 * with the pin set and this class's tag. The three checkServerTrusted overloads differ only in
 * which of socket or engine they pass, leaving the other null.
 */
package app.network2;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

/** Implementation of an X509ExtendedTrustManager which also applies SSL certificate pinning. */
public class PinnedTrustManager extends X509ExtendedTrustManager {

    private static final String TAG = PinnedTrustManager.class.getSimpleName();

    /**
     * Obtained in the constructor; the cast requires the default trust manager to be an
     * X509ExtendedTrustManager and throws ClassCastException otherwise.
     */
    private X509ExtendedTrustManager delegate;
    /**
     * Stored exactly as given and passed unchanged to every server-chain check.
     */
    private Set<String> pins;

    /**
     * Any CertificateException raised while fetching the default trust manager propagates out of
     * the constructor.
     */
    public PinnedTrustManager(Set<String> pins) throws CertificateException {
        this.pins = pins;
        this.delegate = (X509ExtendedTrustManager) CertificatePinner.getDefaultTrustManager();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    // called by the client (app) to check if a certificate list is trusted. relevant for us only
    // for app to server communication.
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        // With neither a socket nor an engine, the pin check receives only the chain, the auth
        // type and the pins.
        CertificatePinner.verifyPinnedCertificate(chain, authType, null, null, pins, TAG);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket)
            throws CertificateException {
        delegate.checkClientTrusted(chain, authType, socket);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) {
        CertificatePinner.verifyPinnedCertificate(chain, authType, null, socket, pins, TAG);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine sslEngine)
            throws CertificateException {
        delegate.checkClientTrusted(chain, authType, sslEngine);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine sslEngine) {
        CertificatePinner.verifyPinnedCertificate(chain, authType, sslEngine, null, pins, TAG);
    }
}
