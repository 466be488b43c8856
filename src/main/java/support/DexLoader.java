package support;

import android.content.Context;

import com.google.gson.Gson;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.DexKeyProvider;
import com.gallarix.core.shared.model.EncryptionData;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.logging2.SbmLogger;
import lombok.SneakyThrows;
import util.io2.IoUtils;

/**
 * Decrypts the data.dex asset into the app's private "dex" directory and builds a class loader
 * over it. File reads and writes hold lock, while isReady synchronizes on this instead.
 */
public class DexLoader implements Serializable {

  private final Utils utils;
  private final DexKeyProvider policy;

  private final DevicePreferences prefs;


  private final Context context;
  private final Object lock;
  private File dexFile;
  /**
   * Set once a hash check matches and never cleared in this class, so later isReady calls skip
   * hashing.
   */
  private volatile boolean copied;

  /**
   * A class loader which can dig out a dex file from the app APK resources and create a class loader which will
   * target the artifact
   *
   * @param context
   * @param prefs
   * @param utils
   */
  public DexLoader(Context context,
                   DevicePreferences prefs,
                   Utils utils,
                   DexKeyProvider policy) {
    this.context = context;
    this.prefs = prefs;
    this.utils = utils;
    this.policy = policy;
    this.copied = false;
    this.lock = new Object();

  }

  private InputStream createDecryptStream(InputStream in, EncryptionData encryptionData) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
    byte[] key = hexToBytes(encryptionData.getKey());
    byte[] iv = hexToBytes(encryptionData.getIv());
    Cipher cipher;
    cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    SecretKey secretKey = new SecretKeySpec(key, "AES");
    // Only the first block-size bytes of iv are used, which is 16 for AES, and a shorter iv
    // throws. The key must decode to a valid AES key length.
    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv, 0, cipher.getBlockSize());
    cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
    CipherInputStream cipherInputStream = new CipherInputStream(in, cipher);

    return cipherInputStream;
  }

  private byte[] hexToBytes(String str) {
    BigInteger bigInteger = new BigInteger(str, 16);
    byte[] bytes = bigInteger.toByteArray();
    // toByteArray adds a leading 0x00 when the top bit is set. For example, "ff" gives {0x00,
    // 0xFF}, and dropping it yields {0xFF}. Leading zero hex digits are not kept.
    if (bytes[0] == 0) {
      byte[] dest = new byte[bytes.length - 1];
      System.arraycopy(bytes, 1, dest, 0, dest.length);
      bytes = dest;
    }

    return bytes;
  }

  private File getDexFile() {
    return new File(context.getDir("dex", 0), "data.dex");
  }

  private boolean isDexUpToDate() {

    String hashFromBuild = getExpectedHash();

    File dexFile = getDexFile();
    String hashFromExistingDex;

    synchronized (lock) {
      // Hashing under lock keeps it from reading a file that copyDex is still writing.
      hashFromExistingDex = utils.calculateSHA256(dexFile);
    }

    boolean equals = hashFromBuild.equalsIgnoreCase(hashFromExistingDex);
    SbmLogger.logVerbose("hashFromBuild=" + hashFromBuild + ", hashFromExistingDex=" + hashFromExistingDex + ", equals=" + equals);
    if (equals) {
      copied = true;
    }

    return equals;
  }

  /**
   * Decrypt and copy the data.dex from the Assets to the apps private directory
   *
   * @param keyData
   * @throws FileNotFoundException
   */
  @SneakyThrows
  void copyDex(EncryptionData keyData) throws FileNotFoundException {
    // dexFile must already be set, and copyDexIfNeeded assigns it first. @SneakyThrows lets the
    // checked crypto exceptions escape undeclared.
    synchronized (lock) {
      BufferedOutputStream out = null;
      BufferedInputStream in = null;
      try {
        in = new BufferedInputStream(createDecryptStream(context.getAssets().open("data.dex"), keyData));
        out = new BufferedOutputStream(new FileOutputStream(dexFile));
        IoUtils.copyStream(in, out);

      } finally {
        IoUtils.closeQuietlyOutput(out);
        IoUtils.closeQuietlyInput(in);
      }
    }
  }

  /**
   * Decrypt and copy the data.dex from the Assets to the apps private directory and prepare it for future class loading
   *
   * @throws FileNotFoundException
   */
  public boolean copyDexIfNeeded() throws FileNotFoundException {
    if (isReady()) {
      SbmLogger.logInfo("Correct dex file is already copied, canceling job");
      return false;
    }
    boolean useDefaultKeyData = false;
    EncryptionData keyData = null;

    try {
      String keyJson = prefs.getDexKeys();
      if (keyJson != null) {
        Gson gson = new Gson();
        keyData = gson.fromJson(keyJson, EncryptionData.class);
      } else {
        useDefaultKeyData = true;
      }
    } catch (Exception e) {
      useDefaultKeyData = true;
    }
    // Must be set before copyDex, which writes to this field.
    dexFile = getDexFile();
    try {
      if (useDefaultKeyData) {
        keyData = getEncryptionData();
      }

      copyDex(keyData);

    } catch (Exception e) {
      // the stored key failed, retry with the policy key
      if (!useDefaultKeyData) {
        copyDex(getEncryptionData());
      } else {
        throw e;
      }
    }

    // copied stays false here. The next isReady call rehashes the written file and sets copied
    // only on a match.
    SbmLogger.logInfo("Saved new decrypted dex file in the internal storage");
    return true;
  }

  public DexClassLoader createClassLoader() {
    dexFile = getDexFile();
    File OUTDEX_DIR = context.getDir("outdex", 0);
    File generatedOptimizedDex = new File(OUTDEX_DIR, "data.dex");
    DexClassLoader classLoader = new DexClassLoader(dexFile.getAbsolutePath(), OUTDEX_DIR.getAbsolutePath(),
            null, context.getClassLoader());
    // Clear read access for everyone, then grant it back to the owner only.
    generatedOptimizedDex.setReadable(false, false);
    generatedOptimizedDex.setReadable(true, true);
    return classLoader;
  }

  EncryptionData getEncryptionData() {
    EncryptionData keyData;
    keyData = policy.getDexKey();
    return keyData;
  }

  /**
   * Checks if the data.dex file has been copied to the correct target location and is ready to be used
   *
   * @return
   */
  public synchronized boolean isReady() {
    return copied || isDexUpToDate();


  }

  String getExpectedHash() {
    // SHA-256 of the decrypted dex in hex, compared ignoring case. It must change whenever the
    // decrypted dex changes.
    return "9f3e77fcc6a6d01b93cf81d11cb1b59a672ddf94b665acc0aba1ba2842532976";
  }
}
