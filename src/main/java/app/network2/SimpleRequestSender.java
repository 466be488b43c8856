/*
 * Sends asynchronous GET and POST calls to full URLs on a shared OkHttp client, without a base URL
 * or access token.
 */
package app.network2;

import android.util.Pair;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SimpleRequestSender {
    private final OkHttpClient client;

    public SimpleRequestSender(OkHttpClient client) {
        this.client = client;
    }

    public void getAsync(String url, Callback callback) {
        final Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }


    public void getJsonAsync(String url, Callback callback) {
        // newBuilder shares the client's pools but turns off redirects for this call only, so a
        // 3xx response reaches the callback itself.
        client.newBuilder().followRedirects(false).followSslRedirects(false).build().newCall(new Request.Builder().url(url).header("Content-Type", "application/json").get().build()).enqueue(callback);
    }

    public void postAsync(String url, JsonObject jsonObject, Callback callback, List<Pair<String, String>> additionalHeaders) {
        // The JSON body sets the content type; extra headers are appended through the shared
        // helper.
        Request.Builder builder = new Request.Builder().url(url).post(ApiRequestSender.toJsonBody(jsonObject));

        ApiRequestSender.addHeaders(builder, additionalHeaders);

        client.newCall(builder.build()).enqueue(callback);
    }
}
