/*
 * Immutable pair of a ResultCode and an optional message: the result code must be non-null, while
 * the message may be null.
 */
package crypto;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CryptoResult {
  public CryptoResult(ResultCode resultCode, String message) {
    // A null resultCode throws, and the error names the parameter "state".
    Intrinsics.checkNotNullParameter(resultCode, "state");
    this.resultCode = resultCode;
    this.message = message;
  }
  public final ResultCode getResultCode() {
    return this.resultCode;
  }
  private final ResultCode resultCode;
  public final String getMessage() {
    return this.message;
  }
  private final String message;

  // Bit 2 of the mask marks the message as omitted
  public CryptoResult(ResultCode resultCode, String message, int defaultsMask, DefaultConstructorMarker marker) {
    // Example: defaultsMask 3 gives 3 & 2 = 2, so the message becomes null; mask 1 gives 0, so the
    // passed message is kept.
    this(resultCode, (defaultsMask & 2) != 0 ? null : message);
  }
}
