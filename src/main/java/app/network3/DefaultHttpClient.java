/*
 * Runs blocking okhttp calls behind IHttpClient, using a client built once with 30-second timeouts
 * and the given interceptor. get, post and put all go through executeRequest, which adds query
 * parameters to the URL, applies "name:value" headers and attaches a JSON body according to the
 * method. execute instead takes a ready-made HttpRequest. Both paths send no-cache requests, and
 * @SneakyThrows lets the IOException from the call propagate unchecked. Callers own every returned
 * Response and must close it.
 */
package app.network3;

import com.gallarix.core.common.http.IHttpClient;
import com.gallarix.core.enums.HttpMethod;

import java.util.HashMap;

import lombok.SneakyThrows;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DefaultHttpClient implements IHttpClient {
    /**
     * Content type for every body built in setRequestBody, whatever the method.
     */
    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    static {
        // parsed once at class load; the result is not kept
        MediaType.parse("application/zip");
    }

    private final OkHttpClient okHttpClient;
    /**
     * Shared no-cache CacheControl, used by execute; executeRequest builds an equivalent one for
     * each request.
     */
    private final CacheControl defaultOkHttpClient;

    public DefaultHttpClient(OkHttpClient.Builder httpClientBuilder, String userAgent,  Interceptor correlationIdInterceptor) {
        // default cache control for requests
        defaultOkHttpClient = new CacheControl.Builder().noCache().build();

        // the user agent is only checked, not used
        StringUtils.isBlank(userAgent);
        // The caller's builder is configured and built here, so the interceptor runs on every call
        // made through this client.
        okHttpClient = httpClientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(correlationIdInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private HttpUrl buildUrl(String url, HashMap<String, String> params) {
        // HttpUrl.parse returns null for malformed or non-http(s) URLs, which makes buildUrl
        // return null.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null) {
            final HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    httpUrlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            return httpUrlBuilder.build();
        }
        return null;
    }

    private void setRequestBody(HttpMethod method, String body, Request.Builder requestBuilder) {
        // string body cannot be null.. so set it to {} if not set
        if (body == null) {
            body = "{}";
        }
        RequestBody requestBody = RequestBody.create(jsonMediaType, body);
        // Any method without a case here leaves okhttp's default GET on the builder.
        switch (method) {
            case POST:
                requestBuilder.post(requestBody);
                break;
            case PUT:
                requestBuilder.put(requestBody);
                break;
            case DELETE:
                // DELETE carries the JSON body, so a null body goes out as "{}".
                requestBuilder.delete(requestBody);
                break;
            case GET:
                // The body built above is not attached for GET.
                requestBuilder.get();
                break;
        }
    }

    /**
     * Each header must be "name:value". The split is on the first colon only, so a value may contain
     * colons, and a header without a colon throws ArrayIndexOutOfBoundsException.
     */
    private void addHeaders(Request.Builder requestBuilder, String[] headers){
        if (headers != null) {
            for (String header : headers) {
                String[] headerNameValue = header.split(":", 2);
                // header() replaces earlier values of the same name, so when a name repeats, the
                // last entry wins.
                requestBuilder.header(headerNameValue[0], headerNameValue[1]);
            }
        }
    }

    /**
     * Returns null, rather than throwing, when the URL cannot be parsed; otherwise it returns the
     * executed Response.
     */
    @SneakyThrows
    public Response executeRequest(String url, String[] headers, HttpMethod method, String body, HashMap<String, String> queryParameters) {
        HttpUrl httpUrl = buildUrl(url, queryParameters);

        Response response = null;
        if (httpUrl != null) {
            Request.Builder requestBuilder = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build()).url(httpUrl);

            addHeaders(requestBuilder, headers);

            setRequestBody(method, body, requestBuilder);

            Request request = requestBuilder.build();
            // execute() blocks the calling thread until the response headers arrive or a 30-second
            // timeout fires.
            response = okHttpClient.newCall(request).execute();
        }
        return response;
    }

    @Override
    @SneakyThrows
    public Response execute(com.gallarix.core.common.http.HttpRequest httpRequest) {
        // headers() replaces every header on the builder, so it must come before cacheControl and
        // the Connection header, which would otherwise be wiped.
        Request.Builder requestBuilder = new Request.Builder()
                .headers(httpRequest.getHeaders())
                .cacheControl(defaultOkHttpClient)
                .url(httpRequest.getUrl());
        if (httpRequest.shouldCloseConnection()) {
            // Asks the server to close the connection after this exchange instead of returning it
            // to the pool.
            requestBuilder.header("Connection", "close");
        }
        // Only POST, PUT and DELETE attach the request body; any other method stays a GET without
        // a body.
        switch (httpRequest.getMethod()) {
            case POST:
                requestBuilder.post(httpRequest.getRequestBody());
                break;
            case PUT:
                requestBuilder.put(httpRequest.getRequestBody());
                break;
            case DELETE:
                requestBuilder.delete(httpRequest.getRequestBody());
                break;
        }

        Request request = requestBuilder
                .build();

        return okHttpClient.newCall(request).execute();
    }


    @Override
    public Response get(String url, String[] headers){
        return executeRequest(url, headers, HttpMethod.GET, null, null);
    }

    @Override
    public Response post(String url, String base64, String[] headers){
        // The base64 string is sent unchanged as the body, under the JSON content type.
        return executeRequest(url, headers, HttpMethod.POST, base64, null);
    }

    @Override
    public Response put(String url, String content, String[] headers){
        return executeRequest(url, headers, HttpMethod.PUT, content, null);
    }


}
