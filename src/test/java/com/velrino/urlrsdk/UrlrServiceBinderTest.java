package com.velrino.urlrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

import androidx.test.core.app.ApplicationProvider;

import com.velrino.urlrsdk.model.PolicyStandIn;
import com.velrino.urlrsdk.model.UrlrInspectionsStandIn;
import com.velrino.urlrsdk.model.UrlFilteringStatus;
import com.velrino.vpnsdk.dns.DnsResponderStandIn;
import com.velrino.vpnsdk.dns.TrafficInterceptorManager;
import com.velrino.vpnsdk.dns.TrafficInterceptorManager2;
import com.velrino.vpnsdk.log.LogControllerStandIn;

import de.telekom.protectmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.security.cert.X509Certificate;

/**
 * The VPN process's half of the history count and of the CA certificate check: the URL service's
 * binder, called through the app's AIDL proxy as the app calls it. The app's half (its bind and what
 * it pushes on connecting) is not joined here: in Robolectric's one process both halves would share
 * UrlReputationSdk's statics and class lock, which on a device each process has for itself, so the
 * service's answers to those pushes call back into the app's side, loop and deadlock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velrino.vpnsdk", "com.velrino.urlrsdk"}, shadows = {LogControllerStandIn.class,
        PolicyStandIn.class, DnsResponderStandIn.class, UrlrInspectionsStandIn.class})
public class UrlrServiceBinderTest {
    private TrafficInterceptorManager2 vpn;

    @Before
    public void bindAsTheApp() {
        Application app = ApplicationProvider.getApplicationContext();
        // The VPN process starts without the app process's SDK state, and ZaApplication inits the SDK there.
        ReflectionHelpers.setStaticField(UrlReputationSdk.class, "currentStatus",
                new UrlFilteringStatus(UrlFilteringStatus.Status.Not_Initialized));
        shadowOf(app).setProcessName(app.getPackageName() + ":externalONPProcess");
        assertTrue(UrlReputationSdk.init(app, R.string.onp_block_page, R.string.onp_badssl_page,
                R.string.onp_block_download, R.string.onp_zp_block_page, app.getString(R.string.long_app_name),
                UrlReputationSdk.ZPIconFromResource(app, R.mipmap.icon)));
        IBinder binder = Robolectric.buildService(TrafficInterceptorManager.class).create().get()
                .onBind(new Intent(app, TrafficInterceptorManager.class));
        // In the app's process the service's binder is a proxy: no local interface, each call parcelled.
        vpn = TrafficInterceptorManager2.Stub.asInterface(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void historyCountIsTheEnginesInspectionsSinceTheAppsTime() throws Exception {
        // Input: connections the engine blocked, reported to the resolver that the service hands it.
        UrlrInspectionsStandIn.connectionBlocked(UrlReputationSdk.getActionResolver(), "old.example");
        Thread.sleep(5);
        long since = System.currentTimeMillis();
        UrlrInspectionsStandIn.connectionBlocked(UrlReputationSdk.getActionResolver(), "malware.example");
        UrlrInspectionsStandIn.connectionBlocked(UrlReputationSdk.getActionResolver(), "phishing.example");

        assertEquals(2, vpn.lookupTtl(since));
    }

    @Test
    public void rootCaAnswersTheEnginesCertificateForTheAppsCheck() throws Exception {
        // As the app's getRootCA asks it: with the certificate name the app inits the SDK with.
        X509Certificate ca = UrlReputationSdk.parseCertificate(vpn.lookupDomainInfo("Sample Guard"));

        assertEquals("CN=Sample Guard", ca.getSubjectX500Principal().getName());
        // The app's check on that answer: the device's CA store doesn't hold it, so the app offers to install it.
        Pair<X509Certificate, Boolean> installed = ReflectionHelpers.callStaticMethod(UrlReputationSdk.class,
                "isCertificateInstalled", ClassParameter.from(X509Certificate.class, ca));
        assertFalse(installed.second);
    }
}
