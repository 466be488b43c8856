package app.network2;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.gallarix.core.common.http.InvalidCertificateException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The licence client's pinned trust manager (AppModule's, API 24 and later). */
@RunWith(RobolectricTestRunner.class)
public class PinnedTrustManagerTest {
    // A self-signed certificate that no platform trust store holds.
    private static final String SELF_SIGNED = ""
            + "-----BEGIN CERTIFICATE-----\n"
            + "MIIBhDCCASugAwIBAgIUZHlqFrmhVnTDNahoGzFy54/kYCMwCgYIKoZIzj0EAwIw\n"
            + "FzEVMBMGA1UEAwwMbGljZW5jZS50ZXN0MCAXDTI2MTIxNjA0MDAwN1oYDzIxMjYx\n"
            + "MTIyMDQwMDA3WjAXMRUwEwYDVQQDDAxsaWNlbmNlLnRlc3QwWTATBgcqhkjOPQIB\n"
            + "BggqhkjOPQMBBwNCAARFRLGbtT6J6GJ6+RnFWhaO3AKckrUmy58Xa0w7zi8Q5hfV\n"
            + "GtTjzbDWeis8zDvVH27oX+g0uH4yfCHr39Uhdm1Yo1MwUTAdBgNVHQ4EFgQU8D6s\n"
            + "UpkDzWq922S6eegKg6+fDVIwHwYDVR0jBBgwFoAU8D6sUpkDzWq922S6eegKg6+f\n"
            + "DVIwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiBi8RYVLrvTgIzD\n"
            + "10S3rQfOHaXQ1LftOWhPvgLh8s63IQIgVqRb3i5jzAHwxinXy2IYefDVq226Hr9h\n"
            + "StodNXlwiz4=\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void refusesAnUntrustedServerChainAndAnEmptyOne() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(US_ASCII)));
        Set<String> pins = CertificatePinner.getPinnedPublicKeys();
        X509TrustManager trustManager = new PinnedTrustManager(pins);

        try {
            trustManager.checkServerTrusted(new X509Certificate[]{cert}, "ECDHE_ECDSA");
            fail("untrusted chain accepted");
        } catch (InvalidCertificateException e) {
            assertSame(pins, e.getPublicKeys());
        }
        try {
            trustManager.checkServerTrusted(new X509Certificate[0], "ECDHE_ECDSA");
            fail("empty chain accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
