package app.threat3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.keys.PreferenceKeys;
import app.scan.ThreatStateManager;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device-settings scan as the dashboard's threat states hold it. The SDK has no device configuration
 * yet here, so the scan answers "not ready" (4) and the flags of the last completed scan stay in force:
 * the dashboard and the log still show them.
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
        scanner.scan2(results::add);

        assertEquals(Collections.singletonList(4), results);
        assertEquals(ThreatStateManager.ThreatState.LEVEL_MUTED_THREAT, states.getDeviceAdminState().getLevel());
        assertEquals(ThreatStateManager.ThreatState.LEVEL_NO_THREAT, states.getUsageStatsState().getLevel());
        assertTrue(scanner.buildReport().toString().contains("Usb debugging state: true"));
    }
}
