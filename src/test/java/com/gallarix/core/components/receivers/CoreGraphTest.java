package com.gallarix.core.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;

import app.di.DaggerSdkComponent;
import app.di.SdkComponent;
import app.di2.CoreComponent;
import app.di2.DaggerCoreComponent;
import app.di3.SystemServicesModule;
import device.checks.AdbEnabledCheck;
import device.checks.AppCertificateCheck;
import devicedata.DevicePropertyHolder;
import provider.SdkProvider;
import receiverdi.ReceiverModule;

@RunWith(RobolectricTestRunner.class)
public class CoreGraphTest {

    /** Builds both graphs as GallaRixClient does; the core reaches the SDK side through a forwarder, as DelegatingSdkProvider does. */
    private static SdkComponent[] graphs(CoreComponent[] core) {
        Context context = ApplicationProvider.getApplicationContext();
        SdkComponent[] sdk = new SdkComponent[1];
        SdkProvider delegating = (SdkProvider) Proxy.newProxyInstance(SdkProvider.class.getClassLoader(),
                new Class<?>[]{SdkProvider.class}, (proxy, method, args) -> method.invoke(sdk[0].getSdkProvider(), args));
        core[0] = DaggerCoreComponent.newBuilder().systemServicesModule(new SystemServicesModule(context))
                .delegatingSdkProvider(delegating).build();
        sdk[0] = DaggerSdkComponent.builder().coreComponent(core[0]).build();
        return sdk;
    }

    @Test
    public void bothGraphsShareOneInstanceOfEachServiceAndInjectTheReceivers() {
        CoreComponent[] core = new CoreComponent[1];
        SdkProvider sdk = graphs(core)[0].getSdkProvider();

        // The core's side and the SDK's side hand out the same single instances.
        assertSame(core[0].jobEnqueue(), sdk.getJobEnqueue());
        assertSame(core[0].localServerService(), sdk.getLocalServerService());
        assertSame(core[0].devicePreferences(), sdk.getDevicePreferences());
        assertSame(core[0].eventRelay(), core[0].eventRelay());
        assertSame(core[0].workScheduler(), core[0].workScheduler());
        assertSame(sdk.getJobHandlerFactory(), sdk.getJobHandlerFactory());

        // The device checks come as a new list each time, in SdkModule's order.
        List<DevicePropertyHolder> checks = sdk.getDeviceProperties();
        assertEquals(11, checks.size());
        assertTrue(checks.get(0) instanceof AdbEnabledCheck);
        assertTrue(checks.get(10) instanceof AppCertificateCheck);
        assertNotSame(checks, sdk.getDeviceProperties());

        ConnectivityChangeReceiver connectivity = new ConnectivityChangeReceiver();
        core[0].receiverComponent(new ReceiverModule(connectivity)).injectConnectivityChangeReceiver(connectivity);
        assertNotNull(connectivity.networkChangeBulkDetector);
        ApkUpdateReceiver apkUpdate = new ApkUpdateReceiver();
        core[0].receiverComponent(new ReceiverModule(apkUpdate)).injectApkUpdateReceiver(apkUpdate);
        assertSame(core[0].localServerService(), apkUpdate.localServer);
        assertSame(core[0].appListScheduler(), apkUpdate.packageTracker);
        assertNotNull(apkUpdate.bulkMode);
        assertNotNull(apkUpdate.cloudSync);
    }
}
