package featureflags;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.gallarix.core.common.prefs.DevicePreferences;

/**
 * The switches of the Bluetooth (BlueBorne) detection: the receiver works while both the SDK's
 * own flag (off once the device is removed) and the device configuration allow it.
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

    public void setBlueBorneEnabled(boolean enabled) {
        prefs.setBoolean(DevicePreferences.BooleanSettingKey.BLUEBORNE_DETECTION_ENABLED, enabled);
    }

    /** Null when the device has no Bluetooth. */
    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }
}
