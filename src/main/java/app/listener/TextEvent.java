package app.listener;

import listeners.ScreenListener;

/**
 * This type of events describes an internal state-changes,
 * that are used for notifying about screen changes.
 */
public final class TextEvent extends ListenerEvent<ScreenListener> {

    /** The changed screen. */
    private final String text;

    /**
     * Creates a new tracking screen event.
     *
     * @param text The changed screen.
     */
    public TextEvent(final String text) {

        super(ScreenListener.class);

        // The screen name is not checked; null or empty text reaches onScreenChanged as given.
        this.text = text;
    }

    @Override
    public void dispatch(ScreenListener listener) {

        listener.onScreenChanged(this.text);
    }
}
