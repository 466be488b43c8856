package com.gallarix.core.common.http;

import java.security.cert.Certificate;
import java.util.List;

/** An HTTP answer as the SDK's network checks read it (app.network3.HttpResponseImpl wraps OkHttp's). */
public interface IHttpResponse {

    String body();

    void close();

    int code();

    List<Certificate> handshakePeerCertificates();

    IHttpResponseHeaders headers();
}
