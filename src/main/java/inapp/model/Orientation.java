/*
 * Parses HORIZONTAL or VERTICAL by exact name with no fallback, so bad input throws.
 */
package inapp.model;

public enum Orientation {
    HORIZONTAL, VERTICAL;

    public static Orientation setValue(String value) {
        return Orientation.valueOf(value);
    }
}
