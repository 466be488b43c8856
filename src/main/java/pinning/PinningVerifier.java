/*
 * Decides whether a chain already described by CertificateInfo passes pinning. setup must run
 * before verify, or verify fails with a NullPointerException on the missing info.
 */
package pinning;

import com.gallarix.core.common.http.CertificatePinningException;
import com.gallarix.core.common.http.InvalidCertificateException;
import com.gallarix.core.common.utils.NetworkUtils;

import java.security.cert.X509Certificate;

/**
 * Verifier for checking certificate
 */
class PinningVerifier {

    private NetworkUtils networkUtils;
    private CertificateInfo certInfo;

    /**
     * Check if the setup certificate info equal to pinned key.
     *
     * @throws CertificatePinningException certificate pinning has failed
     */
    void verify() throws CertificatePinningException {
        if (!certInfo.isTrusted()) {
            throw new CertificatePinningException("Got stamps: " + certInfo.getPublicKeyHex(), certInfo.getCertificates(), certInfo.getStamps());
        }

        // The second certificate, if any, is treated as the issuer.
        X509Certificate issuer = certInfo.getCertificates().length > 1 ? certInfo.getCertificates()[1] : null;

        if (issuer != null) {
            if (certInfo.getAlgorithmOrDefault().isEmpty()) {
                throw new CertificatePinningException("Got stamps: " + certInfo.getPublicKeyHex(), certInfo.getCertificates(), certInfo.getStamps());
            }
        }
        // Accept at once when the leaf key hex is among the stamps and system validation raised
        // nothing; a null stamp set throws NullPointerException here.
        if (certInfo.getStamps().contains(certInfo.getPublicKeyHex()) && certInfo.getError() == null) {
            return;
        }
        // Otherwise the chain passes only through the whitelist. A failing chain reports the
        // system error if there was one, and otherwise a pinning mismatch carrying the leaf key
        // hex.
        if (!CertificatePinningHelper.isWhitelisted(certInfo.getCertificates(), networkUtils)) {
            if (certInfo.getError() != null) {
                throw new InvalidCertificateException(certInfo.getError(), certInfo.getCertificates(), certInfo.getStamps());
            }

            throw new CertificatePinningException("Got stamps: " + certInfo.getPublicKeyHex(), certInfo.getCertificates(), certInfo.getStamps());
        }
    }

    void setup(CertificateInfo certInfo, NetworkUtils networkUtils) {
        this.certInfo = certInfo;
        this.networkUtils = networkUtils;
    }
}
