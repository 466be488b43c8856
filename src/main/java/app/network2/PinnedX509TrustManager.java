/*
 * Plain X509TrustManager counterpart of PinnedTrustManager. Client checks and accepted issuers go
 * to the platform default trust manager, while the single server check is handed to
 * CertificatePinner with the stored pins and null for both socket and engine.
 */
package app.network2;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * Implementation of an X509TrustManager which also applies SSL certificate pinning.
 */
public class PinnedX509TrustManager implements X509TrustManager {

    private static final String TAG = PinnedX509TrustManager.class.getSimpleName();

    private X509TrustManager delegate;
    private Set<String> pins;

    /**
     * Keeps the pin set as given; any CertificateException from fetching the default trust manager
     * propagates to the caller.
     */
    public PinnedX509TrustManager(Set<String> pins) throws CertificateException {
        this.pins = pins;
        this.delegate = CertificatePinner.getDefaultTrustManager();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType
    ) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        CertificatePinner.verifyPinnedCertificate(chain, authType, null, null, pins, TAG);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

}
