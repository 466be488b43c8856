package app.listener;

import config.ConfigData;

import listeners.PayloadListener;

/**
 * This type of event provides a configuration payload for
 * any resolved listeners.
 */
public final class ConfigEvent extends ListenerEvent<PayloadListener> {

    /** The config data. */
    private final ConfigData config;

    /**
     * Creates a new config content event.
     *
     * @param config The config data.
     */
    public ConfigEvent(final ConfigData config) {

        super(PayloadListener.class);

        this.config = config;

        // A null config aborts construction, so onPayloadReceived always gets a non-null value
        // from this event.
        if (config == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(PayloadListener listener) {

        listener.onPayloadReceived(this.config);
    }
}
