package app.threat3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;

import app.prefs.keys.PreferenceKeys;
import app.scan.ThreatStateManager;
import app.store.EventDbHelper;

import com.gallarix.core.configuration.GatewayStandIn;
import com.gallarix.sdk.SBMClientTest;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import de.telekom.protectmobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device-settings scan as the dashboard's threat states hold it. Without a device configuration
 * the SDK answers "not ready" (4) and the flags of the last completed scan stay in force: the
 * dashboard and the log still show them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsScannerTest {

    @Test
    public void anUnfinishedScanKeepsTheLastFlagsForTheDashboard() {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        ThreatStateManager states = ThreatStateManager.getInstance();
        DeviceSettingsScanner scanner = ReflectionHelpers.getField(states, "protectionStatusProvider");
        // What an earlier completed scan stored.
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PreferenceKeys.USB_DEBUGGING_STATE, true).commit();

        List<Integer> results = new ArrayList<>();
        scanner.scan(results::add);

        assertEquals(Collections.singletonList(4), results);
        assertEquals(ThreatStateManager.ThreatState.LEVEL_MUTED_THREAT, states.getDeviceAdminState().getLevel());
        assertEquals(ThreatStateManager.ThreatState.LEVEL_NO_THREAT, states.getUsageStatsState().getLevel());
        assertTrue(scanner.buildReport().toString().contains("Usb debugging state: true"));
    }

    /**
     * USB debugging on is a device risk on the device panel, and off clears it. Input: the setting and
     * the policy's mitigation of ADB_ENABLED in the gateway stand-in's threat data; the app's SDK
     * registers against the stand-in once consent is given.
     */
    @Test
    public void usbDebuggingIsADeviceRiskUntilItIsSwitchedOff() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        GatewayStandIn gateway = GatewayStandIn.start(app);
        gateway.putMitigation("ADB_ENABLED", "OS_INTEGRITY_COMPROMISED", "Device settings");
        try {
            ThreatStateManager states = ThreatStateManager.getInstance();
            DeviceSettingsScanner scanner = registeredScanner(app);

            assertEquals(Collections.singletonList(0), scan(scanner));
            assertEquals(ThreatStateManager.ThreatState.LEVEL_MUTED_THREAT, states.getDeviceAdminState().getLevel());

            Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
            assertEquals(Collections.singletonList(0), scan(scanner));
            assertEquals(ThreatStateManager.ThreatState.LEVEL_NO_THREAT, states.getDeviceAdminState().getLevel());
        } finally {
            gateway.stop();
        }
    }

    /**
     * Installing apps from unknown sources allowed (SDK 26+: the app may request package installs)
     * sets the app's flag and adds History's event; not allowed clears the flag. Input: the grant and
     * the policy's mitigation of UNKNOWN_SOURCES in the gateway stand-in's threat data.
     */
    @Test
    public void unknownSourcesAllowedIsFlaggedAndInHistoryUntilItIsNotAllowed() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        GatewayStandIn gateway = GatewayStandIn.start(app);
        gateway.putMitigation("UNKNOWN_SOURCES", "OS_INTEGRITY_COMPROMISED", "Device settings");
        try {
            DeviceSettingsScanner scanner = registeredScanner(app);

            assertEquals(Collections.singletonList(0), scan(scanner));
            assertTrue(scanner.isUnknownSourcesEnabled());
            EventDbHelper history = ReflectionHelpers.getField(scanner, "stateStore");
            assertTrue(history.getAllEvents().stream().anyMatch(e -> e.getType() == 9
                    && app.getString(R.string.unknown_sources_insecure).equals(e.getMessage())));

            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
            assertEquals(Collections.singletonList(0), scan(scanner));
            assertFalse(scanner.isUnknownSourcesEnabled());
        } finally {
            gateway.stop();
        }
    }

    /** The app's device-settings scanner once its SDK has registered against the gateway stand-in. */
    private static DeviceSettingsScanner registeredScanner(ZaApplication app) throws InterruptedException {
        // The storage-permission check asks which packages the app's uid holds and reads the primary
        // external storage, which every device has and Robolectric's only once it is given.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        ShadowEnvironment.addExternalDir("emulated/0");
        DeviceSettingsScanner scanner = ReflectionHelpers.getField(ThreatStateManager.getInstance(), "protectionStatusProvider");
        SdkService sdk = ReflectionHelpers.getField(scanner, "sdkService");
        // As ClientConsentActivity does once consent is given.
        app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(PreferenceKeys.SHOW_CLIENT_CONSENT_PAGE, false).commit();
        sdk.init();
        SBMClientTest.await(() -> sdk.isFirstAuthDone() && sdk.isFirstScanCompleted());
        return scanner;
    }

    private static List<Integer> scan(DeviceSettingsScanner scanner) throws InterruptedException {
        // The scan's device-properties work is enqueued with KEEP, so a run that has reported but not
        // yet ended would take its place: the scan starts once earlier runs have ended.
        SBMClientTest.await(DeviceSettingsScannerTest::devicePropertiesWorkEnded);
        List<Integer> results = new ArrayList<>();
        scanner.scan(results::add);
        for (int i = 0; i < 600 && results.isEmpty(); i++) {
            idle();
        }
        return results;
    }

    private static boolean devicePropertiesWorkEnded() {
        try {
            return WorkManager.getInstance(ApplicationProvider.getApplicationContext())
                    .getWorkInfosForUniqueWork("OneTime_DevicePropertiesWorker").get(5, TimeUnit.SECONDS)
                    .stream().allMatch(info -> info.getState().isFinished());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }
}
