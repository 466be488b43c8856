/*
 * Builds and dispatches OkHttp calls against base URLs and an access token that subclasses supply.
 * enqueue and enqueuePost both go through sendRequest, which resolves the full URL, gets a builder
 * from buildRequest carrying the JSON content type, extra headers and optionally the token,
 * attaches GET or POST, and has execute turn it into a Call on the shared client. The public
 * methods then enqueue that Call with the caller's Callback, so results arrive asynchronously.
 */
package app.network2;

import android.content.Context;
import android.util.Pair;

import com.google.gson.JsonObject;

import java.util.List;

import app.logging.FileLogger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Utility for sending api requests
 */
public abstract class ApiRequestSender {

    private final OkHttpClient client;

    public ApiRequestSender(OkHttpClient client) {
        this.client = client;
    }

    protected Call sendRequest(final boolean secure, final Context context, final boolean needsTokenHeader,
                               final String url, final boolean isPost,
                               final RequestBody jsonBody, final List<Pair<String, String>> additionalHeaders) {
        Call call;

        String targetUrl = secure ? buildSecureUrl(url) : buildUrl(url);
        final Request.Builder builder = buildRequest(context, needsTokenHeader, targetUrl, additionalHeaders);

        if (isPost) {
            FileLogger.debug("postRequest - url = " + targetUrl);
            builder.post(jsonBody);
        } else {
            FileLogger.debug("getRequest - url = " + targetUrl);
            builder.get();
        }

        call = execute(builder);
        return call;
    }

    protected Request.Builder buildRequest(final Context context, boolean needsTokenHeader,
                                           String targetUrl, final List<Pair<String, String>> additionalHeaders) {
        // header() replaces any earlier value while addHeaders appends, so a Content-Type in
        // additionalHeaders is sent alongside this one rather than instead of it.
        final Request.Builder builder = new Request.Builder()
                .url(targetUrl)
                .header("Content-Type", "application/json");

        addHeaders(builder, additionalHeaders);

        // The token is set with header() after the extra headers, so it replaces any
        // Z-ACCESS-TOKEN passed in additionalHeaders; a null token leaves the header out and the
        // request still goes.
        if (needsTokenHeader) {
            String accessToken = getAccessToken(context);
            if (accessToken != null) {
                builder.header("Z-ACCESS-TOKEN", accessToken);
            }
        }
        return builder;
    }

    protected abstract String getAccessToken(Context context);

    /**
     * Creates the Call without running it; the callers here enqueue it.
     */
    protected Call execute(final Request.Builder builder) {
        Request request = builder.build();
        return client.newCall(request);
    }

    protected String buildUrl(String url) {
        return getBaseUrl() + url;
    }

    protected String buildSecureUrl(String url) {
        return getSecureBaseUrl() + url;
    }

    protected abstract String getBaseUrl();

    protected abstract String getSecureBaseUrl();

    /**
     * Creates a jsonBody for a request containing a JsonObject
     */
    static RequestBody toJsonBody(final JsonObject jsonObect) {
        // With no charset in the media type, OkHttp encodes the string as UTF-8.
        return RequestBody.create(MediaType.get("application/json"), jsonObect.toString());
    }

    /**
     * Performs a get request to the specified URL.
     * <p/>
     * Appends the current access token to the call when needsTokenHeader is set.
     */
    public void enqueue(final boolean secure, final Context context, boolean needsTokenHeader,
                        final String url, final Callback callback, final List<Pair<String, String>> additionalHeaders) {
        final Call call = sendRequest(secure, context, needsTokenHeader, url, false, null, additionalHeaders);
        call.enqueue(callback);
    }

    /**
     * Performs a post request to the specified URL with the specified post data.
     * <p/>
     * Appends the current access token to the call.
     */
    public void enqueuePost(final boolean secure, final Context context, final String url, final JsonObject jsonObject,
                            final Callback callback, final List<Pair<String, String>> additionalHeaders) {
        // POSTs always ask for the token header, unlike GETs where the caller chooses.
        Call call = sendRequest(secure, context, true, url, true, toJsonBody(jsonObject), additionalHeaders);
        call.enqueue(callback);
    }

    /**
     * Null or empty lists add nothing; each pair is appended with addHeader, so repeated names are
     * all sent. Package-private and static so SimpleRequestSender can reuse it.
     */
    static void addHeaders(Request.Builder builder, List<Pair<String, String>> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (Pair<String, String> header : headers) {
                builder.addHeader(header.first, header.second);
            }
        }
    }
}
