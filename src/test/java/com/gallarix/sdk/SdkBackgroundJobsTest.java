package com.gallarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.core.mitm.MitmDetectionWorker;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.root.RootDetectionWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.di2.CoreComponent;
import app.di3.CoreComponentHolder;
import provider.SdkProvider;
import app.velrador.VelraDorScheduler;

/**
 * The SDK's storage scan and its connectivity-change worker, run as the registered client
 * schedules them (the client that the app's start builds, registered against the gateway stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBackgroundJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayStandIn gateway;
    private SBMClient client;

    @Before
    public void register() throws Exception {
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        gateway = GatewayStandIn.start(app);
        SBMEventResult[] authorized = new SBMEventResult[1];
        client = new SBMClient.Builder(app, "SDK_API_KEY_PLACEHOLDER")
                .setAuthorizationCallback((ready, result) -> authorized[0] = result).build();
        client.initialize();
        await(() -> authorized[0] != null);
        assertEquals(0, authorized[0].getType());
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private int requests(String request) {
        return Collections.frequency(gateway.getRequests(), request);
    }

    private boolean ran(String tag, WorkInfo.State state) {
        List<WorkInfo> infos;
        try {
            infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (WorkInfo info : infos) {
            if (info.getState() == state && (state != WorkInfo.State.ENQUEUED || info.getRunAttemptCount() > 0)) {
                return true;
            }
        }
        return false;
    }

    /** The encrypted dex with the root and MITM helpers can't be had here: the code's own fallbacks run. */
    @Test
    public void withoutTheDexItsJobRetriesAndRootAndMitmChecksStopCleanly() throws Exception {
        // LOAD_DEX_JOB finds no data.dex: RETRY, so it is enqueued again after one attempt.
        await(() -> ran("LOAD_DEX_JOB", WorkInfo.State.ENQUEUED));
        // Root detection gets no helper (null) from the graph: it reports no root property and succeeds.
        await(() -> ran(RootDetectionWorker.class.getName(), WorkInfo.State.SUCCEEDED));
        // The MITM check of an on-demand network scan stops at the worker's own dex check.
        client.scan(results -> { }, 60, TimeUnit.SECONDS);
        await(() -> ran(MitmDetectionWorker.class.getName(), WorkInfo.State.FAILED));
        // Nothing claims an attack on the network.
        CoreComponent core = CoreComponentHolder.getCoreComponent();
        for (DevicePropertyModel property : core.devicePropertyDao().getAll()) {
            assertFalse(property.key, core.utils().isMITMProperty(property.key) && "true".equals(property.value));
        }
    }

    @Test
    public void storageScanJobChecksAnApkInDownloadsWithTheServer() throws Exception {
        SdkProvider sdk = GallaRixClient.getInstance().getDaggerComponent().getSdkProvider();
        // The server's feature flag (off by default; nothing in the tree turns it on).
        sdk.getDevicePreferences().setBoolean(DevicePreferences.BooleanSettingKey.STORAGE_SCANNING_ENABLED, true);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File apk = new File(downloads, "downloaded.apk");
        Files.copy(new File(app.getApplicationInfo().sourceDir).toPath(), apk.toPath());
        int analyses = requests("POST /v2/fast-analyze");

        // As StorageScanningManager schedules a scan of given APK files (type 1, paths as JSON).
        Map<String, Object> params = new HashMap<>();
        params.put("extra_paths", VelraDorScheduler.serializePaths(Collections.singletonList(apk.getPath())));
        params.put("extra_type", 1);
        sdk.getJobEnqueue().startJob("STORAGE_SCANNING_JOB", IJobEnqueue.JobHandlerPolicy.APPEND, params, null, true, null);
        // The file's hash has no threat factors on the server: it goes to fast analysis.
        await(() -> requests("POST /v2/fast-analyze") > analyses);
    }

    @Test
    public void connectivityChangeRunsTheWorkerThatStoresTheNetworkType() throws Exception {
        DevicePreferences prefs = GallaRixClient.getInstance().getDaggerComponent().getSdkProvider().getDevicePreferences();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // On Wi-Fi, as a device that the router's DHCP configured (gateway 192.168.1.1).
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0101A8C0;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> prefs.getLastNetwork() == ConnectivityManager.TYPE_WIFI);
        assertEquals("192.168.1.1", prefs.getLastWifiDefaultGatewayIp());

        // Disconnected: stored as "not connected" (8), so the next connection retries pending messages.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> prefs.getLastNetwork() == ConnectivityManager.TYPE_DUMMY);
    }
}
