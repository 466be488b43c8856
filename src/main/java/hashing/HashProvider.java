/*
 * Contract for a named hash function that turns a string into digest bytes.
 */
package hashing;

public interface HashProvider {
    String getAlgorithm();
    byte[] hash(String text);
}
