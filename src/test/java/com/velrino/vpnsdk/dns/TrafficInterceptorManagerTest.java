package com.velrino.vpnsdk.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.velrino.urlrsdk.IUrlReputationSdkEvents;
import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.model.PolicyStandIn;
import com.velrino.vpnsdk.log.LogControllerStandIn;

import de.telekom.protectmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The VPN process's service, with the native engine replaced by the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velrino.vpnsdk", "com.velrino.urlrsdk"},
        shadows = {LogControllerStandIn.class, PolicyStandIn.class, DnsResponderStandIn.class})
public class TrafficInterceptorManagerTest {
    private Application app;
    private TrafficInterceptorManager service;

    @Before
    public void startServiceProcess() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).setProcessName(app.getPackageName() + ":externalONPProcess");
        // As ZaApplication does in the service process.
        assertTrue(UrlReputationSdk.init(app, R.string.onp_block_page, R.string.onp_badssl_page,
                R.string.onp_block_download, R.string.onp_zp_block_page, "Security", ""));
        service = Robolectric.buildService(TrafficInterceptorManager.class).create().get();
    }

    private Intent lastBroadcast(String action) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            for (int j = shadowOf(app).getBroadcastIntents().size() - 1; j >= 0; j--) {
                Intent intent = shadowOf(app).getBroadcastIntents().get(j);
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Test
    public void safeDnsSwitchedOnIsReportedBackToTheApp() throws Exception {
        String prefix = app.getPackageName() + ".TrafficInterceptorManager.";
        service.onStartCommand(new Intent(prefix + "ACTION_SET_SAFE_DNS")
                .putExtra(TrafficInterceptorManager.EXTRA_ON, true), 0, 1);

        Intent result = lastBroadcast(UrlReputationSdk.getACTION_SAFE_DNS_STATUS_RESULT(app));
        assertTrue(result.getBooleanExtra(TrafficInterceptorManager.EXTRA_ON, false));

        shadowOf(app).clearBroadcastIntents();
        service.onStartCommand(new Intent(prefix + "ACTION_GET_SAFE_DNS_STATUS"), 0, 2);
        assertTrue(lastBroadcast(UrlReputationSdk.getACTION_SAFE_DNS_STATUS_RESULT(app))
                .getBooleanExtra(TrafficInterceptorManager.EXTRA_ON, false));
    }

    @Test
    public void connectWithoutAUsableNetworkFailsNonFatally() throws Exception {
        service.onStartCommand(new Intent(app.getPackageName() + ".TrafficInterceptorManager.CONNECT"), 0, 1);

        Intent started = lastBroadcast(UrlReputationSdk.getACTION_START(app));
        // The active network has no addresses or routes, so no tunnel is built, and the app is
        // told it may try again.
        assertEquals(IUrlReputationSdkEvents.OnpState.Failed_NonFatal.ordinal(),
                started.getIntExtra(UrlReputationSdk.getACTION_START(app), -1));
    }

    @Test
    public void revokedVpnIsReportedToTheApp() throws Exception {
        service.onRevoke();

        assertNotNull(lastBroadcast(UrlReputationSdk.getACTION_REVOKED(app)));
    }
}
