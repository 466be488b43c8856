package device.checks;

import android.content.Context;
import android.provider.Settings;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * USB debugging (ADB) switched on in the developer options.
 */
public class AdbEnabledCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public AdbEnabledCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "ADB enabled";
    }

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        int adb = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        prefs.setAdbEnabled(adb == 1);
        properties.add(new DeviceProperty(PropertiesConsts.SETTINGS_SYSTEM_ADB_ENABLED, String.valueOf(adb), null));
    }
}
