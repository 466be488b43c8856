package com.velrino.urlrsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The app process's side: the VPN process's broadcasts become calls on the app's event handler. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velrino.urlrsdk"})
public class UrlReputationSdkEventsTest {
    // The SDK inits once per process (its state is static), so the events run in one test.
    @Test
    public void blockEventsAndRevocationFromTheVpnProcessReachTheApp() {
        List<String> calls = new CopyOnWriteArrayList<>();
        Application app = ApplicationProvider.getApplicationContext();
        IUrlReputationSdkEvents events = (IUrlReputationSdkEvents) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IUrlReputationSdkEvents.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                    return null;
                });
        // As UrlFilteringManager.init does.
        assertTrue(UrlReputationSdk.init(app, "device-id", "product-key", events, (level, text) -> { },
                "Security", 2));
        ShadowLooper.idleMainLooper();

        app.sendBroadcast(new Intent(UrlReputationSdk.getACTION_BLOCK_EVENT(app)).setPackage(app.getPackageName())
                .putExtra(UrlReputationSdk.getACTION_BLOCK_EVENT_DOMAIN(app), "malware.example")
                .putExtra(UrlReputationSdk.getACTION_BLOCK_EVENT_ID(app), 7L));
        ShadowLooper.idleMainLooper();

        assertTrue(calls.toString(), calls.contains("securityEvent [malware.example, 7]"));

        app.sendBroadcast(new Intent(UrlReputationSdk.getACTION_REVOKED(app)).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // The SDK looks for another VPN every 3 s for 30 s before it tells the app.
        assertFalse(calls.contains("inspectionStopped"));

        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertTrue(calls.toString(), calls.contains("inspectionStopped"));
    }
}
