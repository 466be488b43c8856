package device.checks;

import android.content.Context;
import android.provider.Settings;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * Developer options switched on. Kept in the preferences only, where the device-properties
 * indicator reads it (developer_mode); the server has no property key for it.
 */
public class DeveloperModeCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public DeveloperModeCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "developer mode";
    }

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        int enabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        prefs.setDeveloperModeEnabled(enabled == 1);
    }
}
