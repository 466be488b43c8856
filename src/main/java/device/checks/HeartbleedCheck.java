package device.checks;

import android.content.Context;
import android.os.Build;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * Heartbleed (OpenSSL heartbeat read-over): the one Android release that shipped the vulnerable
 * OpenSSL with heartbeats on is 4.1.1.
 */
public class HeartbleedCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public HeartbleedCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "heartbleed";
    }

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        boolean vulnerable = "4.1.1".equals(Build.VERSION.RELEASE);
        properties.add(new DeviceProperty(PropertiesConsts.HEARTBLEED, vulnerable, null));
    }
}
