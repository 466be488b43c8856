package device.checks;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * Storage not encrypted, as the device policy manager reports it.
 */
public class DataEncryptionCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public DataEncryptionCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "data encryption";
    }

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        int status = dpm == null ? DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED : dpm.getStorageEncryptionStatus();
        boolean encrypted = status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_DEFAULT_KEY
                || status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER;
        prefs.setDataFolderEncrypted(encrypted);
        properties.add(new DeviceProperty(PropertiesConsts.Properties.DataNotEncrypted.name(), !encrypted, null));
    }
}
