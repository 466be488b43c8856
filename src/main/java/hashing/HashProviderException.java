/*
 * Checked exception carrying a message for hash provider failures.
 */
package hashing;

public class HashProviderException extends Exception {
    public HashProviderException(String message) {
        super(message);
    }
}
