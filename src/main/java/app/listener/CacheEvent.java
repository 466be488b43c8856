package app.listener;

import model.CacheEntry;

import listeners.InAppUpdateListener;

/**
 * This type of event describes resource updates.
 * <p>
 * The triggered event should provide a reference to the changed
 * {@link CacheEntry}.
 */
public class CacheEvent extends ListenerEvent<InAppUpdateListener> {

    /** The changed cache entry. */
    private final CacheEntry cacheEntry;

    /**
     * Creates a new resource update event.
     *
     * @param cacheEntry The changed cache entry.
     */
    public CacheEvent(final CacheEntry cacheEntry) {

        super(InAppUpdateListener.class);

        this.cacheEntry = cacheEntry;

        // A null entry aborts construction, so onInAppUpdated always receives the changed cache
        // entry and never null from this event.
        if (cacheEntry == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(InAppUpdateListener listener) {

        listener.onInAppUpdated(this.cacheEntry);
    }
}
