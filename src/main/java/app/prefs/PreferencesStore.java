/*
 * Persists device settings in encrypted shared preferences on top of DevicePreferences and reads
 * them back with defaults. toSettingsSet takes a downloaded DeviceConfiguration, writes each field
 * through inherited and local setters, and returns the names gathered by a few of them. Later
 * reads such as getDetectionsRoot, getDetectionTypesConfig and the detection-setting flags parse
 * or check what it stored. Structured values are kept as Gson JSON strings and decoded on demand,
 * and updateAndroidApps stores the installed-apps list and then broadcasts it to the host app's
 * own package.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.apache.commons.lang3.StringUtils;
import app.logging2.SbmLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.prefs.EncryptedPrefsBase;
import com.gallarix.core.common.utils.AES256Cipher;
import com.gallarix.core.model.Detections;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.sdk.SBMClient;
import detection.config.DetectionType;
import detection.config.DetectionTypesConfig;
import server.config.DeviceConfiguration;
import support.Preconditions;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;

public final class PreferencesStore extends DevicePreferences {

    /**
     * Typed keys for long values, used with setLong; each constant pairs the stored key name with
     * the value returned when nothing has been stored.
     */
    public enum LongKey implements EncryptedPrefsBase.PrefKey<Long> {

        /**
         * Default 60 * 60 * 1000 = 3,600,000 ms, one hour; toSettingsSet overwrites it with the
         * configuration's keep-alive minimum interval.
         */
        KEEP_ALIVE_GRACE("keep_alive_grace", 60 * 60 * 1000L),
        /**
         * Default -1 is returned until some value has been written under this key.
         */
        LAST_KEEP_ALIVE_SENT("last_keep_alive_sent", -1L);

        private final String key;
        private final long defaultValue;

        LongKey(String key, long defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public Long getDefault() {
            return defaultValue;
        }
    }


    /**
     * Typed boolean keys used with setBoolean and getBoolean; a key that was never written reads
     * as its default.
     */
    public enum BooleanKey implements EncryptedPrefsBase.PrefKey<Boolean> {

        CLIPBOARD_PROTECTION_ENABLED("clipboard_protection_enabled", false),
        SCREENSHOT_PROTECTION_ENABLED("screenshot_protection_enabled", false),
        /**
         * Set once a device configuration has been applied.
         */
        COMPONENTS_ACTIVE("components_active", false),
        /**
         * True: a new configuration downloads the policy at once through the SDK's worker; false:
         * the policy scheduler does it.
         */
        SDK_POLICY_DOWNLOAD_ENABLED("sdk_policy_download_enabled", true);

        private final String key;
        private final boolean defaultValue;

        BooleanKey(String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public Boolean getDefault() {
            return defaultValue;
        }
    }

    public PreferencesStore(Context context, SharedPreferences prefs, AES256Cipher cipher) {
        super(context, prefs, cipher);
    }

    // enabled for network detection settings 3 and 0
    @Override
    public boolean isRootMonitorEnabled() {
        // Falls back to 0 when the key was never written, so a device that never received a
        // setting still gets the root monitor.
        int detectionSettings = getIntValue("NETWORK_DETECTION_SETTINGS", 0);
        return detectionSettings == 3 || detectionSettings == 0 ;
    }

    // enabled for network detection settings 0 and 2
    @Override
    public boolean isMitmCheckEnabled() {
        // Shares its key with isRootMonitorEnabled: 0 enables both checks, 3 only the root
        // monitor, 2 only this check, and any other value, such as 1, neither.
        int detectionSettings = getIntValue("NETWORK_DETECTION_SETTINGS", 0);
        return detectionSettings == 0 || detectionSettings == 2;
    }

    public void setComponentsActive(boolean active) {
        setBoolean(BooleanKey.COMPONENTS_ACTIVE, active);
    }

    public boolean isSdkPolicyDownloadEnabled() {
        // Reads true when the key has never been written.
        return getBoolean(BooleanKey.SDK_POLICY_DOWNLOAD_ENABLED);
    }

    public void setMaliciousAppsDataCleared(boolean maliciousAppsDataCleared) {
        // The four cleared flags are stored under plain string keys and read back by the matching
        // is...Cleared getters, which default to false.
        writeBoolean("MALICIOUS_APPS_DATA_CLEARED", maliciousAppsDataCleared);
    }

    public void setMaliciousDeviceSettingsDataCleared(boolean maliciousDeviceSettingsDataCleared) {
        writeBoolean("MALICIOUS_DEVICE_SETTINGS_DATA_CLEARED", maliciousDeviceSettingsDataCleared);
    }

    public void setMaliciousNetworkDataCleared(boolean maliciousNetworkDataCleared) {
        writeBoolean("MALICIOUS_NETWORK_DATA_CLEARED", maliciousNetworkDataCleared);
    }

    public void setRootingDataCleared(boolean rootingDataCleared) {
        writeBoolean("ROOTING_DATA_CLEARED", rootingDataCleared);
    }

    /**
     * Writes the configuration into this store and returns a set that only the three interval
     * setters given modifiedSettings can fill; the other setters write without reporting.
     * Geo-location collection is stored as off whatever the configuration says, and the
     * has-configuration flag is set last, so an exception from any earlier setter leaves it unset
     * by this call.
     */
    public final HashSet<String> toSettingsSet(DeviceConfiguration deviceConfiguration) {
        HashSet<String> modifiedSettings = new HashSet<>();
        setSendDeviceInfoInterval(deviceConfiguration.getSendDeviceInfoInterval(), modifiedSettings);
        setShouldDetectArpPoisoning(deviceConfiguration.isShouldDetectArpPoisoning());
        setArpRecordLifetimeMillis(deviceConfiguration.getArpRecordLifetimeMillis());
        setCaptiveCacheTimeMillis(deviceConfiguration.getCaptiveCacheTimeMillis());
        setArpHighSensitivity(deviceConfiguration.isArpHighSensitivity());
        setMitmScheduleInterval(deviceConfiguration.getMitmScheduleInterval(), modifiedSettings);
        setMitmConnectivityGracePeriod(deviceConfiguration.getMitmConnectivityGracePeriod());
        setExternalSites(deviceConfiguration.getExternalSites());
        setShouldCollectGeoLocation(false);
        setShouldDetectRootAdvanced(deviceConfiguration.isShouldDetectRootAdvanced());
        setThreatFactorsLimit(deviceConfiguration.getThreatFactorsLimit());
        setSecurityPatchMaxDateAllowed(deviceConfiguration.getSecurityPatchMaxDateAllowed());
        setInt(DevicePreferences.IntSettingKey.GEO_LOCATION_VALID_TIME_MIN, deviceConfiguration.getGeoLocationValidTimeMin());
        setShouldCheckBluetoothPairing(deviceConfiguration.isShouldCheckBluetoothPairing());
        setDynamicConfigurationInterval(deviceConfiguration.getDynamicConfigurationInterval(), modifiedSettings);
        setVeritymodeChangeThreshold(deviceConfiguration.getVeritymodeChangeThreshold());
        setShouldDetectBlueborneVulnerability(deviceConfiguration.isShouldDetectBlueborneVulnerability());

        // Detections are stored as JSON for getDetections to rebuild; a null list of detection
        // types keeps the previously stored list.
        saveDetections(deviceConfiguration.getDetectionsAndroid());
        saveDetectionTypes(deviceConfiguration.getDetectionTypes());
        setServerApiSource(deviceConfiguration.getServerApiSource());

        setLong(LongKey.KEEP_ALIVE_GRACE, deviceConfiguration.getKeepAliveMinimumInterval());

        // The raw bucket name is first parsed by OddYaraDownloader.OddBucket, and the parsed value
        // is what gets written.
        setAwsOddBucketName(OddYaraDownloader.OddBucket.parseDeviceConfiguration(deviceConfiguration.getAwsOddBucketName()));
        setString(StringSettingKey.YARA_RULES_ENCRYPTION_KEY, deviceConfiguration.getYaraRulesEncryptionKey());

        setBoolean(BooleanKey.CLIPBOARD_PROTECTION_ENABLED, deviceConfiguration.isClipboardProtectionEnabled());
        setBoolean(BooleanKey.SCREENSHOT_PROTECTION_ENABLED, deviceConfiguration.isScreenshotProtectionEnabled());

        setString(StringSettingKey.APP_CERTIFICATE, deviceConfiguration.getAppCertificate());

        setHasDeviceConfiguration(true);
        return modifiedSettings;
    }

    private void setServerApiSource(String serverApiSource) {
        writeString("server_api_source", serverApiSource);
    }

    /**
     * Detections
     */
    private void saveDetections(Detections detections) {
        // Gson serialises the whole object; getDetections parses it back into the same class.
        writeString("DETECTIONS_ANDROID", new Gson().toJson(detections));
    }

    /**
     * Returns the parsed stored Detections, or a new empty Detections when the key is missing or
     * empty, parses to null, or fails to parse. The return inside try has already captured the
     * parsed value, so the finally reassignment only changes what the fallback return below
     * yields.
     */
    Detections getDetections() {
        Detections result = null;

        try {
            final String detections = readString("DETECTIONS_ANDROID", null);
            if (StringUtils.isNotEmpty(detections)) {
                result = new Gson().fromJson(detections, Detections.class);
            }

            if (result != null) {
                return result;
            }

        } catch (Exception e) {
            // Parse failures are only logged and end in the empty default instead of propagating.
            SbmLogger.logErrorWithException("Failed to parse Detections", e);
        } finally {
            result = new Detections();
        }

        return result;
    }

    @Override
    public Detections.DetectionsAndroid.Root getDetectionsRoot() {
        Detections.DetectionsAndroid.Root result;
        // Any exception along the chain, for instance from a null value on the way to the root
        // settings, yields a default Root instead of reaching the caller.
        try {
            Detections mDetections = getDetections();
            Detections.DetectionsAndroid mDetectionsAndroid = mDetections.getDetectionsAndroid();
            result = mDetectionsAndroid.getRoot();
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to get Detections.DetectionsAndroid.Root", e);
            result = new Detections.DetectionsAndroid.Root();
        }

        return result;
    }


    private void saveDetectionTypes(List<DetectionType> detectionTypes) {
        SbmLogger.logVerbose("setDetectionTypesConfig", detectionTypes);
        // A null list writes nothing, so the previously stored types remain.
        if (detectionTypes != null) {
            writeString("DETECTION_TYPES", new Gson().toJson(detectionTypes));
        }
    }

    /**
     * Builds a config from the stored JSON list, or an empty config when the key is absent.
     * Malformed JSON is not caught here; Gson's JsonSyntaxException reaches the caller, and
     * clearCorruptedDetectionTypes depends on that.
     */
    public final DetectionTypesConfig getDetectionTypesConfig() {
        DetectionTypesConfig detectionTypesConfig;

        // The anonymous TypeToken subclass keeps the generic List<DetectionType> type at runtime,
        // so Gson builds DetectionType elements instead of untyped maps.
        Type listTypeToken = new TypeToken<List<DetectionType>>() {
        }.getType();

        String detectionTypesJson = readString("DETECTION_TYPES", null);

        if (detectionTypesJson == null) {
            detectionTypesConfig = new DetectionTypesConfig();
        } else {
            Gson gson = new Gson();
            List<DetectionType> list = gson.fromJson(detectionTypesJson, listTypeToken);
            detectionTypesConfig = new DetectionTypesConfig(list);
        }

        SbmLogger.logVerbose("getDetectionTypesConfig", detectionTypesConfig);


        return detectionTypesConfig;
    }

    /**
     * Library version
     */
    public void setLibraryVersion(String version) {
        Preconditions.requireNonEmpty(version, "version");

        writeString("LIBRARY_VERSION", version);
    }

    public String getLibraryVersion() {
        // An unset version reads as an empty string, as do the API key and device UUID below.
        return readString("LIBRARY_VERSION", "");
    }

    /**
     * API Key
     */
    public final void setApiKey(String apiKey) {
        writeString("api_key", apiKey);
    }

    public final String getApiKey() {
        return readString("api_key", "");
    }

    /**
     * Device UUID
     */
    public final void setDeviceUuid(String uuid) {
        writeString("device_uuid", uuid);
    }

    public final String getDeviceUuid() {
        return readString("device_uuid", "");
    }

    @Override
    public boolean isBluetoothPairingCheckEnabled() {
        return false;
    }

    public final String getServerApiSource() {
        // Returns the source stored by toSettingsSet, or a fixed default name when none was ever
        // stored.
        return readString("server_api_source", "ZONE_ALARM");
    }

    /**
     * Returns null rather than an empty wrapper when the key is missing or empty or the JSON
     * cannot be parsed; a parse failure is only logged.
     */
    public AndroidAppsWrapper getAppInstallationData() {
        AndroidAppsWrapper results = null;

        try {
            final String appInfos = readString("APP_INSTALLATION_DATA", null);
            if (StringUtils.isNotEmpty(appInfos)) {
                results = new Gson().fromJson(appInfos, AndroidAppsWrapper.class);
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to getAppInstallationData", e);
        }

        return results;
    }

    public boolean isMaliciousAppsDataCleared() {
        final boolean clearedMaliciousAppsData = readBoolean("MALICIOUS_APPS_DATA_CLEARED", false);
        return clearedMaliciousAppsData;
    }

    public boolean isMaliciousDeviceSettingsDataCleared() {
        final boolean clearedMaliciousDeviceSettingsData = readBoolean("MALICIOUS_DEVICE_SETTINGS_DATA_CLEARED", false);
        return clearedMaliciousDeviceSettingsData;
    }

    public boolean isMaliciousNetworkDataCleared() {
        final boolean clearedMaliciousNetworkData = readBoolean("MALICIOUS_NETWORK_DATA_CLEARED", false);
        return clearedMaliciousNetworkData;
    }

    public boolean isRootingDataCleared() {
        final boolean clearedRootingData = readBoolean("ROOTING_DATA_CLEARED", false);
        return clearedRootingData;
    }

    public void clearAppInstallationData() {
        // Removes the stored list without sending the change broadcast that updateAndroidApps
        // sends.
        removeEncrypted("APP_INSTALLATION_DATA");
    }

    public int getIntValue(String key, int defaultValue) {
        // Public wrapper over readInt that takes a key name string, used by the detection checks
        // above.
        return readInt(key, defaultValue);
    }

    /**
     * These three writers store raw ints; only NETWORK_DETECTION_SETTINGS is decoded here, by
     * isRootMonitorEnabled and isMitmCheckEnabled.
     */
    public void setDeviceDetectionSettings(int setting) {
        writeInt("DEVICE_DETECTION_SETTINGS", setting);
    }

    public void setAppsDetectionSettings(int setting) {
        writeInt("APPS_DETECTION_SETTINGS", setting);
    }

    public void setNetworkDetectionSettings(int setting) {
        writeInt("NETWORK_DETECTION_SETTINGS", setting);
    }

    /**
     * Removes the stored detection types when they can no longer be parsed.
     */
    public final void clearCorruptedDetectionTypes() {
        try {
            // Parses the stored types only to surface a parse error; the result is discarded.
            getDetectionTypesConfig();
            SbmLogger.logInfo("DETECTION_TYPES key is fine (data hasn't been corrupted). Continue as usual");
        } catch (JsonSyntaxException e) {
            // The key is removed only for a syntax error caused by IllegalStateException. Other
            // syntax errors are swallowed and the data stays, and exceptions of other types
            // propagate.
            if (e.getCause() != null && e.getCause() instanceof IllegalStateException) {
                SbmLogger.logWarning("Remove key: DETECTION_TYPES. Reason: clear key (contain corrupted data)");
                removeEncrypted("DETECTION_TYPES");
            }
        }
    }

    @Override
    public void updateAndroidApps(AndroidAppsWrapper androidApps) {
        // A null list is ignored: nothing is written and no broadcast is sent.
        if (androidApps != null) {
            final String installedApps = new Gson().toJson(androidApps);
            writeString("APP_INSTALLATION_DATA", installedApps);
            // Must follow the write, because the broadcast re-reads the stored value instead of
            // using androidApps.
            fireAppInstallationChangeEvent();
        }
    }

    /**
     * Hands the stored change to the host app, as GallaRixClient.fireStatusChangedEvent sends the
     * status broadcast.
     */
    private void fireAppInstallationChangeEvent() {
        SbmLogger.logInfo("fireAppInstallationChangeEvent: " + SBMClient.ACTION_APP_INSTALLATION_CHANGE);
        Intent intent = new Intent(SBMClient.ACTION_APP_INSTALLATION_CHANGE);
        // Setting the package limits delivery to receivers in the host app's own package.
        intent.setPackage(context.getPackageName());
        // The payload is the re-read wrapper serialised again; if reading returned null, Gson
        // writes the JSON literal null.
        intent.putExtra(SBMClient.ACTION_APP_INSTALLATION_CHANGE_EXTRA_DATA, new Gson().toJson(getAppInstallationData()));
        context.sendBroadcast(intent);
    }

}
