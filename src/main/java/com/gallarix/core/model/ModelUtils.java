package com.gallarix.core.model;

/**
 * Helpers of the Room models.
 */
public final class ModelUtils {
    private ModelUtils() {
    }

    /**
     * A null column reads as 0.
     */
    public static long notNull(Long value) {
        return value == null ? 0L : value;
    }
}
