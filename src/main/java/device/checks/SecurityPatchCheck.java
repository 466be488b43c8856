package device.checks;

import android.content.Context;
import android.os.Build;

import com.gallarix.core.common.consts.PropertiesConsts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import devicedata.DevicePropertyHolder;

/**
 * Security patch older than the device configuration allows (security_patch_max_date_allowed, in
 * days; -1 while not configured, when any patch level passes).
 */
public class SecurityPatchCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;

    public SecurityPatchCheck(Context context, DevicePreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public String getSummary() {
        return "security patch";
    }

    @Override
    public void setProperties(Collection<DeviceProperty> properties) {
        boolean updated = true;
        int maxDays = prefs.getSecurityPatchMaxDateAllowed();
        String patch = Build.VERSION.SECURITY_PATCH;
        if (maxDays >= 0 && patch != null && !patch.isEmpty()) {
            try {
                Date patchDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(patch);
                long ageDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - patchDate.getTime());
                updated = ageDays <= maxDays;
            } catch (ParseException e) {
                updated = true;
            }
        }
        prefs.setSecurityPatchUpdated(updated);
        properties.add(new DeviceProperty(PropertiesConsts.Properties.SecurityPatchNotUpdated.name(), !updated, patch));
    }
}
