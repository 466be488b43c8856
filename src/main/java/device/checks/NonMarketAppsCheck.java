package device.checks;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * Installing apps from unknown sources allowed: the global switch before Android O, this app's own
 * install-packages grant from O on.
 */
public class NonMarketAppsCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public NonMarketAppsCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "install from unknown sources";
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setProperties(Collection<DeviceProperty> properties) {
        int enabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enabled = context.getPackageManager().canRequestPackageInstalls() ? 1 : 0;
        } else {
            enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
        }
        prefs.setNonMarketAppsInstallEnabled(enabled == 1);
        properties.add(new DeviceProperty(PropertiesConsts.SETTINGS_SYSTEM_INSTALL_NON_MARKET_APPS, String.valueOf(enabled), null));
    }
}
