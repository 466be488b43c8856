package app.http;

import java.util.HashMap;

/**
 * A simple representation of a HTTP request. You can use HttpRequest to hold input HTTP request data.
 * <p>The HttpRequest contains the URL, HTTP method, request body, timeout and custom headers.</p>
 */
public class HttpRequest {

    /** The absolute request URL. */
    private String url;

    /** The HTTP method to be used. */
    private String method;

    /** The optional body contents. */
    private String body;

    /** Request timeout. */
    private int timeout;

    /** Custom headers. */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * Appends a new (or overwrites a previously defined) header to the request.
     *
     * @param key   The key of the header.
     * @param value The value of the header.
     * @return The current instance.
     */
    public HttpRequest addHeader(String key, String value) {

        // Keys are case-sensitive, so "Accept" and "accept" become two entries. A repeated key
        // keeps only the last value.
        headers.put(key, value);
        return this;
    }

    public HashMap<String, String> getHeaders() {

        // The live map is returned, so changes to it alter the request.
        return headers;
    }

    public String getMethod() {

        return method;
    }

    public String getBody() {

        return body;
    }

    public int getTimeout() {

        // Defaults to 0, which URLConnection.setConnectTimeout treats as no timeout.
        return timeout;
    }

    public String getUrl() {

        return url;
    }

    public HttpRequest setMethod(String method) {

        this.method = method;
        return this;
    }

    public HttpRequest setBody(String body) {

        this.body = body;
        return this;
    }

    public HttpRequest setTimeout(int timeout) {

        this.timeout = timeout;
        return this;
    }

    public HttpRequest setUrl(String url) {

        // getFinalConnection also rewrites this during redirects.
        this.url = url;
        return this;
    }
}
