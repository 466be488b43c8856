package com.gallarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.shared.model.BasicThreatModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.di3.CoreComponentHolder;
import app.policy.DevicePropertyDao;
import app.prefs.PreferencesStore;

/**
 * The SDK as the app drives it: the client that the app's start built (SdkService's key), its
 * registration against the gateway stand-in on the address of the setting, and the calls the app
 * makes on it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SBMClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayStandIn gateway;
    private final List<SBMEventResult> authorizations = Collections.synchronizedList(new ArrayList<>());
    private SBMClient client;

    @Before
    public void startGateway() throws Exception {
        // The storage-permission check asks which packages the app's uid holds.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        gateway = GatewayStandIn.start(app);
        client = new SBMClient.Builder(app, "SDK_API_KEY_PLACEHOLDER")
                .setAuthorizationCallback((ready, result) -> authorizations.add(result)).build();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, "");
    }

    private static void await(BooleanSupplier done, Object seen) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(seen), done.getAsBoolean());
    }

    /** Lets the main looper and the SDK's workers run for about the given seconds. */
    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** As SdkService.init() does once consent is given. */
    private void register() throws InterruptedException {
        client.initialize();
        await(() -> !authorizations.isEmpty());
        assertEquals(0, authorizations.get(0).getType());
    }

    static boolean broadcast(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registersWithConfigurationAndPolicyThenAnalysesTheInstalledApps() throws Exception {
        assertEquals(4, client.addClipboardProtection(new Dialog(app)));

        register();
        assertTrue(gateway.getRequests().contains("GET /v2/config"));
        assertTrue(gateway.getRequests().contains("GET /v2/policy"));
        // The app list is processed and analysed with the server's threat factors.
        await(client::isFirstScanCompleted);
        assertTrue(gateway.getRequests().contains("POST /v2/threat-factors"));
        await(() -> broadcast(SBMClient.ACTION_FIRST_SCAN));
        assertTrue(client.getRisks().isEmpty());
        assertTrue(client.getCurrentStatus().isEmpty());
        // Ready now; the configuration leaves clipboard protection off.
        assertEquals(3, client.addClipboardProtection(new Dialog(app)));
    }

    @Test
    public void onDemandScanReportsAppsRootNetworkAndDeviceAndOneApkFile() throws Exception {
        List<SBMScanResult> results = new ArrayList<>();
        client.scan(results::addAll, 60, TimeUnit.SECONDS);
        // Not registered yet: every type reports "not ready".
        assertEquals(4, results.size());
        assertEquals(4, results.get(0).getStatus());

        register();
        results.clear();
        client.scan(results::addAll, 60, TimeUnit.SECONDS);
        await(() -> results.size() == 4, results);
        for (SBMScanResult result : results) {
            assertEquals(result.toString(), 0, result.getStatus());
        }

        SBMFileScanResult[] file = new SBMFileScanResult[1];
        client.scanFile(result -> file[0] = result, app.getApplicationInfo().sourceDir);
        await(() -> file[0] != null);
        assertEquals(0, file[0].getStatus());
        assertNotNull(file[0].getFileRisk());
        assertTrue(gateway.getRequests().contains("POST /v2/fast-analyze"));
    }

    @Test
    public void detectionModesForegroundFlagAndStatusBroadcast() throws Exception {
        register();
        GallaRixClient core = GallaRixClient.getInstance();

        client.setAppsDetectionSettings(1);
        client.setNetworksDetectionSettings(2);
        assertEquals(1, client.getAppsDetectionSettings());
        assertEquals(2, client.getNetworksDetectionSettings());
        assertEquals(0, client.getDeviceDetectionSettings());

        client.setForegroundServiceRunning(true);
        assertTrue(core.foregroundServiceUtils.isForegroundServiceRunning());
        client.setForegroundServiceRunning(false);
        assertFalse(core.foregroundServiceUtils.isForegroundServiceRunning());

        // A threat that the processor reports gone: the status broadcast and the risks upload.
        assertFalse(broadcast(SBMClient.ACTION_STATUS_CHANGED));
        core.malwareObserver.onThreatsDetected(new ArrayList<>(), false, null,
                Collections.singletonList(new BasicThreatModel()), new ArrayList<>());
        assertTrue(broadcast(SBMClient.ACTION_STATUS_CHANGED));
        await(() -> !gateway.getReports("v2/upload-detected-threats").isEmpty());
    }

    /**
     * A device that the server removed: the gateway answers it 410, and the SDK runs its device-removed
     * handling (registration flags reset, data and risks wiped, schedulers stopped).
     */
    @Test
    public void aDeviceRemovedAtTheServerIsStoppedAndWiped() throws Exception {
        // The app's own APK is known as bad, so the first scan leaves a risk.
        String hash = CoreComponentHolder.getCoreComponent().utils().calculateSHA256(new File(app.getApplicationInfo().sourceDir));
        gateway.putThreatFactors(hash, "Trojan.Banker");
        gateway.putMitigation("Trojan.Banker", "malware", "Malicious apps");
        register();
        await(() -> !client.getRisks().isEmpty());
        PreferencesStore prefs = (PreferencesStore) GallaRixClient.getInstance().getDaggerComponent().getSdkProvider().getDevicePreferences();
        assertFalse(prefs.isFirstRun());
        // Registration's configuration and scan work ends before the server removes the device.
        await(client::isFirstScanCompleted);
        idle(2);

        gateway.removeDevice(prefs.getDeviceUuid());
        // An on-demand scan: its risks upload gets the 410.
        client.scan(results -> { }, 60, TimeUnit.SECONDS);
        await(() -> prefs.isFirstRun() && !prefs.hasDeviceConfiguration());
        await(() -> client.getRisks().isEmpty());
        assertTrue(CoreComponentHolder.getCoreComponent().retryStore().getAll().isEmpty());
        for (WorkInfo scans : WorkManager.getInstance(app).getWorkInfosForUniqueWork("Periodic_AppListProcessorWorker").get()) {
            assertEquals(WorkInfo.State.CANCELLED, scans.getState());
        }
    }

    /** The package-change receiver: SdkAppAnalysisTest (express analysis of a new install). */
    @Test
    public void bluetoothReceiverStartsItsJob() throws Exception {
        register();
        await(client::isFirstScanCompleted);

        // Bluetooth switched off and on again without an OFF in between (the manifest's receiver):
        // reported as the BlueBorne property.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_ON));
        DevicePropertyDao properties = CoreComponentHolder.getCoreComponent().devicePropertyDao();
        await(() -> {
            for (DevicePropertyModel property : properties.getAll()) {
                if ("BlueBorneVulnerability".equals(property.key) && "true".equals(property.value)) {
                    return true;
                }
            }
            return false;
        });
    }
}
