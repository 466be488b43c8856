package com.gallarix.sdk;

import static com.gallarix.sdk.SBMClientTest.await;
import static com.gallarix.sdk.SBMClientTest.broadcast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Process;

import androidx.work.WorkManager;

import com.gallarix.core.app_processor.AppAnalysisWorker;
import com.gallarix.core.app_processor.AppListProcessorWorker;
import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.MalwareInfo;
import com.gallarix.sdk.details.SBMRisk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import app.di3.CoreComponentHolder;
import app.prefs.keys.PreferenceKeys;

/**
 * Fast and express analysis of installed apps, as the registered client runs them through
 * WorkManager. The gateway stand-in's threat data (an app's hash -> its threat factors, and the
 * policy's mitigation of each factor) is the input: it stands for the server knowing the app as bad.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkAppAnalysisTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GatewayStandIn gateway;
    private SBMClient client;
    private volatile boolean registered;

    @Before
    public void startGateway() throws Exception {
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        // The device is online: its mobile network is validated, as WorkManager's CONNECTED constraint asks.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        gateway = GatewayStandIn.start(app);
        gateway.putMitigation("Trojan.Banker", "malware", "Malicious apps");
        client = new SBMClient.Builder(app, "SDK_API_KEY_PLACEHOLDER")
                .setAuthorizationCallback((ready, result) -> registered = result.getType() == 0).build();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Installs an app whose APK holds the text; returns its hash as the SDK computes it. */
    private String install(String packageName, String apkText) throws Exception {
        File apk = new File(app.getFilesDir(), packageName + ".apk");
        Files.write(apk.toPath(), apkText.getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return CoreComponentHolder.getCoreComponent().utils().calculateSHA256(apk);
    }

    private MalwareInfo storedThreat(String hash) {
        for (BasicThreatModel threat : CoreComponentHolder.getCoreComponent().threatManager().getActiveThreats(true)) {
            if (hash.equals(threat.getThreatId())) {
                return (MalwareInfo) threat;
            }
        }
        return null;
    }

    private boolean finished(Class<?> worker) {
        try {
            return WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get().stream()
                    .allMatch(info -> info.getState().isFinished() || info.getTags().contains("periodic_work_tag"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private SBMRisk risk(String hash) {
        for (SBMRisk risk : client.getRisks()) {
            if (hash.equals(risk.threatId)) {
                return risk;
            }
        }
        return null;
    }

    @Test
    public void installedAppKnownAsBadGoesThroughFastAnalysisAndItsRiskReachesTheApp() throws Exception {
        String hash = install("com.example.banker", "banker apk");
        gateway.putThreatFactors(hash, "Trojan.Banker");

        client.initialize();
        await(() -> registered);
        // Full analysis finds server factors, so the app goes on to fast analysis.
        await(() -> gateway.getRequests().contains("POST /v2/fast-analyze"));
        await(() -> storedThreat(hash) != null && storedThreat(hash).isDetectedByFastAnalysis());

        SBMRisk risk = risk(hash);
        assertEquals("com.example.banker", risk.metadata.appMetadata.packageName);
        assertEquals("malware", risk.findings.get(0).group);
        assertEquals("Trojan.Banker", risk.findings.get(0).threatFactors.get(0));
        await(() -> broadcast(SBMClient.ACTION_STATUS_CHANGED));
        await(() -> gateway.getReports("v2/upload-detected-threats").toString().contains(hash));
    }

    @Test
    public void newlyInstalledAppGetsAnExpressAnalysisWithItsRisk() throws Exception {
        client.initialize();
        await(() -> registered);
        await(client::isFirstScanCompleted);

        String hash = install("com.example.dropper", "dropper apk");
        gateway.putThreatFactors(hash, "Trojan.Banker");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.dropper")));

        await(() -> risk(hash) != null);
        assertEquals("com.example.dropper", risk(hash).metadata.appMetadata.packageName);
        // Found by the install flow's own analysis, not by fast analysis.
        assertFalse(storedThreat(hash).isDetectedByFastAnalysis());
    }

    /**
     * Background scans switched off in the settings (SdkService.onStop: apps detection 1): a new
     * install is not analysed; switched on again (SdkService.onStart: 0), the next one is.
     */
    @Test
    public void withAppsDetectionOffANewInstallIsNotAnalysedUntilItIsOnAgain() throws Exception {
        client.initialize();
        await(() -> registered);
        // Registration fetches the configuration twice; each can schedule a scan of the installed apps.
        await(() -> Collections.frequency(gateway.getRequests(), "GET /v2/config") >= 2 && client.isFirstScanCompleted());
        SBMClientTest.idle(2);
        await(() -> finished(AppListProcessorWorker.class) && finished(AppAnalysisWorker.class));

        client.setAppsDetectionSettings(1);
        String off = install("com.example.whileoff", "installed while off");
        gateway.putThreatFactors(off, "Trojan.Banker");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.whileoff")));
        SBMClientTest.idle(5);
        assertNull(risk(off));

        client.setAppsDetectionSettings(0);
        String on = install("com.example.whileon", "installed while on");
        gateway.putThreatFactors(on, "Trojan.Banker");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.whileon")));
        await(() -> risk(on) != null);
    }

    /**
     * Two apps installed and one of them updated, with the package broadcasts a device sends: the
     * SDK hands the change on to the app's AppInstallationChangeReceiver, which posts its notification.
     */
    @Test
    public void installedAndUpdatedAppsReachTheAppsNotification() throws Exception {
        // Test-only: a stored valid licence (the licence stand-in never grants one).
        SharedPreferences prefs = app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("licenseState", "VALID").commit();
        client.initialize();
        await(() -> registered);
        await(client::isFirstScanCompleted);

        install("com.example.notes", "notes 1");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        install("com.example.chat", "chat");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.chat")));
        install("com.example.notes", "notes 2");
        for (String action : new String[]{Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED}) {
            app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.notes"))
                    .putExtra(Intent.EXTRA_REPLACING, true));
        }

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        await(() -> shadowOf(notifications).getNotification(prefs.getInt("APP_NOTIFICATION_ID", -1)) != null);
        assertTrue(broadcast(SBMClient.ACTION_APP_INSTALLATION_CHANGE));
        assertTrue(Arrays.asList("com.example.notes", "com.example.chat")
                .contains(prefs.getString("APP_NOTIFICATION_LAST_APP_NAME", null)));
    }
}
