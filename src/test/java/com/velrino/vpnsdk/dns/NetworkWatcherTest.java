package com.velrino.vpnsdk.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import app.network4.NetworkStateListener;

import com.sun.net.httpserver.HttpServer;
import com.velrino.vpnsdk.log.LogControllerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VPN's network watcher: on a Wi-Fi network whose probe (the system's captive-portal URL, here
 * a portal on this machine) is redirected, the listener hears of the portal; when the network is
 * lost, it hears that too; stopping unregisters the watcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velrino.vpnsdk", "com.velrino.urlrsdk"}, shadows = {LogControllerStandIn.class})
public class NetworkWatcherTest {

    @Test
    public void captivePortalAndLostNetworkReachTheListener() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/login");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        portal.start();
        try {
            Settings.Global.putString(app.getContentResolver(), "captive_portal_http_url",
                    "http://127.0.0.1:" + portal.getAddress().getPort() + "/generate_204");
            ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
            Network wifi = cm.getActiveNetwork();
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(wifi, caps);
            shadowOf(cm).setLinkProperties(wifi, new LinkProperties());
            List<String> events = new CopyOnWriteArrayList<>();
            NetworkStateListener listener = (NetworkStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{NetworkStateListener.class}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "listener";
                        }
                        events.add(method.getName());
                        return method.getReturnType() == boolean.class ? false : null;
                    });

            NetworkWatcher watcher = new NetworkWatcherFactory().getWatcher(listener);
            watcher.startWatching(app);
            for (int i = 0; i < 100 && events.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList("onCaptivePortalDetected"), events);

            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onLost(wifi);
            }
            assertEquals("onConnectionLost", events.get(1));

            watcher.stopWatching(app);
            assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        } finally {
            portal.stop(0);
        }
    }
}
