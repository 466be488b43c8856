package device.checks;

import android.content.Context;
import android.os.Build;

import com.gallarix.core.common.consts.PropertiesConsts;

import java.io.File;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * Qualcomm Hexagon DSP vulnerabilities (fixed in the 2020-11-01 patch level): the device carries
 * the DSP's FastRPC library and its security patch is older.
 */
public class QualcommLibCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public QualcommLibCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "Qualcomm Hexagon DSP";
    }

    private static final String FIXED_PATCH_LEVEL = "2020-11-01";
    private static final String[] FASTRPC_LIBS = {
            "/vendor/lib/libadsprpc.so", "/vendor/lib64/libadsprpc.so",
            "/system/vendor/lib/libadsprpc.so", "/system/vendor/lib64/libadsprpc.so",
            "/vendor/lib/libcdsprpc.so", "/vendor/lib64/libcdsprpc.so"};

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        boolean hasDsp = false;
        for (String lib : FASTRPC_LIBS) {
            if (new File(lib).exists()) {
                hasDsp = true;
                break;
            }
        }
        prefs.setBoolean(DevicePreferences.BooleanSettingKey.HAS_QUALCOMM_LIB, hasDsp);
        String patch = Build.VERSION.SECURITY_PATCH;
        // yyyy-MM-dd strings compare in date order.
        boolean vulnerable = hasDsp && patch != null && !patch.isEmpty() && patch.compareTo(FIXED_PATCH_LEVEL) < 0;
        properties.add(new DeviceProperty(PropertiesConsts.Properties.QualcommHexagonDSP.name(), vulnerable, null));
    }
}
