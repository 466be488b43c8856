package app.listener;

import model.Entity;

import listeners.InAppCloseListener;

/**
 * This type of event describes that a {@link Entity} instance
 * has been closed and dismissed from its presentation.
 */
public class UpdateEvent extends ListenerEvent<InAppCloseListener> {

    /** The entity that was close. */
    private final Entity entity;

    /**
     * Creates a new dialog closed event.
     *
     * @param entity The entity that was close.
     */
    public UpdateEvent(final Entity entity) {

        super(InAppCloseListener.class);

        this.entity = entity;

        // A null entity aborts construction, so onInAppClosed never receives null when this event
        // is dispatched.
        if (entity == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(InAppCloseListener listener) {

        listener.onInAppClosed(this.entity);
    }
}
