package app.listener;

import listeners.ErrorListener;

/**
 * This event represents an error or exception that was caught.
 */
public class ErrorEvent extends ListenerEvent<ErrorListener> {

    /** The error message. */
    private final String message;

    /** The error cause. */
    private final Throwable cause;

    /**
     * Creates a new caught error event.
     *
     * @param message The error message.
     * @param cause   The error cause.
     */
    public ErrorEvent(final String message, final Throwable cause) {

        super(ErrorListener.class);

        this.message = message;

        // Both message and cause are required. The message is checked first, so a null message
        // fails before cause is examined.
        if (message == null) {

            throw new IllegalArgumentException();
        }

        this.cause = cause;

        if (cause == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(ErrorListener listener) {

        listener.onError(this.message, this.cause);
    }
}
