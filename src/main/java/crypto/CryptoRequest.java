package crypto;

import runtime.NullChecks;

/**
 * All three arguments pass a null check at construction; no field keeps them.
 */
public final class CryptoRequest {

  public CryptoRequest(CryptographyType cryptographyType, String key, String text) {
    NullChecks.checkParameter(cryptographyType, "cryptographyType");
    NullChecks.checkParameter(key, "key");
    NullChecks.checkParameter(text, "text");
  }
}
