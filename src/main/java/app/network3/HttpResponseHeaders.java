/*
 * Wraps okhttp Headers as IHttpResponseHeaders, passing toMultimap and values straight through;
 * values returns every value for a name, matched case-insensitively.
 */
package app.network3;

import com.gallarix.core.common.http.IHttpResponseHeaders;

import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class HttpResponseHeaders implements IHttpResponseHeaders {
    private final Headers headers;

    public HttpResponseHeaders(Headers headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, List<String>> toMultimap() {
        return headers.toMultimap();
    }

    @Override
    public List<String> values(String name) {
        return headers.values(name);
    }
}
