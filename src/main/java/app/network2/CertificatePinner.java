/*
 * Checks a server's certificate chain in two stages: standard validation by the platform's default
 * trust managers, then a match of the leaf certificate's public key, as hex text, against a pin
 * set passed in by the caller. Either rejection ends in a logged exception. getPinnedPublicKeys
 * supplies a built-in pin set, and getDefaultTrustManager separately returns one X509 trust
 * manager from the factory. No state is kept between calls.
 */
package app.network2;

import android.os.Build;

import com.gallarix.core.common.http.CertificatePinningException;
import com.gallarix.core.common.http.InvalidCertificateException;

import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import app.logging.FileLogger;

import lombok.SneakyThrows;

public class CertificatePinner {

    static X509TrustManager getDefaultTrustManager() throws CertificateException {
        int apiVersion = Build.VERSION.SDK_INT;
        FileLogger.debug("Fetching public key default trust manager. [api=" + apiVersion + "]");
        try {
            // A KeyStore must be loaded before use; load(null, null) initialises an empty one of
            // the default type for the factory.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Returns the first manager that is an X509ExtendedTrustManager on API N or later, or
            // any X509TrustManager, so a plain one earlier in the array is returned ahead of an
            // extended one.
            for (TrustManager trustManager : trustManagers) {
                if (apiVersion >= Build.VERSION_CODES.N && trustManager instanceof X509ExtendedTrustManager) {
                    return (X509ExtendedTrustManager) trustManager;
                } else {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            }
        } catch (Exception e) {
            // Any lookup failure becomes a CertificateException; an array with no X509 manager
            // falls through to the final throw.
            throw new CertificateException(e);
        }
        throw new CertificateException("Could find public key X509 trust manager. [api=" + apiVersion + "]");
    }

    /**
     * Builds a new mutable set on each call, so a caller that edits it affects no one else.
     */
    public static Set<String> getPinnedPublicKeys() {
        return new HashSet<>(Arrays.asList(
                "30820122300d06092a864886f70d01010105000382010f003082010a02820101009ada2a51461e63493c91f076eaf4dc6c170c3983d91953e07322833ce6601178d63b4e57bb5024866f82813c873d1ca7634c35e62362ddcc16378005861559dde9e18864d7335426d76789582541df6930ea49ffa8fb6e33f3a488d0f58e958eca0552424c705024136a894eaf7ae6d278fcbe726af30fd155c35efff44081eac45b2b0e7f42b51e335cdc9c5f35c07e605d163a1ab9e62f5264c3be62c465aebc888e0978744a70a473742b5134d5cacb3fee7d4bead06a61e43c34c455d3ee86a8980d322d429a6cb95e35e886ce2f673b6a73f63458bbc4aef6b62e1f81d05a04750de27c8cab28f689554bc052467b07aa0225caf40ef6bc7c008959e5630203010001",
                "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b1d9d93946274acea4a7d5f0242bcda6e41f34dff16ed0f91326948fd9f5852fe5cbf7cb839245f2c3ec0f5700daad9e85cb9e3f30be2925885aa207389606ebc503104b6fa85b904294577d3ff766d371ca363dbd4a8cae5477b48bca948f584a6586a203dc5fdefb36c7e792e49cb32c4c419b98369e9758ae80ffe2cdf007be236f6de9d8d69546c995a760d77be72b616c1c3e4f290a7a5f8984274f86bda1bf0445743f6154af7b58ffa95e60adb61e8b9eb1b8593d60d59ef7971fdc03a656b6c158297c6ca24ed87ec0ce0122f35837e539c1ed9245a0bc63b5ff670f2a3c447e86ace2705053f342c114ce534756c56fe80433ab11c59f56ae5eb8fb0203010001"));
    }

    // Comparing the hex-encoded public key of the chain against one pinned key.
    private static boolean keyMatches(final String spkiFingerprint, final String pin) {
        final boolean matches = pin.equalsIgnoreCase(spkiFingerprint);
        return matches;
    }

    /**
     * Lombok's SneakyThrows lets the checked exceptions thrown below escape without a throws
     * clause.
     */
    @SneakyThrows
    static void verifyPinnedCertificate(X509Certificate[] chain, String authType, SSLEngine sslEngine, Socket socket,
                                        Set<String> pinnedPublicKeys, String caller) {

        FileLogger.debug("Started. [sslEngine=" + sslEngine + "] [socket=" + socket + "] [caller=" + caller + "]");

        // A null or empty chain is rejected before any trust check, since chain[0] is read later.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array " +
                                               "is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is " +
                                               "empty");
        }

        // Validation failures are held here rather than thrown at once, so both failure kinds
        // reach the single throw at the end.
        Exception exception = null;

        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
            // initialising the TrustManager with KeyStore object
            // passing null will use the default KeyStore
            factory.init((KeyStore) null);

            // getting the array of trust managers from the factory
            TrustManager[] trustManagers = factory.getTrustManagers();

            // Every trust manager must accept the chain; the first rejection jumps to the catch.
            // The two-argument check is used below API N or when neither engine nor socket is
            // given; otherwise the engine takes precedence over the socket.
            for (TrustManager trustManager : trustManagers) {
                // passing the certificate, authentication type, and the engine or socket to verify
                // No error will be thrown, if verification is successful.
                if ((null == sslEngine && null == socket) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                } else if (null != sslEngine) {
                    ((X509ExtendedTrustManager) trustManager).checkServerTrusted(chain, authType, sslEngine);
                } else { // socket
                    ((X509ExtendedTrustManager) trustManager).checkServerTrusted(chain, authType, socket);
                }
            }
        } catch (Exception ex) {
            exception = ex;
        }

        // Only the leaf key is pinned. Signum 1 reads the encoded bytes as a positive number and
        // toString(16) gives lowercase hex without leading zeros, so bytes 0x0A 0xFF become "aff".
        final PublicKey publicKey = chain[0].getPublicKey();
        final String spkiFingerprint = new BigInteger(1, publicKey.getEncoded()).toString(16);

        boolean result = false;

        // Pins are consulted only when validation passed; an empty pin set matches nothing, so
        // every chain is then rejected.
        if (exception == null) {
            result = pinnedPublicKeys.stream().anyMatch((String key) ->
                    keyMatches(spkiFingerprint, key));
        }

        if (!result) {

            final CertificatePinningException certificatePinningException;

            // A validation failure is reported wrapped with its cause; a valid chain with an
            // unpinned key gets a message listing the expected keys and the one found.
            if (exception != null) {
                certificatePinningException = new InvalidCertificateException(exception, chain, pinnedPublicKeys);
            } else {
                certificatePinningException = new CertificatePinningException(
                        "Expected public keys: " + pinnedPublicKeys + ", got public key: " + spkiFingerprint,
                        chain, pinnedPublicKeys);
            }

            FileLogger.error("Error (check public key): ", certificatePinningException);

            throw certificatePinningException;
        }
    }
}
