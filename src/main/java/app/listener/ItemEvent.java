package app.listener;

import model.Entity;

import listeners.InAppClickListener;

/**
 * This type of event describes that a panel is clicked.
 */
public final class ItemEvent extends ListenerEvent<InAppClickListener> {

    /** The entity that is clicked. */
    private final Entity entity;

    /**
     * Creates a new panel content event.
     *
     * @param entity The entity that is clicked.
     */
    public ItemEvent(final Entity entity) {

        super(InAppClickListener.class);

        this.entity = entity;

        // A null entity aborts construction, so onInAppClicked never gets null from this event.
        if (entity == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(InAppClickListener listener) {

        listener.onInAppClicked(this.entity);
    }
}
