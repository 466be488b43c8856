package app.network3;

import android.net.ConnectivityManager;

import com.gallarix.core.common.utils.Utils;

import java.io.IOException;
import java.util.UUID;

import app.logging2.SbmLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a random correlation id header to each outgoing request.
 */
public class CorrelationIdInterceptor implements Interceptor {

    public CorrelationIdInterceptor(ConnectivityManager connectivityManager) {
    }

    /**
     * Tags the request with a correlation id and passes it on
     * @param chain The chain of all interceptors to be processed
     * @return Response from the next intercept in the chain
     * @throws IOException if the call fails
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response;
        // SDK library builds pass the request on unchanged
        if (Utils.isSDKLibrary()) {
            response = chain.proceed(chain.request());
        } else {
            // Add correlationId - a random string added to each request
            String correlationId = UUID.randomUUID().toString();

            Request originalRequest = chain.request();
            Request request = originalRequest.newBuilder().addHeader("X-sbm-correlation-id", correlationId).build();

            // The logged id is the same value that was sent in the header, so a log line can be
            // matched to its request.
            SbmLogger.logInfo("Sending request to " + request.url().redact() + " with id - " + correlationId);
            response = chain.proceed(request);
        }
        return response;
    }
}
