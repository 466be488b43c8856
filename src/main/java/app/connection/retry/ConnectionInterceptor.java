/*
 * Finds a connection for each request passing through the chain, then hands the request, the
 * finder and the resulting exchange on to the next interceptor. The chain must be an
 * InterceptorChain that already holds an ExchangeFinder.
 */
package app.connection.retry;

import java.io.IOException;

import app.http.InterceptorChain;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ConnectionInterceptor implements Interceptor {

    public final OkHttpClient client;

    public ConnectionInterceptor(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        InterceptorChain realChain = (InterceptorChain) chain;
        Request request = realChain.request();
        ExchangeFinder exchangeFinder = realChain.exchangeFinder();

        // Only GET skips extensive health checks: "GET" gives false, while "POST", "PUT" or "HEAD"
        // give true.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");

        return realChain.proceed(request, exchangeFinder, exchangeFinder.find(client, chain, doExtensiveHealthChecks), exchangeFinder.connection());
    }
}
