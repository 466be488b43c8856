package device.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.utils.TestCipher;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.shared.model.DeviceProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.PreferencesStore;

@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** The key normally comes from the native detection library, which does not load here. */
    private PreferencesStore prefs() {
        return new PreferencesStore(context, context.getSharedPreferences("checks_test", Context.MODE_PRIVATE),
                TestCipher.fixedKey());
    }

    private static Map<String, String> run(PreferencesStore prefs, List<devicedata.DevicePropertyHolder> checks) {
        List<DeviceProperty> properties = new ArrayList<>();
        for (devicedata.DevicePropertyHolder check : checks) {
            check.setProperties(properties);
        }
        Map<String, String> byKey = new HashMap<>();
        for (DeviceProperty property : properties) {
            byKey.put(property.getKey(), property.getValue());
        }
        return byKey;
    }

    @Test
    public void settingsChecksReportTheDeviceStateAndKeepItInThePreferences() {
        PreferencesStore prefs = prefs();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SECURITY_PATCH", "2020-01-05");
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Shadows.shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(false);

        Map<String, String> props = run(prefs, List.of(new AdbEnabledCheck(context, prefs), new DeveloperModeCheck(context, prefs),
                new ScreenLockCheck(context, prefs), new SecurityPatchCheck(context, prefs)));

        assertEquals("1", props.get(PropertiesConsts.SETTINGS_SYSTEM_ADB_ENABLED));
        assertTrue(prefs.isAdbEnabled());
        assertTrue(prefs.isDeveloperModeEnabled());
        assertEquals("true", props.get(PropertiesConsts.Properties.NoScreenLockProtection.name()));
        // No maximum patch age configured (-1): any patch level passes.
        assertEquals("false", props.get(PropertiesConsts.Properties.SecurityPatchNotUpdated.name()));

        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        Shadows.shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        prefs.setSecurityPatchMaxDateAllowed(0);
        props = run(prefs, List.of(new AdbEnabledCheck(context, prefs), new ScreenLockCheck(context, prefs), new SecurityPatchCheck(context, prefs)));

        assertEquals("0", props.get(PropertiesConsts.SETTINGS_SYSTEM_ADB_ENABLED));
        assertFalse(prefs.isAdbEnabled());
        assertEquals("false", props.get(PropertiesConsts.Properties.NoScreenLockProtection.name()));
        // A patch level from the past is older than zero days allowed.
        assertEquals("true", props.get(PropertiesConsts.Properties.SecurityPatchNotUpdated.name()));
    }
}
