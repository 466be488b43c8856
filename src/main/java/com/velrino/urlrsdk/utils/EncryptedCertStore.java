/*
 * Keeps two PEM strings in the app's private SharedPreferences, stored under "cert" and "evp",
 * each encrypted with its own AES key. Each AES key is 16 random bytes wrapped by an RSA key pair
 * that lives in the Android key store under the package name. The wrapped key is saved in the same
 * preferences under "cert_s" or "evp_s". The first use of an AES key name creates that key, and
 * the first RSA use creates the key pair.
 */
package com.velrino.urlrsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.velrino.urlrsdk.UrlReputationSdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class EncryptedCertStore {

    private static final String logTag = "t";

    /**
     * Creates a 2048-bit RSA pair under alias only when the key store lacks it, with a self-signed
     * certificate for CN=alias, serial 1, valid from now for ten years. Failures are logged and
     * swallowed, so callers only see them when the key lookup later returns null.
     */
    @SuppressLint("WrongConstant")
    private static void ensureKeyPair(final Context context, final String alias) {
        try {
            final KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            if (!ks.containsAlias(alias)) {
                final Calendar start = Calendar.getInstance();
                final Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 10);

                // generate a key pair for RSA encryption
                final KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setKeyType("RSA")
                        .setKeySize(2048)
                        .setSubject(new X500Principal(String.format("CN=%s", alias)))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime())
                        .build();
                final KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                gen.initialize(spec);
                gen.generateKeyPair();
            }
        } catch (final Throwable t) {
            Log.e(logTag, "ensureEncryption: " + t.toString());
        }
    }

    /**
     * Encrypts the UTF-8 bytes with the AES key named key and returns unwrapped Base64. PKCS7
     * padding always adds 1 to 16 bytes, so a 100-byte PEM becomes 112 bytes and 152 Base64
     * characters.
     */
    private static String encryptAes(final String key, final String pem) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, loadAesKey(key));
        return encodeBase64(cipher.doFinal(pem.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reverses encryptAes with the same named key: it decodes the unwrapped Base64, decrypts, and
     * reads the result as UTF-8.
     */
    private static String decryptAes(final String key, final String b64) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, loadAesKey(key));
        return new String(cipher.doFinal(decodeBase64(b64)), StandardCharsets.UTF_8);
    }

    /**
     * Null or empty input is returned as is. On any failure the plain pem is logged and returned,
     * so the saved value can be plain text rather than Base64 ciphertext.
     */
    private static String encryptPem(final String key, final String pem) {
        if (TextUtils.isEmpty(pem)) {
            return pem;
        }
        try {
            return encryptAes(key, pem);
        } catch (final Throwable t) {
            Log.e(logTag, "encryptPEM: " + t.toString());
            return pem;
        }
    }

    /**
     * Null or empty input passes through, and a failed decryption returns the stored string
     * unchanged, which is also how a value saved as plain text comes back.
     */
    private static String decryptPem(final String key, final String b64) {
        if (TextUtils.isEmpty(b64)) {
            return b64;
        }
        try {
            return decryptAes(key, b64);
        } catch (final Throwable t) {
            Log.e(logTag, "decryptPEM: " + t.toString());
            return b64;
        }
    }

    private static Key loadAesKey(final String key) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        // Uses the SDK's global context rather than a caller's, and the same preferences file as
        // the PEM entries, so clearCertificates also removes these wrapped keys.
        final SharedPreferences prefs = getPrefs(UrlReputationSdk.getContext());
        String b64 = prefs.getString(key, null);
        // On first use, 16 random bytes form an AES-128 key, and only its RSA-wrapped form is
        // persisted, as Base64 with DEFAULT flags.
        if (TextUtils.isEmpty(b64)) {
            final byte[] plain = new byte[16];
            new SecureRandom().nextBytes(plain);
            // encrypt the random key using the RSA key
            final byte[] encrypted = rsaEncrypt(plain);
            b64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            final SharedPreferences.Editor e = prefs.edit();
            e.putString(key, b64);
            e.apply();
        }

        // decrypt the value
        final byte[] encrypted = decodeBase64(b64);
        final byte[] raw = rsaDecrypt(encrypted);
        // now we have the AES key to encrypt PEM data
        return new SecretKeySpec(raw, "AES");
    }

    /**
     * Closing the cipher stream runs the final cipher step, so the output is complete only after
     * close; a 2048-bit key yields 256 bytes.
     */
    private static byte[] rsaEncrypt(final byte[] secret) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        final Cipher cipher = getCipher("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getRsaPublicKey());
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        cipherOutputStream.write(secret);
        cipherOutputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Reads the cipher stream one byte at a time into a list, then copies it to an array; a
     * 256-byte block wrapping a 16-byte key gives back 16 bytes.
     */
    private static byte[] rsaDecrypt(final byte[] encrypted) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        final Cipher cipher = getCipher("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, getRsaPrivateKey());
        final CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), cipher);
        final ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }
        final byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }
        return bytes;
    }

    /**
     * Returns the pair (cert, evp); an entry never saved is null, which decryptPem passes through.
     */
    public static Pair<String, String> loadCertificates(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return new Pair<>(
                decryptPem("cert_s", prefs.getString("cert", null)),
                decryptPem("evp_s", prefs.getString("evp", null)));
    }

    private static String encodeBase64(final byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] decodeBase64(final String b64) {
        return Base64.decode(b64, Base64.NO_WRAP);
    }

    private static Cipher getCipher(final String algo) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Cipher.getInstance(algo, "AndroidKeyStoreBCWorkaround");
        }
        return Cipher.getInstance(algo, "AndroidOpenSSL");
    }

    private static PrivateKey getRsaPrivateKey() {
        final Context context = UrlReputationSdk.getContext();
        final String alias = context.getPackageName();
        ensureKeyPair(context, alias);
        try {
            final KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            return (PrivateKey) ks.getKey(alias, null);
        } catch (final Throwable t) {
            Log.e(logTag, "getRSAPrivateKey: " + t.toString());
            return null;
        }
    }

    /**
     * A missing certificate makes getCertificate return null, and the resulting exception inside
     * the try yields null.
     */
    private static PublicKey getRsaPublicKey() {
        final Context context = UrlReputationSdk.getContext();
        final String alias = context.getPackageName();
        ensureKeyPair(context, alias);
        try {
            final KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            return ks.getCertificate(alias).getPublicKey();
        } catch (final Throwable t) {
            Log.e(logTag, "getRSAPublicKey: " + t.toString());
            return null;
        }
    }

    private static SharedPreferences getPrefs(final Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Checks only that both entries exist, not that they decrypt.
     */
    public static boolean hasCertificates(final Context context) {
        final SharedPreferences prefs = getPrefs(context);
        return prefs.contains("cert") && prefs.contains("evp");
    }

    /**
     * Clears the whole file, including cert_s and evp_s, so the next save creates fresh AES keys;
     * the RSA pair in the key store is kept.
     */
    public static void clearCertificates(final Context context) {
        getPrefs(context).edit().clear().apply();
    }

    public static void saveCertificates(final Context context, final String cert, final String evp) {
        // Both values must be non-empty, otherwise nothing is written and earlier values stay.
        if (TextUtils.isEmpty(cert) || TextUtils.isEmpty(evp)) {
            return;
        }
        final SharedPreferences.Editor e = getPrefs(context).edit();
        // Each value uses its own AES key name, and both are written by a single asynchronous
        // apply.
        e.putString("cert", encryptPem("cert_s", cert));
        e.putString("evp", encryptPem("evp_s", evp));
        e.apply();
    }
}
