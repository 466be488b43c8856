package app.listener;

import java.util.List;
import java.util.Map;

import listeners.NetworkListener;

/**
 * This event represents a request that has been fired.
 */
public class RequestEvent extends ListenerEvent<NetworkListener> {

    /** The URL of the request. */
    private final String url;

    /** The HTTP method used for the request. */
    private final String method;

    /** The request timeout. */
    private final int timeout;

    /** The headers of the request. May not be null. */
    private final Map<String, List<String>> headers;

    /** The body content. */
    private final byte[] body;

    /**
     * Creates a new HTTP request event.
     *
     * @param url     The URL of the request.
     * @param method  The HTTP method used for the request.
     * @param timeout The request timeout.
     * @param headers The headers of the request. May not be null.
     * @param body    The body content.
     */
    public RequestEvent(final String url, final String method,
                        final int timeout, final Map<String,
                        List<String>> headers, final byte[] body) {

        super(NetworkListener.class);

        this.url = url;

        if (url == null) {

            throw new IllegalArgumentException();
        }

        this.method = method;

        if (method == null) {

            throw new IllegalArgumentException();
        }

        this.timeout = timeout;

        // Only zero is rejected; negative timeouts pass through unchanged.
        if (timeout == 0) {

            throw new IllegalArgumentException();
        }

        this.headers = headers;

        if (headers == null) {

            throw new IllegalArgumentException();
        }

        this.body = body;

        // Body must be non-null, but an empty array is accepted for requests without content.
        if (body == null) {

            throw new IllegalArgumentException();
        }
    }

    @Override
    public void dispatch(NetworkListener listener) {

        // The listener receives the same header map and body array held here, not copies, so
        // changes it makes are seen by later listeners.
        listener.onRequestCompleted(this.url, this.method, this.timeout, this.headers, this.body);
    }
}
