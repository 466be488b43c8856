// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): its builder of the per-app local repository. The
// stand-in repository keeps the SDK status and the last session in memory for the process.
package device;

import android.content.Context;

import com.moengage.core.SdkConfig;

import app.feature.FeatureStatus;
import model.DevicePreferences;
import model.SdkStatus;
import model.Session;

public class DeviceBuilder {
    public static final DeviceBuilder INSTANCE = new DeviceBuilder();

    private final Repository repository = new Repository();

    public Repository repository(Context context, SdkConfig config) {
        return repository;
    }

    public static class Repository {
        private volatile Session session;

        private final SdkStatus sdkStatus = new SdkStatus(true);

        private final FeatureStatus featureStatus = new FeatureStatus(true);

        private final DevicePreferences devicePreferences = new DevicePreferences(false, false);

        public Session lastSession() {
            return session;
        }

        public void saveSession(Session session) {
            this.session = session;
        }

        public void clearSession() {
            session = null;
        }

        public SdkStatus getSdkStatus() {
            return sdkStatus;
        }

        public FeatureStatus getFeatureStatus() {
            return featureStatus;
        }

        public DevicePreferences getDevicePreferences() {
            return devicePreferences;
        }

        /** The stored advertising id: nothing stores one here (no Play services). */
        public String getGaid() {
            return null;
        }
    }
}
