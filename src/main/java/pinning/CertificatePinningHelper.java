package pinning;

import android.os.Build;

import com.gallarix.core.common.http.CertificatePinningException;
import com.gallarix.core.common.http.InvalidCertificateException;
import com.gallarix.core.common.utils.NetworkUtils;

import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import app.logging2.SbmLogger;

/**
 * Helper class for certificate pinning.
 */
class CertificatePinningHelper {

    /**
     * @return default trust manager for verifying certificates.
     * @throws CertificateException thrown when failing to fetch it.
     */
    static X509TrustManager getDefaultTrustManager() throws CertificateException {
        int apiVersion = Build.VERSION.SDK_INT;
        SbmLogger.logVerbose("Fetching public key default trust manager. [api=" + apiVersion + "]");
        try {
            KeyStore runtimeKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            runtimeKeyStore.load(null, null);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            trustManagerFactory.init(runtimeKeyStore);

            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (apiVersion >= Build.VERSION_CODES.N && trustManager instanceof X509ExtendedTrustManager) {
                    return (X509ExtendedTrustManager) trustManager;
                }

                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("Could find public key X509 trust manager. [api=" + apiVersion + "]");
    }

    /**
     * Check the given certificate chain against the system trust managers and the trusted stamps.
     *
     * @param chain           certificate chain to check for whitelist
     * @param sslEngine       SSLEngine of the request
     * @param socket          chain socket
     * @param trustedStamps   trusted stamps in case of cert pinning
     * @param utils           responsible for verify whitelisted or not.
     * @param requesterLogTag the source of the request
     */
    static void verifyServerCertificate(X509Certificate[] chain,
                                        String authType,
                                        SSLEngine sslEngine,
                                        Socket socket,
                                        Set<String> trustedStamps,
                                        NetworkUtils utils, String requesterLogTag) throws CertificatePinningException {
        SbmLogger.logVerbose("Started. [sslEngine=" + sslEngine + "] [socket=" + socket + "] [caller=" + requesterLogTag + "]");
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }
        Exception exception = null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init((KeyStore) null);

            for (TrustManager trustManager : tmf.getTrustManagers()) {

                if ((sslEngine != null || socket != null)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (sslEngine != null) {
                            ((X509ExtendedTrustManager) trustManager).checkServerTrusted(chain, authType, sslEngine);
                        } else {
                            ((X509ExtendedTrustManager) trustManager).checkServerTrusted(chain, authType, socket);
                        }

                    } else {
                        ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                    }
                } else {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                }
            }
        } catch (Exception e) {
            exception = e;
        }

        CertificateInfo certInfo = new CertificateInfo(chain);
        certInfo.setResult(trustedStamps, exception);

        PinningVerifier verifier = new PinningVerifier();
        if (certInfo.isTrusted()) {
            if(certInfo.getKeyHashOrDefault() < 0) {
                SbmLogger.logInfo("Certificate pinning has detected");
                return;
            }
            verifier.setup(certInfo, utils);
            verifier.verify();
        }
    }

    /**
     * Check the given certificate with the delegate; on failure it is accepted only when whitelisted.
     *
     * @param chain           certificate chain to check for whitelist
     * @param delegate        the default trust manager the check to be passed to whiteList checker.
     * @param sslEngine       SSLEngine of the request
     * @param socket          chain socket
     * @param utils           responsible for verify whitelisted or not
     * @param requesterLogTag the source of the request
     * @throws InvalidCertificateException thrown in case of invalid certificate
     */
    static void verifyWithDelegate(X509Certificate[] chain,
                                   X509TrustManager delegate,
                                   String authType,
                                   SSLEngine sslEngine,
                                   Socket socket,
                                   NetworkUtils utils, String requesterLogTag) throws InvalidCertificateException {
        SbmLogger.logVerbose("Started. [sslEngine=" + sslEngine + "] [socket=" + socket + "] [caller=" + requesterLogTag + "]");
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        try {
            if ((sslEngine != null || socket != null)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (sslEngine != null) {
                        ((X509ExtendedTrustManager) delegate).checkServerTrusted(chain, authType, sslEngine);
                    } else {
                        ((X509ExtendedTrustManager) delegate).checkServerTrusted(chain, authType, socket);
                    }

                } else {
                    delegate.checkServerTrusted(chain, authType);
                }
            } else {
                delegate.checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            if (!isWhitelisted(chain, utils)) {
                throw new InvalidCertificateException(e, chain, null);
            }
        }
    }

    /**
     * verify whether any one of the certificates in the given certificate chain, signed in sequence from the leaf, have been whitelisted
     *
     * @param chain            the certificate chain
     * @param networkUtility   the network utility
     * @return true - chain contains whitelisted certificates, false otherwise
     */
    static boolean isWhitelisted(X509Certificate[] chain, NetworkUtils networkUtility) {
        // if any of the certificates linked by signature to the leaf has been whitelisted - we treat the chain as whitelisted
        for (int i = 0; i < chain.length; i++) {
            X509Certificate cert = chain[i];
            if (i > 0) {
                try {
                    chain[i - 1].verify(cert.getPublicKey());
                } catch (Exception e) {
                    return false;
                }
            }
            PublicKey echoPublicKey = cert.getPublicKey();
            String echoPublicKeyEncoded = new BigInteger(1, echoPublicKey.getEncoded()).toString(16);
            SbmLogger.logVerbose(String.format("Checking key: %s encoded: %s",
                    echoPublicKey, echoPublicKeyEncoded));
            if (networkUtility.isWifiWhiteListPublicKey(echoPublicKeyEncoded)) {
                SbmLogger.logInfo("Cert found in whitelist");
                return true;
            }
        }
        return false;
    }

    /**
     * @return default trust manager for white list domain
     * @throws CertificateException thrown when failing to fetch it.
     */
    static X509TrustManager getWhitelistTrustManager() throws CertificateException {
        int apiVersion = Build.VERSION.SDK_INT;
        SbmLogger.logVerbose("Fetching while list default trust manager. [api=" + apiVersion + "]");
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {

                if (apiVersion >= Build.VERSION_CODES.N && trustManager instanceof X509ExtendedTrustManager) {
                    return (X509ExtendedTrustManager) trustManager;
                }

                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("Could find white list X509 trust manager. [api=" + apiVersion + "]");
    }
}
