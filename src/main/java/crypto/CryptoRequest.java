/*
 * Null-checks an operation type, a key and a text on construction, and throws if any of the three
 * is null.
 */
package crypto;

import kotlin.jvm.internal.Intrinsics;

public final class CryptoRequest {

  public CryptoRequest(CryptographyType cryptographyType, String key, String text) {
    Intrinsics.checkNotNullParameter(cryptographyType, "cryptographyType");
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(text, "text");
  }
}
