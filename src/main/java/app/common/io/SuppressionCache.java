/*
 * Maps throwables, weakly and by identity, to lists of suppressed exceptions, purging entries
 * whose throwables have been collected before each lookup.
 */
package app.common.io;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

final class SuppressionCache {
    private final ConcurrentHashMap<IdentityWeakReference, List<Throwable>> suppressedMap = new ConcurrentHashMap<>(16, 0.75f, 10);
    private final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();

    public List<Throwable> getSuppressedList(Throwable throwable, boolean create) {
        // Queued references belong to collected throwables, so their entries are dropped first.
        Reference<? extends Throwable> pollingReference = referenceQueue.poll();
        while (pollingReference != null) {
            suppressedMap.remove(pollingReference);
            pollingReference = referenceQueue.poll();
        }

        // Temporary lookup key, not registered with the queue; only the stored key is.
        IdentityWeakReference weakReference = new IdentityWeakReference(throwable, null);
        List<Throwable> existing = suppressedMap.get(weakReference);
        if (existing != null) {
            return existing;
        }
        List<Throwable> newExisting = new Vector<>(2);
        // putIfAbsent settles a race: if another thread inserted first, its list is returned and
        // this one dropped.
        existing = suppressedMap.putIfAbsent(new IdentityWeakReference(throwable, referenceQueue), newExisting);

        return (existing == null) ? newExisting : existing;
    }
}
