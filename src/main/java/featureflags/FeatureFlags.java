package featureflags;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.components.receivers.BluetoothReceiver;

/**
 * The BlueBorne detection switch: BluetoothReceiver runs only while the BLUEBORNE_DETECTION_ENABLED
 * flag is on and the device configuration asks for BlueBorne detection; LocalServerImpl turns the
 * flag (and the receiver) off when the device is removed.
 */
public class FeatureFlags {

    private final Context context;
    private final DevicePreferences prefs;

    public FeatureFlags(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    public boolean isBluetoothReceiverEnabled() {
        return prefs.getBoolean(DevicePreferences.BooleanSettingKey.BLUEBORNE_DETECTION_ENABLED)
                && prefs.shouldDetectBlueborneVulnerability();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void setBlueBorneEnabled(boolean enabled) {
        prefs.setBoolean(DevicePreferences.BooleanSettingKey.BLUEBORNE_DETECTION_ENABLED, enabled);
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, BluetoothReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
