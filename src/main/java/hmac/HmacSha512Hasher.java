/*
 * Computes HMAC-SHA512 digests of strings using a key supplied as hex text. The constructor turns
 * the hex into raw key bytes once, through parseHex and hexDigit. After that, hash feeds the
 * stored key and the input's bytes to the JCA Mac in hmacSha512. Failures during hashing are
 * logged rather than thrown, so callers get null instead of an exception.
 */
package hmac;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import hashing.HashProvider;
import hashing.HashProviderException;

import app.log.D360Logger;

public class HmacSha512Hasher implements HashProvider {
    /**
     * Stays null when the constructor receives a null or empty hex string, and then every later
     * hash call returns null.
     */
    private byte[] key;

    public HmacSha512Hasher(String hexKey) throws HashProviderException {
        if (hexKey != null && !hexKey.isEmpty()) {
            key = parseHex(hexKey.toCharArray());
        }
    }

    private byte[] parseHex(final char[] hex) throws HashProviderException {
        int length = hex.length;

        // The low bit marks an odd length, so "abc" (length 3) is rejected, because each byte
        // needs exactly two hex digits.
        if ((length & 0x01) != 0) {
            throw new HashProviderException("Odd number of characters.");
        }

        byte[] out = new byte[length >> 1];

        int i = 0;
        int j = 0;
        while (i < length) {
            // Each pair of digits makes one byte: the high digit is shifted left four bits and
            // OR'd with the low digit. For example, "a1" gives 10<<4 | 1 = 161, which is stored as
            // byte -95.
            int f = hexDigit(hex[i], i) << 4;
            i++;
            f = f | hexDigit(hex[i], i);
            i++;
            out[j] = (byte) (f & 0xFF);
            j++;
        }

        return out;
    }

    private byte[] hmacSha512(byte[] keyBytes, byte[] text) throws InvalidKeyException {
        byte[] algorithmKeyBytes = null;

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA512");
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(secretKeySpec);
            algorithmKeyBytes = mac.doFinal(text);
        } catch (NoSuchAlgorithmException e) {
            D360Logger.error("[HmacSha512#hmacSha512()] No such algorithm exception for algorithm name: HmacSHA512. Message: " + e.getMessage());
        }

        return algorithmKeyBytes;
    }

    private int hexDigit(final char x, final int index) throws HashProviderException {
        // Character.digit accepts upper- and lower-case letters and returns -1 for anything else,
        // which is then reported with its position.
        final int d = Character.digit(x, 16);
        if (d == -1) {
            throw new HashProviderException("Illegal hexadecimal character " + x + " at index " + index);
        }

        return d;
    }

    @Override
    public byte[] hash(String input) {
        byte[] output = null;

        // A missing key, or null or empty input, skips hashing and returns null.
        if (key != null && input != null && !input.isEmpty()) {
            try {
                // getBytes uses the platform default charset, so for non-ASCII input the digest
                // depends on that encoding.
                output = hmacSha512(key, input.getBytes());
            } catch (InvalidKeyException e) {
                D360Logger.error("[HmacSha512#hash()] Invalid secret key given. Message: " + e.getMessage());
            }
        }

        return output;
    }

    @Override
    public String getAlgorithm() {
        return "HmacSHA512";
    }
}
