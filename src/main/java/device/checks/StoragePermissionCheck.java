package device.checks;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * The app may not read external storage (all-files access from Android R on), so file scans
 * cannot run.
 */
public class StoragePermissionCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public StoragePermissionCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "storage permission";
    }

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        boolean granted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            granted = Environment.isExternalStorageManager();
        } else {
            granted = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        prefs.setNoExternalStoragePermission(!granted);
        properties.add(new DeviceProperty(PropertiesConsts.Properties.AndroidNoExternalStoragePermission.name(), !granted, null));
    }
}
