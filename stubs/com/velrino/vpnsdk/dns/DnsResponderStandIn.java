// Stand-in for the resolver of the native engine (urlr-lib), which is not to be had here. Under
// Robolectric, with com.velrino instrumented, the engine's other resolver natives take their
// settings and drop them. Here the resolver starts and stops, keeps the Safe-DNS switch, and takes
// each network's reachability as the Java's own link checks found it. As the engine makes its own
// root CA for SSL inspection, it makes a self-signed CA key pair and certificate at the first call
// and keeps them for the process.
package com.velrino.vpnsdk.dns;

import com.android.internal.org.bouncycastle.asn1.x500.X500Name;
import com.android.internal.org.bouncycastle.asn1.x500.X500NameBuilder;
import com.android.internal.org.bouncycastle.asn1.x500.style.BCStyle;
import com.android.internal.org.bouncycastle.asn1.x509.BasicConstraints;
import com.android.internal.org.bouncycastle.asn1.x509.Extension;
import com.android.internal.org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import com.android.internal.org.bouncycastle.cert.X509v3CertificateBuilder;
import com.android.internal.org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import com.velrino.urlrsdk.model.ActionResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.TimeUnit;

@Implements(DnsResponder.class)
public class DnsResponderStandIn {
    private static boolean safeDns;
    private boolean running;
    private static String rootCa;
    private static String privateKey;

    /** The root CA in PEM, named with the given common name when it is made. */
    @Implementation
    protected static synchronized String getRootCA(String commonName) {
        if (rootCa == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair keys = generator.generateKeyPair();
                X500Name name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, commonName).build();
                long now = Instant.now().toEpochMilli(); // the device's clock, not Robolectric's paused one
                X509v3CertificateBuilder builder = new X509v3CertificateBuilder(name, BigInteger.valueOf(now),
                        new Date(now - TimeUnit.DAYS.toMillis(1)), new Date(now + TimeUnit.DAYS.toMillis(3650)), name,
                        SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
                builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
                byte[] der = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()))
                        .getEncoded();
                rootCa = pem("CERTIFICATE", der);
                privateKey = pem("PRIVATE KEY", keys.getPrivate().getEncoded());
            } catch (Exception e) {
                return null;
            }
        }
        return rootCa;
    }

    @Implementation
    protected static synchronized String getPrivateKey() {
        return privateKey;
    }

    private static String pem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder().encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }

    @Implementation
    protected static boolean isIPv4Available(long networkHandler) {
        return true;
    }

    @Implementation
    protected static boolean isIPv6Available(long networkHandler) {
        return true;
    }

    @Implementation
    protected static void setSafeDns(boolean on) {
        safeDns = on;
    }

    @Implementation
    protected static boolean getSafeDnsStatus() {
        return safeDns;
    }

    @Implementation
    protected boolean init2(int[] iv, ActionResolver resolver) {
        running = true;
        return true;
    }

    @Implementation
    protected boolean init(int iv, int localPort, ActionResolver resolver, boolean sslInspection) {
        running = true;
        return true;
    }

    @Implementation
    protected boolean isConnected() {
        return running;
    }

    @Implementation
    protected boolean stop() {
        running = false;
        return true;
    }

    @Implementation
    protected boolean release() {
        running = false;
        return true;
    }
}
