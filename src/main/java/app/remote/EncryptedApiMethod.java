package app.remote;

import android.os.Build;

import com.gallarix.core.server.apis.VersionedObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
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
import app.policy.json.PolicyGsonBuilder;
import com.gallarix.core.policy.PolicyKeyProvider;

/**
 * Base for API methods whose server responses arrive as DES/CBC encrypted bytes. decrypt reads the
 * key and IV as hex strings from the policy key provider and converts them with hexToBytes. It
 * then decrypts with PKCS5 padding and decodes the result as UTF-8. Any failure along the way
 * makes it decode the raw input as UTF-8 instead, so an unencrypted response still comes back as
 * text when decryption throws.
 */
abstract class EncryptedApiMethod<IN extends VersionedObject, OUT extends VersionedObject> extends BaseApiMethod<IN, OUT>  {

    private PolicyKeyProvider policyManager;

    EncryptedApiMethod(Class<OUT> output, PolicyGsonBuilder b, PolicyKeyProvider pe) {
        super(output, b);
        this.policyManager = pe;
    }

    // Used to convert bytes to string
    private Charset charset() {
        // StandardCharsets is available on Android only from API level 19 (KITKAT), so older
        // devices look the charset up by name; both branches give UTF-8.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? StandardCharsets.UTF_8
                : Charset.forName("UTF-8");
    }

    private byte[] decryptDes(byte[] encrypted, byte[] secret, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keySpec = new SecretKeySpec(secret, "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(encrypted);
    }

    private byte[] hexToBytes(String key) {
        // Each byte comes from two hex digits: "0aff" gives {0x0a, -1}, because the int 255 is
        // cast down to a signed byte. An odd trailing digit is ignored since length / 2 rounds
        // down, and a non-hex pair throws NumberFormatException.
        byte[] keyBytes = new byte[key.length() / 2];
        for (int i = 0; i < keyBytes.length; i ++) {
            keyBytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        return keyBytes;
    }

    // Decrypts the input, falling back to clear text if decryption fails
    String decrypt(byte[] input) {
        String result;
        try {
            SbmLogger.logVerbose("decrypting input [class=" + this.getClass().getName() + "]");
            // The catch takes any Exception, so cipher errors, bad hex in the key or IV, and
            // runtime failures from the key provider all lead to the clear-text fallback.
            byte[] encrypted = decryptDes(input, hexToBytes(policyManager.getPolicyKey2().getKey()), hexToBytes(policyManager.getPolicyKey2().getIv()));
            result = new String(encrypted, charset());
        } catch (Exception e) {
            SbmLogger.logInfo("Failed to decrypt input, trying to use as clear text [class=" + this.getClass().getName() + ", exception=" + e.getMessage() + "]");
            result = new String(input, charset());
        }
        return result;
    }
}
