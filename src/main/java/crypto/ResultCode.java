/*
 * Outcome codes carried by CryptoResult: success, failure, or module not found.
 */
package crypto;

public enum ResultCode {
  SUCCESS,
  FAILURE,
  MODULE_NOT_FOUND
}
