package device.checks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

import app.logging2.SbmLogger;
import devicedata.DevicePropertyHolder;

/**
 * The SHA-256 of this app's signing certificate, as computed on the device. It is kept beside the
 * certificate the device configuration names (APP_CERTIFICATE), and sent, so the server can tell a
 * repackaged app (TF_TEMPERED_APP_CERTIFICATE).
 */
public class AppCertificateCheck implements DevicePropertyHolder {

    private final Context context;
    private final DevicePreferences prefs;
    private final CommonUtils commonUtils;

    public AppCertificateCheck(Context context, DevicePreferences prefs, CommonUtils commonUtils) {
        this.context = context;
        this.prefs = prefs;
        this.commonUtils = commonUtils;
    }

    @Override
    public String getSummary() {
        return "app certificate";
    }

    @Override
    @SuppressLint("PackageManagerGetSignatures")
    @SuppressWarnings("deprecation")
    public void setProperties(Collection<DeviceProperty> properties) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return;
            }
            String hash = commonUtils.sha256(signatures[0].toByteArray());
            prefs.setString(DevicePreferences.StringSettingKey.APP_CERTIFICATE_CALC_ON_DEVICE, hash);
            properties.add(new DeviceProperty(PropertiesConsts.Properties.AppCertificate.name(), hash, null));
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to read the app certificate", e);
        }
    }
}
