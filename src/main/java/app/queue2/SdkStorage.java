/*
 * Keeps the SDK's registration state in key-value stores: the API token and device id sit in the
 * credentials store under "ApiToken" and "DeviceId", and the install id sits in the install prefs.
 * isRegistered is true only when both credentials are non-null, and createRegisterEvent builds the
 * "d360_register" event that EventQueueDirector sends while that is false.
 */
package app.queue2;

import androidx.annotation.Nullable;

import com.zenleren.sdk.tracking.models.Event;

import java.util.HashMap;

import app.events.EventController;
import storage.KeyValueStore;
import sdk.core.SdkCore;

public class SdkStorage {

    @Nullable
    private EventController eventDb;

    private KeyValueStore credentials;

    private KeyValueStore installPrefs;

    public SdkStorage(@Nullable EventController eventDb, @Nullable KeyValueStore credentials, @Nullable KeyValueStore installPrefs) {
        this.eventDb = eventDb;
        this.credentials = credentials;
        this.installPrefs = installPrefs;
    }

    private boolean hasApiToken() {
        String apiToken = this.credentials.getString("ApiToken");
        return apiToken != null;
    }

    private boolean hasDeviceId() {
        String deviceId = this.credentials.getString("DeviceId");
        return deviceId != null;
    }

    public Event createRegisterEvent() {
        // Create the "d360_register" event.
        HashMap<String, Object> parameters = new HashMap<>();
        // Set the app instance id parameter
        String installId = this.installPrefs != null ? this.installPrefs.getString("installId") : null;
        // A missing or empty install id leaves the v2_app_instance_id parameter out.
        if (this.installPrefs != null && installId != null && !installId.isEmpty()) {
            parameters.put("v2_app_instance_id", installId);
        }

        boolean migrated = SdkCore.getInstance().getOptions().isMigrated();
        // The flag is added only when not migrated, so its stored value is always false.
        if (!migrated) {
            parameters.put("new_install", migrated);
        }

        // The registration event gets the fixed id "0".
        return this.eventDb.createEvent("d360_register", parameters).setId("0");
    }

    public String getApiToken() {
        return this.credentials.getString("ApiToken");
    }

    public String getDeviceId() {
        return this.credentials.getString("DeviceId");
    }

    /**
     * Only null is checked, so an empty stored string still counts as present.
     */
    public boolean isRegistered() {
        return hasApiToken() && hasDeviceId();
    }

    public void clearInstallId() {
       this.installPrefs.remove("installId");
    }

    public void clearApiToken() {
        this.credentials.remove("ApiToken");
    }

    public void clearDeviceId() {
        this.credentials.remove("DeviceId");
    }

    public void setApiToken(String apiToken) {
        this.credentials.putString("ApiToken", apiToken);
    }

    public void setDeviceId(String deviceId) {
        this.credentials.putString("DeviceId", deviceId);
    }
}
