package device.checks;

import android.app.KeyguardManager;
import android.content.Context;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * No screen lock (PIN, pattern, password) set.
 */
public class ScreenLockCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public ScreenLockCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "screen lock";
    }

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean secured = keyguardManager != null && keyguardManager.isDeviceSecure();
        prefs.setScreenLockSecured(secured);
        properties.add(new DeviceProperty(PropertiesConsts.Properties.NoScreenLockProtection.name(), !secured, null));
    }
}
