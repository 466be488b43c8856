/*
 * MtpHttpClient that turns off okhttp's retry on connection failure and takes its connect, read
 * and write timeout from the caller; it also implements IHttpClient.
 */
package app.network3;

import com.gallarix.core.common.http.IHttpClient;
import com.gallarix.core.common.utils.NetworkUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class DefaultMtpHttpClient extends MtpHttpClient implements IHttpClient {

    public DefaultMtpHttpClient(OkHttpClient.Builder httpClientBuilder, String userAgent, Set<String> publicKeys,
                                NetworkUtils utils, long networkTimeoutInSeconds, Interceptor correlationIdInterceptor) throws KeyManagementException, NoSuchAlgorithmException, CertificateException {
        // false is enableRetryAndFollowUp; redirects are off in the base class regardless.
        super(httpClientBuilder, userAgent, publicKeys, utils, false, networkTimeoutInSeconds, correlationIdInterceptor);
    }
}
