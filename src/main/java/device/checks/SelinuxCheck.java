package device.checks;

import android.content.Context;

import com.gallarix.core.common.consts.PropertiesConsts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * SELinux not enforcing: /sys/fs/selinux/enforce holds 1 when enforcing; a file the app may not read
 * counts as enforcing.
 */
public class SelinuxCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public SelinuxCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "SELinux";
    }

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        boolean enforcing = true;
        File enforce = new File("/sys/fs/selinux/enforce");
        if (enforce.canRead()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(enforce))) {
                String line = reader.readLine();
                enforcing = line != null && line.trim().equals("1");
            } catch (IOException e) {
                enforcing = true;
            }
        }
        prefs.setSeLinuxEnforcing(enforcing);
        properties.add(new DeviceProperty(PropertiesConsts.Properties.SELinuxNonEnforcing.name(), !enforcing, null));
    }
}
