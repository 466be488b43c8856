/*
 * Describes an HTTP call with final fields, built through the nested Builder and handed to an
 * IHttpClient. The builder starts from GET with one retry and cache policy NONE; calling body
 * switches it to POST, and build refuses to run without a URL. Headers are frozen into an OkHttp
 * Headers object at construction. toBuilder and copy start a fresh builder from an existing
 * request so it can be varied without touching the original.
 */
package com.gallarix.core.common.http;

import com.gallarix.core.enums.HttpMethod;
import retry.RetryMsgType;

import java.util.Objects;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * An HTTP request which can be passed to an {@link IHttpClient} for execution.
 */
public class HttpRequest {
    private final HttpUrl url;
    private final HttpMethod method;
    private final Headers headers;
    private final String body;
    private final int retries;
    private final RetryMsgType cachePolicy;
    private final boolean noCache;
    private final boolean primaryOption;
    private final boolean secondaryOption;
    private final boolean mustBeConnected;

    /**
     * Package-private and fed by Builder.build; the headers are built here once, so later changes
     * to the builder do not reach this request.
     */
    HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headersBuilder.build();
        this.body = builder.body;
        this.retries = builder.retries;
        this.cachePolicy = builder.cachePolicy;
        this.primaryOption = builder.primaryOption;
        this.secondaryOption = builder.secondaryOption;
        this.mustBeConnected = builder.mustBeConnected;
        this.noCache = builder.noCache;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public HttpUrl getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    /**
     * Reports secondaryOption, while shouldCloseConnection below reports primaryOption, so the
     * field names and getter names differ.
     */
    public boolean isBypassAnnounceCalls() {
        return secondaryOption;
    }

    public Headers getHeaders() {
        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Returns the body as an OkHttp RequestBody.
     */
    public RequestBody getRequestBody() {
        // A GET request carries no body here, so asking for one is a state error rather than an
        // empty body.
        if (this.method == HttpMethod.GET) {
            throw new IllegalStateException("requestBody not available in GET");
        }
        Objects.requireNonNull(this.body, "body == null");
        // An empty string yields a zero-length body; any other text is passed to OkHttp with no
        // media type set.
        if (this.body.isEmpty()) {
            return RequestBody.create(null, new byte[0]);
        } else {
            return RequestBody.create(null, this.body);
        }
    }

    public int getRetries() {
        return retries;
    }

    public RetryMsgType getCachePolicy() {
        return cachePolicy;
    }

    public boolean shouldCloseConnection() {
        return primaryOption;
    }

    public boolean isMustBeConnected() {
        return mustBeConnected;
    }

    public static class Builder {
        HttpUrl url;
        HttpMethod method;
        String body;

        int retries;
        RetryMsgType cachePolicy;
        boolean primaryOption;
        boolean secondaryOption;
        boolean mustBeConnected;
        Headers.Builder headersBuilder;
        boolean noCache;

        /**
         * Defaults are GET, retries 1, cachePolicy NONE and both option flags off; mustBeConnected
         * stays at Java's default false and url stays null until set.
         */
        public Builder() {
            this.method = HttpMethod.GET;
            this.retries = 1;
            this.cachePolicy = RetryMsgType.NONE;
            this.primaryOption = false;
            this.secondaryOption = false;
            this.headersBuilder = new Headers.Builder();
            this.noCache = false;
        }

        private Builder(HttpRequest httpRequest) {
            this.url = httpRequest.url;
            this.method = httpRequest.method;
            this.body = httpRequest.body;
            this.retries = httpRequest.retries;
            this.cachePolicy = httpRequest.cachePolicy;
            this.primaryOption = httpRequest.primaryOption;
            this.secondaryOption = httpRequest.secondaryOption;
            this.mustBeConnected = httpRequest.mustBeConnected;
            // Copies the headers into a new Headers.Builder, so headers added to this builder do
            // not change the source request.
            this.headersBuilder = new Headers.Builder().addAll(httpRequest.headers);
            this.noCache = httpRequest.noCache;
        }

        public Builder setUrl(HttpUrl url) {
            Objects.requireNonNull(url, "url == null");
            this.url = url;
            return this;
        }

        public Builder noCache() {
            this.noCache = true;
            return this;
        }

        /**
         * HttpUrl.get throws IllegalArgumentException for text that is not a valid http or https
         * URL.
         */
        public Builder setUrlString(String url) {
            Objects.requireNonNull(url, "url == null");
            return setUrl(HttpUrl.get(url));
        }

        public Builder headers(Headers headers) {
            // Replaces the whole header builder and drops anything added earlier, such as
            // jsonHeaders, so call this before adding headers.
            this.headersBuilder = headers.newBuilder();
            return this;
        }

        public Builder jsonHeaders() {
            // Uses add, not set, so calling jsonHeaders twice sends each header twice.
            headersBuilder.add("Accept", "application/json");
            headersBuilder.add("Content-Type", "application/json");
            return this;
        }

        public Builder body(String body) {
            if (body == null) {
                throw new IllegalStateException("body == null");
            }
            // Among the builder's public methods, only this one sets a body, and it always makes
            // the request a POST.
            return method(HttpMethod.POST, body);
        }

        private Builder method(HttpMethod method, String body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder copy() {
            // Goes through build, so it throws while url is still null; otherwise it returns an
            // independent builder with the same settings.
            return new Builder(build());
        }

        public HttpRequest build() {
            if (this.url == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRequest(this);
        }
    }
}
