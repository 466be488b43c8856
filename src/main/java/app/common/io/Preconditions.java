/*
 * Throws NullPointerException for a null reference, otherwise returns it unchanged.
 */
package app.common.io;

import java.util.Objects;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public final class Preconditions {

    @NonNullDecl
    public static <T> T checkNotNull(@NonNullDecl T reference) {
        return Objects.requireNonNull(reference);
    }
}
