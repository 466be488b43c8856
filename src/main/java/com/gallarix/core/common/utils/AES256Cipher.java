/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key is the UTF-8
 * bytes of the key string from PolicyKeyProvider, and ciphertext travels as Base64 text. The
 * public OrEmpty, OrNull and OrThrow variants differ only in how they fail: the first two log any
 * exception and return "" or null, while the OrThrow forms let the exception reach the caller.
 */
package com.gallarix.core.common.utils;

import android.util.Base64;

import com.gallarix.core.policy.PolicyKeyProvider;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.logging2.SbmLogger;

public class AES256Cipher {

    /**
     * One IV array is shared by every encrypt and decrypt call, so decryption only succeeds on
     * text that was produced with this same IV.
     */
    private static byte[] ivBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final String CHARSET = "UTF-8";

    private static final String ALGORITHM = "AES";
    private static final String ENCRYPT_METHOD = ALGORITHM + "/CBC/PKCS5Padding";

    private final PolicyKeyProvider secretsApi;

    public AES256Cipher(PolicyKeyProvider secretsApi) {
        this.secretsApi = secretsApi;
    }

    public String decryptOrEmpty(String input) {
        try {
            return decryptOrThrow(input);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error in decryption", e);
        }

        return "";
    }

    public String decryptOrNull(String input) {
        try {
            return decryptOrThrow(input);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error in decryption", e);
        }

        return null;
    }

    /**
     * The key is fetched on every call, so a new key takes effect at once, and text encrypted
     * under the previous key then fails to decrypt.
     */
    public String decryptOrThrow(String input) {
        return decryptOrThrow(
                secretsApi.getEncryptionKey2(),
                input);
    }

    public String encryptOrEmpty(String input) {
        try {
            return encryptOrThrow(input);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error in encryption", e);
        }

        return "";
    }

    public String encryptOrNull(String input) {
        try {
            return encryptOrThrow(input);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error in encryption", e);
        }

        return null;
    }

    /**
     * A null input throws NullPointerException from getBytes, which the OrEmpty and OrNull
     * wrappers turn into their fallback values.
     */
    public String encryptOrThrow(String input) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptOrThrow(
                secretsApi.getEncryptionKey2().getBytes(CHARSET),
                input.getBytes(CHARSET));
    }

    private String encryptOrThrow(byte[] keyBytes, byte[] textBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        // AES accepts only 16, 24 or 32 key bytes, and any other UTF-8 key length makes
        // cipher.init throw InvalidKeyException; a 32-character ASCII key, for example, yields 32
        // bytes.
        SecretKeySpec newKey = new SecretKeySpec(keyBytes, ALGORITHM);
        Cipher cipher;
        cipher = Cipher.getInstance(ENCRYPT_METHOD);
        cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline, so the
        // returned text can contain them.
        return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
    }

    /**
     * Checked exceptions are rethrown through sneakyThrow, so this public method needs no throws
     * clause. A null key or text fails with NullPointerException, and key or padding errors
     * surface as their original checked types.
     */
    public String decryptOrThrow(String key, String encryptedText) {
        try {
            return new String(decryptOrThrow(key.getBytes(CHARSET), encryptedText.getBytes(CHARSET)), CHARSET);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private byte[] decryptOrThrow(byte[] keyBytes, byte[] textBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] msgBytesFinal = Base64.decode(textBytes, Base64.DEFAULT);

        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

        SecretKeySpec newKey = new SecretKeySpec(keyBytes, ALGORITHM);

        Cipher cipher;

        cipher = Cipher.getInstance(ENCRYPT_METHOD);
        cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

        return cipher.doFinal(msgBytesFinal);
    }

    /**
     * The cast to T is erased, so the original throwable is rethrown unchanged. The
     * RuntimeException return type only lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
