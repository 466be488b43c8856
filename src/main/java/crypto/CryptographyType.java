/*
 * The two directions a CryptoRequest can ask for: encrypt or decrypt.
 */
package crypto;

public enum CryptographyType {
  ENCRYPT,
  DECRYPT
}
