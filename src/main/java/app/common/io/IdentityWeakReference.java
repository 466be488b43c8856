/*
 * Weakly holds a throwable while giving it identity-based equality, so it can key a hash map
 * without keeping the throwable alive or using the throwable's own equals.
 */
package app.common.io;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Objects;

final class IdentityWeakReference extends WeakReference<Throwable> {
    private final int identityHash;

    public IdentityWeakReference(Throwable reference, ReferenceQueue<Throwable> queue) {
        super(reference, queue);
        Objects.requireNonNull(reference, "The referent cannot be null");
        // Captured at construction so the hash stays stable after the referent is cleared.
        this.identityHash = System.identityHashCode(reference);
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other.getClass() == IdentityWeakReference.class) {
            if (this == other) {
                return true;
            } else {
                IdentityWeakReference otherRef = (IdentityWeakReference) other;
                // Two cleared references both return null from get, so they compare equal whenever
                // their stored hashes match.
                return this.identityHash == otherRef.identityHash && this.get() == otherRef.get();
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.identityHash;
    }
 }
