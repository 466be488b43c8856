package app.listener;

import model.Entity;

import listeners.InAppDismissListener;

/**
 * This type of event describes that a panel has been
 * dismissed or dropped.
 */
public class SettingEvent extends ListenerEvent<InAppDismissListener> {

    /** The entity that was dismissed. */
    private final Entity entity;

    /**
     * Creates a new panel drop event.
     *
     * @param entity The entity that was dismissed.
     */
    public SettingEvent(final Entity entity) {

        super(InAppDismissListener.class);

        this.entity = entity;

        // A null entity aborts construction, so onInAppDismissed never receives null from this
        // event.
        if (entity == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(InAppDismissListener listener) {

        listener.onInAppDismissed(this.entity);
    }
}
