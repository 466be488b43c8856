/*
 * Adapts an okhttp Response to IHttpResponse by delegating each call; headers are wrapped in a new
 * HttpResponseHeaders on each call.
 */
package app.network3;

import com.gallarix.core.common.http.IHttpResponse;
import com.gallarix.core.common.http.IHttpResponseHeaders;

import java.security.cert.Certificate;
import java.util.List;

import lombok.SneakyThrows;
import okhttp3.Response;

public class HttpResponseImpl implements IHttpResponse {
    private final Response response;

    public HttpResponseImpl(Response response) {
        this.response = response;
    }

    @Override
    @SneakyThrows
    public String body() {
        // okhttp's string() reads the whole body and closes it, so this can be called once per
        // response.
        return response.body().string();
    }

    @Override
    public void close() {
        response.close();
    }

    @Override
    public int code() {
        return response.code();
    }

    @Override
    public List<Certificate> handshakePeerCertificates(){
        // Needs a TLS response; okhttp's handshake() is null for plain HTTP.
        return response.handshake().peerCertificates();
    }

    @Override
    public IHttpResponseHeaders headers() {
        return new HttpResponseHeaders(response.headers());
    }
}
