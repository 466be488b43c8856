package support;

public class Preconditions {

    public static void requireNonNull(final Object obj, String message) {
        if (obj == null)
            throw new IllegalArgumentException(String.format("%s is either null or empty.", message));
    }

    public static void requireNonEmpty(final String str, String message) {
        // Only null and the exact empty string fail, so whitespace-only text passes. message names
        // the value and goes before the fixed suffix.
        if (str == null || "".equals(str)) {
            throw new IllegalArgumentException(String.format("%s is either null or empty.", message));
        }
    }
}
