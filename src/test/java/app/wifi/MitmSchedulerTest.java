package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.utils.TestCipher;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.common.work.WorkerFactory;
import com.gallarix.core.policy.PolicyKeyProvider;
import com.gallarix.core.shared.model.DeviceProperty;
import com.gallarix.sdk.impl.SdkVpnState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import java.util.List;

import app.database.DatabaseManager;
import app.deviceproperties.DevicePropertiesReporter;
import app.prefs.PreferencesStore;
import tracking.WorkManagerInMemoryTracker;

@RunWith(RobolectricTestRunner.class)
public class MitmSchedulerTest {

    @Test
    public void anAttackSeenThroughTheVpnIsReportedAsMitigated() {
        Context context = ApplicationProvider.getApplicationContext();
        // The cipher key normally comes from the native detection library, which does not load here.
        PreferencesStore prefs = new PreferencesStore(context, context.getSharedPreferences("mitm_test", Context.MODE_PRIVATE),
                TestCipher.fixedKey());
        WorkScheduler workScheduler = new WorkScheduler(() -> WorkManager.getInstance(context),
                new WorkManagerInMemoryTracker(), new WorkerFactory(context));
        DevicePropertiesReporter reporter = new DevicePropertiesReporter(prefs,
                new DatabaseManager(context, () -> null).getDevicePropertyDao(), workScheduler);
        SdkVpnState vpnState = new SdkVpnState(context);
        MitmScheduler scheduler = new MitmScheduler(prefs, reporter, null, workScheduler, vpnState, null, null);

        // no VPN: the stripping attack stays reported
        vpnState.setChecked(true);
        List<DeviceProperty> props = Arrays.asList(
                new DeviceProperty(PropertiesConsts.SpecialProperties.SSLStripping.name(), true, null),
                new DeviceProperty(PropertiesConsts.SpecialProperties.ArpPoisoning.name(), true, null));
        assertTrue(scheduler.handleProperties(props));
        assertEquals("true", props.get(0).getValue());

        // through a VPN: the special property is reported as false, the others are left alone
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        scheduler.handleProperties(props);
        assertEquals("false", props.get(0).getValue());
        assertEquals("true", props.get(1).getValue());
        assertTrue(vpnState.isChecked());

        // nothing attacked any more: the VPN check is cleared
        scheduler.handleProperties(Arrays.asList(
                new DeviceProperty(PropertiesConsts.SpecialProperties.SSLStripping.name(), false, null)));
        assertFalse(vpnState.isChecked());
    }
}
