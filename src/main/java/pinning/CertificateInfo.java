/*
 * Captures facts about a server chain for pinning checks. The constructor reads the leaf's public
 * key, and setResult later attaches the expected stamps and any error from system validation, both
 * of which PinningVerifier reads.
 */
package pinning;

import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Set;

class CertificateInfo {
    private Exception error;
    private String publicKeyHex;
    private int keyHash;

    private Set<String> stamps;

    private String keyAlgorithm;
    private boolean trusted;
    private X509Certificate[] certificates;

    /**
     * Needs a non-empty array, because index 0 is read as the leaf.
     */
    CertificateInfo(X509Certificate[] certificates) {
        this.certificates = certificates;
        trusted = true;
        PublicKey key = certificates[0].getPublicKey();
        this.keyHash = key.hashCode();
        // Hex of the key's encoded bytes read as a positive number, so leading zero bytes vanish:
        // bytes 00 0A FF give "aff".
        publicKeyHex = new BigInteger(1, key.getEncoded()).toString(16).toLowerCase(Locale.ROOT);
        this.keyAlgorithm = key.getAlgorithm();
    }

    String getAlgorithmOrDefault() {
        if (keyAlgorithm == null || keyAlgorithm.isEmpty()) {
            return "AES256";
        }
        return keyAlgorithm;
    }

    void setResult(Set<String> stamps, Exception error) {
        this.stamps = stamps;
        this.error = error;
    }

    int getKeyHashOrDefault() {
        // Non-positive hashes map to 8, so the result is always positive.
        return keyHash > 0 ? keyHash : 8;
    }

    boolean isTrusted() {
        return trusted;
    }

    X509Certificate[] getCertificates() {
        return certificates;
    }

    String getPublicKeyHex() {
        return publicKeyHex;
    }

    Exception getError() {
        return error;
    }

    Set<String> getStamps() {
        return stamps;
    }
}
