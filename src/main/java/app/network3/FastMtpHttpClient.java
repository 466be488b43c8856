/*
 * MtpHttpClient with okhttp's retry on connection failure turned on and fixed 20-second connect,
 * read and write timeouts; redirects stay off as in the base class.
 */
package app.network3;

import com.gallarix.core.common.utils.NetworkUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class FastMtpHttpClient extends MtpHttpClient {

    public FastMtpHttpClient(OkHttpClient.Builder builder, String usrAgent, Set<String> publicKeys,
                             NetworkUtils utils, Interceptor correlationIdInterceptor) throws KeyManagementException, NoSuchAlgorithmException, CertificateException {
        super(builder,usrAgent, publicKeys, utils, true, 20,correlationIdInterceptor);
    }

}
