/*
 * Runs blocking okhttp GET requests with 30-second timeouts, the given interceptor, caller headers
 * and a fixed User-Agent. Instances come only from the static create, which returns null instead
 * of throwing when construction fails. The returned Response belongs to the caller, who must close
 * it.
 */
package app.network3;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import app.logging2.SbmLogger;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import lombok.SneakyThrows;
import okhttp3.Response;

public class InsecureHttpClient {

    static {
        // parsed once at class load; the result is not kept
        MediaType.parse("text/plain; charset=utf-8");
    }

    private OkHttpClient client;
    private String userAgent;

    private InsecureHttpClient(OkHttpClient.Builder httpClientBuilder, String usrAgent, Interceptor correlationIdInterceptor) throws KeyManagementException, NoSuchAlgorithmException {
        super();
        // A null or blank agent falls back to "SampleAgent", so the User-Agent header is never
        // empty.
        userAgent = StringUtils.isBlank(usrAgent) ? "SampleAgent" : usrAgent;

        client = httpClientBuilder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(correlationIdInterceptor)
                .build();
    }


    /**
     * Catches any construction exception, logs it and returns null, so callers must check for null
     * before use.
     */
    public static InsecureHttpClient create(OkHttpClient.Builder httpClientBuilder, String usrAgent, Interceptor correlationIdInterceptor) {
        try {
            return new InsecureHttpClient(httpClientBuilder, usrAgent, correlationIdInterceptor);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error occured while creating mtp insecure client", e);
        }

        return null;
    }

    @SneakyThrows
    public Response execute(String url, String[] headers) {
        Request.Builder requestBuilder = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .url(url);

        if (headers != null) {
            for (String header : headers){
                String[] headerNameValue = header.split(":", 2);
                requestBuilder.header(headerNameValue[0], headerNameValue[1]);
            }
        }

        // Set after the caller's headers, so it overrides any User-Agent among them.
        requestBuilder.header("User-Agent", userAgent);

        Request request = requestBuilder.build();

        return client.newCall(request).execute();
    }

}
