/*
 * Trust manager for TLS that checks server chains either against pinned key stamps or against a
 * system delegate plus a public-key whitelist. A non-null whitelist set selects pinning: each
 * server check goes to verifyServerCertificate, where the set holds the accepted leaf key hex
 * strings. A null set selects delegate mode: verifyWithDelegate runs the delegate and, on failure,
 * accepts the chain only if a signature-linked key passes the network utility's whitelist. Client
 * checks and accepted issuers always go straight to the delegate.
 */
package pinning;

import android.annotation.SuppressLint;

import com.gallarix.core.common.http.CertificatePinningException;
import com.gallarix.core.common.utils.NetworkUtils;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * x509 extended trust manager
 */
@SuppressLint("CustomX509TrustManager")
public class PinningExtendedTrustManager extends X509ExtendedTrustManager {

    private final static String TAG = PinningExtendedTrustManager.class.getSimpleName();

    private final X509ExtendedTrustManager delegate;
    private final Set<String> whitelist;
    private final NetworkUtils utils;

    public PinningExtendedTrustManager(NetworkUtils utils, Set<String> whitelist) throws CertificateException {
        this.whitelist = whitelist;
        // Pinning mode gets a manager built over an empty, freshly loaded key store, and delegate
        // mode gets the system default. The cast throws ClassCastException if the helper returns a
        // manager that is not extended.
        this.delegate = (X509ExtendedTrustManager) (whitelist != null ? CertificatePinningHelper.getDefaultTrustManager() : CertificatePinningHelper.getWhitelistTrustManager());
        this.utils = utils;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificatePinningException {
        if (whitelist != null) {
            // Both socket and engine are null here, so the helper falls back to the two-argument
            // system check.
            CertificatePinningHelper.verifyServerCertificate(chain, authType, null, null,
                    whitelist, utils, TAG);
        } else {
            CertificatePinningHelper.verifyWithDelegate(chain, delegate, authType, null, null, utils, TAG);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType, socket);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType, engine);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificatePinningException {
        if (whitelist != null) {
            // Only the socket is forwarded; on API 24 and above the helper uses it for the
            // extended check.
            CertificatePinningHelper.verifyServerCertificate(chain, authType, null, socket,
                    whitelist, utils, TAG);

        } else {
            CertificatePinningHelper.verifyWithDelegate(chain, delegate, authType, null, socket, utils, TAG);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificatePinningException {
        if (whitelist != null) {
            CertificatePinningHelper.verifyServerCertificate(chain, authType, engine, null,
                    whitelist, utils, TAG);
        } else {
            CertificatePinningHelper.verifyWithDelegate(chain, delegate, authType, engine, null, utils, TAG);
        }
    }
}
