package app.listener;

import model.Entity;

import listeners.InAppShowListener;

/**
 * This type of event describes that an {@link Entity}
 * has been shown.
 */
public class ModelEvent extends ListenerEvent<InAppShowListener> {

    /** The entity that was shown. */
    private final Entity entity;

    /**
     * Creates a new show event.
     *
     * @param entity The entity that was shown.
     */
    public ModelEvent(final Entity entity) {

        super(InAppShowListener.class);

        this.entity = entity;

        // A null entity aborts construction, so onInAppMessageShown never gets null from this
        // event.
        if (entity == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(InAppShowListener listener) {

        listener.onInAppMessageShown(this.entity);
    }
}
