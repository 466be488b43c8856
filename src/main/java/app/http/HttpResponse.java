package app.http;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.D360Logger;

/**
 * A simple wrapper around the HTTP response status code and content.
 * <p>Provides easy access to the HTTP status code and the response content, that the server returned.</p>
 */
public class HttpResponse {

    /** The HTTP status code. */
    private int statusCode = -1;

    /** The HTTP content type header (with charset). */
    private String contentType;

    /** The HTTP response body. */
    private byte[] content;

    /** The downloaded file. */
    private String cachedFilePath;

    /** Custom headers. */
    private Map<String, List<String>> headers;

    /** Defines if redirection has been present. */
    private boolean redirected = false;

    /** The final url to which client has been redirected. */
    private String targetUrl;

    /** The initial url from which client has been redirected. */
    private String originalUrl;

    /**
     * Return the downloaded cached file path. this is a shortcut that just returns the {@code cachedFilePath} property
     *
     * @return The cached file download path if present, {@code null} otherwise.
     */
    public String getCachedFilePath() {

        // Null unless the download to a cached file completed.
        return cachedFilePath;
    }

    /**
     * Returns the response contents in the byte array.
     *
     * @return byte array with obtained bytes.
     */
    public byte[] getContent() {

        // Null when no body was read; an empty body gives an empty array.
        return content;
    }

    /**
     * Returns a string representation of the content type, if present.
     *
     * @return A content type for the response.
     */
    public String getContentType() {

        return contentType;
    }

    /**
     * Returns the response header fields.
     *
     * @return a map of header fields.
     */
    public Map<String, List<String>> getHeaders() {

        return headers;
    }

    /**
     * Returns the url that has been requested by the client.
     *
     * @return a request url or null.
     */
    public String getOriginalUrl() {

        return originalUrl;
    }

    /**
     * Provides access to the HTTP status code.
     *
     * @return The HTTP status code as received from the server, or -1, if not initialized.
     */
    public int getStatusCode() {

        // -1 means no status was obtained.
        return statusCode;
    }

    /**
     * Returns the target Url where client has been redirected.
     *
     * @return a target url or null.
     */
    public String getTargetUrl() {

        return targetUrl;
    }

    /**
     * Returns whether a redirect has occurred.
     *
     * @return {@code true} if redirect has occurred; {@code false} otherwise.
     */
    public boolean isRedirected() {

        return redirected;
    }


    /**
     * Allows the caller to check, whether a successful HTTP status code was returned or not.
     *
     * @return Returns {@code true}, if the status code was between 200 and 299, returns {@code false} otherwise.
     */
    public boolean isSuccessful() {

        // The range is 200 to 299 inclusive: 204 is successful, while 304 and the unset -1 are
        // not.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Saves the path of the locally cached file.
     *
     * @param path The path of the cached file.
     */
    public void setCachedFilePath(String path) {

        cachedFilePath = path;
    }

    public void setContent(byte[] content) {

        this.content = content;
    }

    public void setContentType(String contentType) {

        this.contentType = contentType;
    }

    public void setHeaders(Map<String, List<String>> headers) {

        this.headers = headers;
    }

    public void setOriginalUrl(String originalUrl) {

        // applyRedirectInfo may overwrite the connection URL stored here with the request URL.
        this.originalUrl = originalUrl;
    }


    /**
     * Configures if a response has the {@code redirected} state.
     *
     * @param redirected Defines if any redirections happened along the request.
     */
    public void setRedirected(boolean redirected) {

        this.redirected = redirected;
    }

    public void setStatusCode(int statusCode) {

        this.statusCode = statusCode;
    }

    public void setTargetUrl(String targetUrl) {

        this.targetUrl = targetUrl;
    }


    /**
     * A nicely formatted representation of the response, that provides access to the HTTP status and the cleaned content.
     *
     * @return The response as string.
     */
    @Override
    public String toString() {

        JSONObject result = new JSONObject();
        try {

            // new String(byte[]) decodes with the platform default charset and ignores any charset
            // in the content type.
            String decodedContent = ((getContent() != null) ? new String(getContent()) : null);

            // JSONObject.put with a null value removes the key, so missing headers, content type
            // or content are left out rather than written as null.
            result.put("headers", getHeaders());
            result.put("content-type", getContentType());
            result.put("status-code", getStatusCode());
            result.put("content", decodedContent);

            // The redirection block appears only for redirected responses.
            if (isRedirected()) {
                final JSONObject redirectInfo = new JSONObject();

                redirectInfo.put("original_url", getOriginalUrl());
                redirectInfo.put("target_url", getTargetUrl());

                result.put("redirection_info", redirectInfo);
            }

        } catch (JSONException ex) {

            D360Logger.error("[Response#toString()] Invalid response received. Can't create correct JSON object for presentation. Message: " + ex.getMessage());
            ex.printStackTrace();
        }

        // An empty object yields null instead of "{}".
        return result.length() > 0 ? result.toString() : null;
    }
}
