package com.velrino.vpnsdk.dns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.model.UrlFilteringStatus;
import com.velrino.vpnsdk.interfaces.VpnEventListener;
import com.velrino.vpnsdk.log.LogControllerStandIn;
import com.velrino.vpnsdk.model.Credentials;
import com.velrino.vpnsdk.model.LoginParameters;
import com.velrino.vpnsdk.model.VpnGwConfiguration;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MITM mitigation asked for through the app's SDK: each request reaches the VPN process's service,
 * and its result broadcast comes back to the client's listener. The NEMO gateway can't be reached
 * (its client is a stand-in), so setup fails and nothing is configured to start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velrino.vpnsdk", "com.velrino.urlrsdk"}, shadows = {LogControllerStandIn.class})
public class MitmMitigationTest {
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private String deliverAndAwait(Application app, TrafficInterceptorManager service) throws InterruptedException {
        // The app's own start may have asked the service to connect meanwhile.
        Intent request = shadowOf(app).getNextStartedService();
        while (request.getAction() == null || !request.getAction().endsWith("MITMM")) {
            request = shadowOf(app).getNextStartedService();
        }
        int before = calls.size();
        service.onStartCommand(request, 0, 1);
        for (int i = 0; i < 50 && calls.size() == before; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return calls.get(calls.size() - 1);
    }

    @Test
    public void setupStartAndStatusResultsReachTheClientListener() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // As in a new app process: the SDK starts uninitialised and the app's URL filtering inits it,
        // which registers the SDK's receiver for the VPN process's results.
        ReflectionHelpers.setStaticField(UrlReputationSdk.class, "currentStatus",
                new UrlFilteringStatus(UrlFilteringStatus.Status.Not_Initialized));
        ((UrlFilteringManager) ReflectionHelpers.getField(app, "urlFilteringManager")).init();
        ShadowLooper.idleMainLooper();
        VpnEventListener listener = (VpnEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VpnEventListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0] + " " + args[1]);
                    return null;
                });
        Parcel password = Parcel.obtain();
        password.writeString("PASSWORD");
        password.writeInt(6);
        password.writeByteArray("secret".getBytes());
        password.setDataPosition(0);
        VpnGwConfiguration gateway = new VpnGwConfiguration.Builder().setGW("127.0.0.1").setCn("gw").setUser("user")
                .setFingerprint("00").setCredentials(Credentials.CREATOR.createFromParcel(password))
                .setLoginParameters(new LoginParameters("Security", "1", "1", "device", "", "")).build();
        password.recycle();
        TrafficInterceptorManager service = Robolectric.buildService(TrafficInterceptorManager.class).create().get();

        UrlReputationSdk.setupMitmMitigation(app, gateway, null, listener, "secret".toCharArray());
        assertEquals("onSetupResult MitmMitigation NEGOTIATION_FAILED", deliverAndAwait(app, service));

        UrlReputationSdk.getMitmStatus();
        assertEquals("onStatusResult MitmMitigation NOT_CONFIGURED", deliverAndAwait(app, service));

        UrlReputationSdk.startMitmMitigation();
        assertEquals("onStartResult MitmMitigation false", deliverAndAwait(app, service));
    }
}
