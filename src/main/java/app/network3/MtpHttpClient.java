/*
 * Base client for MTP calls. The constructor builds one okhttp client with a pinning trust manager
 * created from the given public keys, redirects turned off, and the retry and timeout settings
 * that each subclass passes in. get, post and put share request(), upload sends a zip file as a
 * multipart form, and execute runs a prebuilt HttpRequest. Each of these paths sets the User-Agent
 * last, after the caller's headers, and returns a blocking Response that the caller must close.
 */
package app.network3;

import android.os.Build;

import com.gallarix.core.common.http.IMtpHttpClient;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.enums.HttpMethod;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.logging2.SbmLogger;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import lombok.SneakyThrows;
import okhttp3.Response;
import pinning.PinningExtendedTrustManager;
import pinning.PinningTrustManager;

public abstract class MtpHttpClient implements IMtpHttpClient {
    private final OkHttpClient httpClient;
    /**
     * No-cache CacheControl used by execute; request() builds its own equivalent.
     */
    private final CacheControl okHttpClient;

    private final String userAgent;
    private final NetworkUtils utils;

    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private final static MediaType zipMediaType = MediaType.parse("application/zip");

    protected MtpHttpClient(OkHttpClient.Builder httpClientBuilder, String userAgent, Set<String> publicKeys, NetworkUtils utils,
                  boolean enableRetryAndFollowUp, long networkTimeoutInSeconds, Interceptor correlationIdInterceptor) throws KeyManagementException, NoSuchAlgorithmException, CertificateException {
        this.okHttpClient = new CacheControl.Builder().noCache().build();
        this.userAgent = userAgent;
        this.utils = utils;

        // The same trust manager goes both into the SSLContext and into sslSocketFactory, so
        // okhttp and the socket factory check certificates with the same pinning logic.
        final X509TrustManager trustManager = createTrustManager(publicKeys);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is presented; a null SecureRandom selects
        // the default source.
        sslContext.init(null, new TrustManager[]{trustManager}, null);

        httpClientBuilder
                .retryOnConnectionFailure(enableRetryAndFollowUp)
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(networkTimeoutInSeconds, TimeUnit.SECONDS)
                .readTimeout(networkTimeoutInSeconds, TimeUnit.SECONDS)
                .writeTimeout(networkTimeoutInSeconds, TimeUnit.SECONDS)
                .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                .addInterceptor(correlationIdInterceptor);

        httpClient = httpClientBuilder.build();
    }

    private X509TrustManager createTrustManager(Set<String> publicKeys) throws CertificateException {
        SbmLogger.logVerbose("Creating secure trust manager [publicKey==null?" + (publicKeys == null) + "] [sdkInt=" + Build.VERSION.SDK_INT + "]");
        // Android N and later get PinningExtendedTrustManager, older versions PinningTrustManager;
        // publicKeys, possibly null as logged above, is passed on unchanged to either.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                new PinningExtendedTrustManager(utils, publicKeys) : new PinningTrustManager(utils, publicKeys);
    }

    @SneakyThrows
    private Response request(HttpMethod method, String url, String base64, String[] headers) {
        Request.Builder requestBuilder = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noCache().build())
                .url(url);
        // A GET gets no body; for POST and PUT a null base64 becomes an empty body with no content
        // type, because okhttp requires a body for those methods.
        if (!method.equals(HttpMethod.GET)) {
            RequestBody requestBody = null;
            if (base64 != null) {
                requestBody = RequestBody.create(jsonMediaType, base64);
            } else {
                requestBody = RequestBody.create(null, new byte[0]);
            }


            // Only POST and PUT attach the body; any other method keeps okhttp's default GET.
            switch (method) {
                case POST:
                    requestBuilder.post(requestBody);
                    break;
                case PUT:
                    requestBuilder.put(requestBody);
                    break;
            }
        }
        if (headers != null) {
            for (String header : headers) {
                String[] headerNameValue = header.split(":", 2);
                requestBuilder.header(headerNameValue[0], headerNameValue[1]);
            }
        }

        // Set after the caller's headers, so it replaces any User-Agent they supplied.
        requestBuilder.header("User-Agent", userAgent);

        Request request = requestBuilder.build();

        return httpClient.newCall(request).execute();
    }

    @SneakyThrows
    public Response upload(String url, File file, String fileName, String[] headers) {

        // One form part, whose field name and filename are both fileName, typed application/zip;
        // okhttp reads the file when the request is written, not here.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(fileName, fileName,
                        RequestBody.create(zipMediaType, file))
                .build();

        // Unlike request() and execute(), no no-cache control is set on uploads.
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);

        if (headers != null) {
            for (String header : headers) {
                String[] headerNameValue = header.split(":", 2);
                requestBuilder.header(headerNameValue[0], headerNameValue[1]);
            }
        }

        requestBuilder.header("User-Agent", userAgent);

        Request request = requestBuilder.build();

        return httpClient.newCall(request).execute();
    }

    @SneakyThrows
    public Response execute(com.gallarix.core.common.http.HttpRequest httpRequest) {
        // headers() replaces everything on the builder, so cacheControl and User-Agent must follow
        // it to survive.
        Request.Builder requestBuilder = new Request.Builder()
                .headers(httpRequest.getHeaders())
                .cacheControl(okHttpClient)
                .url(httpRequest.getUrl())
                .header("User-Agent", userAgent);

        if (httpRequest.shouldCloseConnection()) {
            requestBuilder.header("Connection", "close");
        }
        // Only POST and PUT attach the HttpRequest body; any other method is sent as a GET.
        switch (httpRequest.getMethod()) {
            case POST:
                requestBuilder.post(httpRequest.getRequestBody());
                break;
            case PUT:
                requestBuilder.put(httpRequest.getRequestBody());
                break;
        }

        Request request = requestBuilder
                .build();

        return httpClient.newCall(request).execute();
    }

    public Response put(String url, String base64, String[] headers){
        return request(HttpMethod.PUT, url, base64, headers);
    }

    @Override
    public Response get(String url, String[] headers) {
        return request(HttpMethod.GET, url, null, headers);
    }

    @Override
    public Response post(String url, String base64, String[] headers) {
        return request(HttpMethod.POST, url, base64, headers);
    }
}
