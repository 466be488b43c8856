/*
 * Records a suppressed exception against its outer throwable in a shared weak-keyed cache rather
 * than on the throwable itself, rejecting self-suppression and a null inner exception.
 */
package app.common.io;

import java.util.Objects;

final class CachingSuppressionStrategy extends SuppressionStrategy {

    private final SuppressionCache cache = new SuppressionCache();

    @Override
    public void addSuppressed(Throwable throwable, Throwable inner) {
        if (inner == throwable) {
            throw new IllegalArgumentException("Self suppression is not allowed.", inner);
        } else {
            Objects.requireNonNull(inner, "The suppressed exception cannot be null.");
            cache.getSuppressedList(throwable, true).add(inner);
        }
    }
}
