package app.listener;

import inbox.Payload;

import listeners.InboxListener;

/**
 * This event represents that the SDK retrieved a new
 * message from the inbox.
 */
public class DataEvent extends ListenerEvent<InboxListener> {

    /** The payload data. */
    private final Payload data;

    /**
     * Creates a new message content event.
     *
     * @param data   The payload data.
     */
    public DataEvent(final Payload data) {

        super(InboxListener.class);

        this.data = data;

        // A null payload aborts construction, so onMessageReceived never gets null from this
        // event.
        if (data == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(InboxListener listener) {

        listener.onMessageReceived(this.data);
    }
}
