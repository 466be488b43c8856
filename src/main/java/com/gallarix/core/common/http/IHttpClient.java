/*
 * Contract for sending HTTP calls that return OkHttp Responses, through an HttpRequest or
 * per-method shortcuts.
 */
package com.gallarix.core.common.http;

import okhttp3.Response;

public interface IHttpClient {

    Response get(String url, String[] headers);

    Response execute(HttpRequest httpRequest);

    Response put(String url, String json, String[] headers);

    Response post(String url, String json, String[] headers);
}
