/*
 * Intercepts each OkHttp exchange, optionally writing a detailed trace of request and response to
 * FileLogger, and passes responses from trusted hosts to an HttpLogger. intercept calls
 * interceptWithLogging, which takes the detailed path only when AppHelper.isDisabled() returns
 * true and otherwise just proceeds; failures are logged and rethrown. The response is returned
 * unchanged either way.
 */
package app.network2;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.logging.FileLogger;
import app.logging.HttpLogger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import alerts.AppHelper;

import app.activation3.ActivationClient;

public final class LoggingInterceptor implements Interceptor {
    private final HttpLogger collector;

    public LoggingInterceptor(HttpLogger registrationLogCollector) {
        this.collector = registrationLogCollector;
    }

    private final Response logRequestAndResponse(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        FileLogger.debug("Sending request to " + request.url());
        FileLogger.debug("--> " + request.method() + ' ' + request.url());

        FileLogger.debug("Headers: " + request.headers());

        String it = request.method();
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps the lowercase conversion independent of the device language.
        it = it.toLowerCase(locale);

        if ("post".equals(it) && request.body() != null) {
            RequestBody postData = request.body();

            FileLogger.debug("Body: " + readRequestBody(postData));
        }
        FileLogger.debug("--> END " + request.method());

        long startNs = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        StringBuilder sb = new StringBuilder();
        sb.append("<-- ")
          .append(response.code());

        CharSequence message = response.message();
        boolean messageEmpty = message.length() == 0;

        StringBuilder removePrefix = sb.append(messageEmpty ? "" : " " + response.message())
                                       .append(' ')
                                       .append(response.request().url())
                                       .append(" ( ")
                                       .append(tookMs)
                                       .append(" ms)");

        FileLogger.debug(removePrefix.toString());


        FileLogger.debug(String.valueOf(response));

        // peekBody copies at most 2048 bytes without consuming the real body, so the caller can
        // still read it; longer bodies are logged cut short and the byte count covers the peeked
        // text only.
        ResponseBody body = response.peekBody(2048);
        // promisesBody is false for HEAD requests and for 204 or 304 responses without a length or
        // chunked encoding.
        if (okhttp3.internal.http.HttpHeaders.promisesBody(response)) {
            String responseBody = body.string();


            FileLogger.debug("Body: " + responseBody);
            byte[] bytes = responseBody.getBytes(kotlin.text.Charsets.UTF_8);

            FileLogger.debug("<-- END HTTP (" + bytes.length + "-byte body)");
        } else {
            FileLogger.debug("Body: no body return");
            FileLogger.debug("<-- END HTTP");

        }
        return response;
    }

    private final Response interceptWithLogging(Interceptor.Chain chain) throws IOException {
        try {
            Response response = AppHelper.isDisabled() ? logRequestAndResponse(chain) : chain.proceed(chain.request());

            return response;
        } catch (Exception e) {
            FileLogger.error("<-- Request FAILED:", e);
            throw e;
        }
    }

    private final String readRequestBody(RequestBody requestBody) {
        try {
            Buffer buffer = new Buffer();
            // An IOException while rendering the body gives a placeholder instead of failing the
            // call.
            requestBody.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "Can't parse request body";
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = interceptWithLogging(chain);

        // The URL comes from the request that produced this response, not from the chain's
        // original request.
        String url = response.request().url().url().toString();

        if (ActivationClient.isTrustedHost(url)) {
            collector.logExchange(response);
        }
        return response;
    }
}
