package app.listener;

import java.util.EventListener;

/**
 * A event that should be fired to a given listener.
 *
 * @param <T> The type of listener the event supports.
 */
public abstract class ListenerEvent<T extends EventListener> {

    /** The type of the listener the event can be be fired to. */
    private final Class<T> type;

    /**
     * Creates a new event.
     *
     * @param type The type of the listener the event can
     *             be be fired to.
     */
    protected ListenerEvent(Class<T> type) {

        this.type = type;

        // The field is assigned first, but a null type still aborts construction, so getType never
        // returns null for a built event.
        if (type == null) {

            throw new IllegalArgumentException();
        }
    }

    /**
     * Dispatches this event to the provided listener.
     *
     * @param listener The listener to fire this event to.
     */
    public abstract void dispatch(final T listener);

    /**
     * @return The type of the listener the event can be fired to.
     */
    public final Class<T> getType() {

        return this.type;
    }
}
