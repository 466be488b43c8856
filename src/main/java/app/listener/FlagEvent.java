package app.listener;

import listeners.OptOutListener;

/**
 * This type of event is triggered when a user opts in
 * or out of tracking permissions.
 * <p>
 * The triggered event provides a flag of the new user
 * choice to the corresponding listeners.
 */
public final class FlagEvent extends ListenerEvent<OptOutListener> {

    /** The new user choice. */
    private final boolean flag;

    /**
     * The primitive flag cannot be null, and its value reaches onOptOutChanged unchanged.
     */
    public FlagEvent(boolean flag) {

        super(OptOutListener.class);

        this.flag = flag;
    }

    @Override
    public void dispatch(OptOutListener listener) {

        listener.onOptOutChanged(this.flag);
    }
}
