/*
 * Plain X509TrustManager counterpart of PinningExtendedTrustManager for callers without socket or
 * engine context. A non-null whitelist routes server checks through stamp pinning, and a null one
 * routes them through the delegate with the whitelist fallback. Client checks and issuers go to
 * the delegate.
 */
package pinning;

import android.annotation.SuppressLint;

import com.gallarix.core.common.http.CertificatePinningException;
import com.gallarix.core.common.utils.NetworkUtils;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * x509 trust manager
 */
@SuppressLint("CustomX509TrustManager")
public class PinningTrustManager implements X509TrustManager {
    private final static String TAG = PinningTrustManager.class.getSimpleName();
    private final X509TrustManager delegate;
    private final Set<String> whitelist;
    private final NetworkUtils utils;

    public PinningTrustManager(NetworkUtils utils, Set<String> whitelist) throws CertificateException {
        this.whitelist = whitelist;
        // The delegate is picked by mode and, unlike in the extended variant, is not cast, so any
        // X509TrustManager the helper returns is accepted.
        this.delegate = whitelist != null ? CertificatePinningHelper.getDefaultTrustManager() : CertificatePinningHelper.getWhitelistTrustManager();
        this.utils = utils;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        this.delegate.checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificatePinningException {
        if (whitelist != null) {
            // Null socket and engine make the helper use the two-argument system check.
            CertificatePinningHelper.verifyServerCertificate(chain, authType,null, null,
                    whitelist, utils, TAG);
        } else {
            CertificatePinningHelper.verifyWithDelegate(chain, this.delegate, authType, null, null, utils, TAG);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
