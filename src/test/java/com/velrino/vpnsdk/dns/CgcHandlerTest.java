package com.velrino.vpnsdk.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.vpn.result.CgcResultHandler;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.model.StatusResult;
import com.velrino.vpnsdk.interfaces.VpnEventListener;
import com.velrino.vpnsdk.model.OvpnParameters;
import com.velrino.vpnsdk.model.SetupResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CgcHandlerTest {

    @Test
    public void setupResultReachesTheClientListener() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        UrlReputationSdk.setContext(app);
        OvpnParameters params = new OvpnParameters("vpn.example", 1194, "", "", "", "", "{}");
        Intent set = new Intent(TrafficInterceptorManager.getACTION_SET_CGC(app)).putExtra("extra_parameters", params);

        assertEquals(CgcHandler.CgcResult.HANDLED_NOT_STICKY,
                CgcHandler.handleAction(set, set.getAction(), app, null));
        Intent result = null;
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (UrlReputationSdk.getACTION_CGC_RESULT(app).equals(intent.getAction())) {
                    result = intent;
                }
            }
        }

        List<Object> calls = new ArrayList<>();
        VpnEventListener listener = (VpnEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VpnEventListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[1]);
                    return null;
                });
        assertTrue(CgcResultHandler.handleResult("test", result, listener));
        assertEquals("onSetupResult " + SetupResult.SUCCESS, calls.get(0));
    }

    @Test
    public void startWithoutTheVpnProcessManagerIsAnError() {
        Application app = ApplicationProvider.getApplicationContext();
        String start = TrafficInterceptorManager.getACTION_START_CGC(app);

        assertEquals(CgcHandler.CgcResult.ERROR, CgcHandler.handleAction(new Intent(start), start, app, null));
        assertEquals(CgcHandler.CgcResult.NOT_HANDLED, CgcHandler.handleAction(new Intent("other"), "other", app, null));
    }

    @Test
    public void notStartedStatusMapsToNotConfigured() {
        Application app = ApplicationProvider.getApplicationContext();
        UrlReputationSdk.setContext(app);
        Intent status = new Intent(UrlReputationSdk.getACTION_CGC_RESULT(app))
                .putExtra("extra_OPERATION", "STATUS").putExtra("extra_SUCCESS", false)
                .putExtra("extra_CODE", CgcHandler.CgcErrorCode.ERROR_NOT_STARTED.name());
        List<Object> calls = new ArrayList<>();
        VpnEventListener listener = (VpnEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VpnEventListener.class}, (proxy, method, args) -> {
                    calls.add(args[1]);
                    return null;
                });

        CgcResultHandler.handleResult("test", status, listener);

        assertEquals(StatusResult.NOT_CONFIGURED, calls.get(0));
    }
}
