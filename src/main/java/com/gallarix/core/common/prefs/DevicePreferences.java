/*
 * Keeps device settings, detection flags and counters as key/value entries through the read and
 * write helpers of the base class, which receives the SharedPreferences and AES256Cipher at
 * construction, and keeps small files in the app's private storage through the Context. Structured
 * values such as string lists, external site lists, the root-detection cause, Wi-Fi network sets
 * and the app scan-type map are stored as JSON strings with Gson and parsed again on each read.
 * Several readers fall back to an empty collection or a default object when nothing is stored.
 * Three interval setters compare the new value with the stored one before writing, so callers can
 * collect the changed keys in a set. The app scan-type methods are synchronized, so each
 * read-modify-write of that map completes under the instance lock.
 */
package com.gallarix.core.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.app_manager.ScanType;
import com.gallarix.core.common.utils.AES256Cipher;
import com.gallarix.core.common.utils.IPersistenceManagerDex;
import com.gallarix.core.common.utils.RootDetectionState;
import com.gallarix.core.model.Detections;
import com.gallarix.core.model.ExternalMitmSite;
import com.gallarix.core.model.IExternalMitmSite;
import com.gallarix.core.model.RootDetectionCause;
import com.gallarix.core.policy.OddYaraDownloader.OddBucket;
import com.gallarix.core.shared.model.BaseDeviceConfiguration;
import org.apache.commons.lang3.StringUtils;
import app.logging2.SbmLogger;
import org.apache.commons.collections4.CollectionUtils;
import support.Preconditions;
import util.io2.IoUtils;
import wifi.WifiNetwork;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Class which wraps reading/writing preferences
 */
public abstract class DevicePreferences extends EncryptedPrefsBase implements IPersistenceManagerDex {

    /**
     * 86,400,000 ms fits well within int range (about 2.1 billion), so the cast loses nothing;
     * getDynamicConfigurationInterval widens it back to long as its default.
     */
    public static final int ONE_DAY_MILLIS = (int) TimeUnit.DAYS.toMillis(1);

    private static String DEVICE_ID_KEY = "deviceId";
    /**
     * Empty map passed to readLongMap as the fallback for the YARA last-modified map; being
     * static, every instance passes the same map object.
     */
    private static final Map<String, Long> defaultYaraLastModified = new HashMap<>();


    /**
     * Long settings, each pairing a stored key with a typed default: POLICY_LAST_MODIFIED defaults
     * to -1 and BULK_MODE_INTERVAL to 2 minutes, which is 120,000 ms.
     */
    public enum LongSettingKey implements PrefKey<Long> {
        POLICY_LAST_MODIFIED("policy_last_modified", -1L),
        BULK_MODE_INTERVAL("bulk_mode_interval", TimeUnit.MINUTES.toMillis(2));

        private final String key;
        private final long defaultValue;

        LongSettingKey(String key, long defaultValue) {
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
     * Boolean flags; BLUEBORNE_DETECTION_ENABLED and APK_UPLOAD_NEW_API_ENABLED default to true
     * and every other constant defaults to false.
     */
    public enum BooleanSettingKey implements PrefKey<Boolean> {
        MITM_CHECK_EXTERNAL_SITES("mitm_check_external_sites", false),
        MITM_CHECK_SELF_REDIRECT("mitm_check_self_redirect", false),
        TLS_DOWNGRADE_ENABLED("tls_downgrade_enabled", false),
        BLUEBORNE_DETECTION_ENABLED("blueborne_detection_enabled", true),
        APPLIST_AGGREGATION_ENABLED("applist_aggregation_enabled", false),
        STORAGE_SCANNING_ENABLED("storage_scanning_enabled", false),
        UNOFFICIAL_ROM_DETECTION_ENABLED("unofficial_rom_detection_enabled", false),
        BULK_INSTALLATION_ALERT_ENABLED("bulk_installation_alert_enabled", false),
        APK_UPLOAD_NEW_API_ENABLED("apk_upload_new_api_enabled", true),
        APK_BACKUP_ENABLED("apk_backup_enabled", false),
        HAS_QUALCOMM_LIB("HAS_QUALCOMM_LIB", false),
        SCAN_ROGUE_ACCESS_POINT("scan_rogue_access_point", false),
        LINK_SCANNING_AUTO_OPEN("link_scanning_auto_open", false),
        SPLIT_APK_SHOULD_FILTER_CONFIG("split_apk_should_filter_config", false);

        private final String key;
        private final boolean defaultValue;

        BooleanSettingKey(String key, boolean defaultValue) {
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

    /**
     * Integer settings; APP_TF_CACHE_TTL_MIN converts 24 hours to minutes, giving a default of
     * 1,440, and MIGRATION_STEP starts at 0.
     */
    public enum IntSettingKey implements PrefKey<Integer> {
        APP_TF_CACHE_TTL_MIN("app_tf_cache_ttl_min", (int) TimeUnit.HOURS.toMinutes(24)),
        GEO_LOCATION_VALID_TIME_MIN("geo_location_valid_time_min", 15),

        /**
         * int
         * The amount of installed applications threshold to be considered as a bulk installation
         */
        BULK_COUNT_THRESHOLD("bulk_count_threshold", 10),

        MIGRATION_STEP("migration_step", 0);

        private final String key;
        private final int defaultValue;

        IntSettingKey(String key, int defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public Integer getDefault() {
            return defaultValue;
        }
    }

    /**
     * String settings; the constants with a null default read as null, not as an empty string,
     * when unset, while the two rogue-access lists default to "[]", which getStringSet parses to
     * an empty set.
     */
    public enum StringSettingKey implements PrefKey<String> {
        YARA_RULES_ENCRYPTION_KEY("yara_rules_encryption_key", null),
        MODE_STR_KEY("mode", "false"),
        REGISTRATION_ID_KEY("registration_id", null),
        SERVER_KEY("server", null),
        ODD_VERSION_KEY("odd_version", ""),
        ROGUE_ACCESS_CORPORATE_SSIDS("rogue_access_corporate_ssids", "[]"),
        ROGUE_ACCESS_CORPORATE_EXTERNAL_IPS("rogue_access_corporate_external_ips", "[]"),
        LINK_SCANNING_BROWSER_PACKAGE("link_scanning_browser_package", ""),
        LINK_SCANNING_BROWSER_NAME("link_scanning_browser_name", ""),
        LATEST_HMS_TOKEN("latest_hms_token", ""),
        APP_CERTIFICATE("harry_potter", null),
        APP_CERTIFICATE_CALC_ON_DEVICE("harry_potter_chamber_of_secrets", null);

        private final String key;
        private final String defaultValue;

        StringSettingKey(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getDefault() {
            return defaultValue;
        }
    }

    /**
     * Used by every file method below, for getFileStreamPath, openFileInput, openFileOutput,
     * getFilesDir and getDir.
     */
    protected Context context;

    /**
     * The preferences and cipher go to the base class, whose read and write helpers every setting
     * accessor here relies on.
     */
    public DevicePreferences(Context context, SharedPreferences preferences, AES256Cipher cipher) {
        super(preferences, cipher);
        this.context = context;
    }

    /**
     * The setting holds a JSON array of strings ("[]" when absent); an unreadable value gives an
     * empty set.
     */
    public HashSet<String> getStringSet(StringSettingKey key) {
        HashSet<String> set = null;
        try {
            // Gson's JsonSyntaxException is a RuntimeException, so malformed JSON is caught and
            // only the key name is logged. A JSON null also leaves set as null, and both cases end
            // in a new empty HashSet.
            set = new Gson().fromJson(getString(key), new TypeToken<HashSet<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            SbmLogger.logWarning("failed to read string set " + key.getKey());
        }
        return set != null ? set : new HashSet<>();
    }

    /**
     * Defaults to the current time, so an unset timestamp reads as "now";
     * updateConnectivityChecksValidDate stores a time in the future under this key.
     */
    public long getMitmConnectivityChangeTimestamp() {
        return readLong("mitm_connectivity_change_timestamp", System.currentTimeMillis());
    }

    /**
     * Default of 900,000 ms is 15 minutes; updateConnectivityChecksValidDate adds this value to
     * the current time.
     */
    public long getMitmConnectivityGracePeriod() {
        return readLong("mitm_connectivity_grace_period", 900000L);
    }

    /**
     * Same 15-minute default; setMitmScheduleInterval writes this key and can record the change in
     * a caller's set.
     */
    public long getMitmScheduleInterval() {
        return readLong("mitm_schedule_interval", 900000L);
    }

    public abstract Detections.DetectionsAndroid.Root getDetectionsRoot();

    public long getResendablePropertiesInterval() {
        // Default of 7 days is 604,800,000 ms.
        return readLong("resendable_properties_interval", TimeUnit.DAYS.toMillis(7));
    }

    public long getResendablePropertiesLastTimestamp() {
        // Reads 0 until setResendablePropertiesLastTimestamp has stored a time.
        return readLong("resendable_properties_last_timestamp", 0);
    }

    /**
     * Stored as a JSON array of ids and read through loadStringList, so an unset key gives an
     * empty list.
     */
    public List<String> getResetRootDmVerityIds() {
        return loadStringList("reset_root_dmverity_ids");
    }

    public List<String> getResetRootStateIds() {
        return loadStringList("reset_root_state_ids");
    }

    /**
     * Parses the JSON written by setRootDetectionCause. isNotEmpty keeps null and "" away from
     * Gson. The finally block replaces a null result, whether from a missing key, JSON null or a
     * parse failure caught and logged below, with a new RootDetectionCause, so this method never
     * returns null.
     */
    public RootDetectionCause getRootDetectionCause() {
        RootDetectionCause rootDetectionCause = null;

        try {
            String json = readString("ROOT_DETECTION_CAUSE", null);

            if (StringUtils.isNotEmpty(json)) {
                Gson gson = new Gson();

                rootDetectionCause = gson.fromJson(json, RootDetectionCause.class);
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to getRootDetectionCause", e);
        } finally {
            if (rootDetectionCause == null) {
                rootDetectionCause = new RootDetectionCause();
            }
        }

        return rootDetectionCause;
    }

    /**
     * The value is expected to be an enum constant name. An unset key reads as Normal, and text
     * that valueOf does not recognise is logged and also yields Normal.
     */
    public RootDetectionState getRootDetectionState() {
        String rootDetectionState = readString("ROOT_DETECTION_STATE", RootDetectionState.Normal.name());

        try {

            return RootDetectionState.valueOf(rootDetectionState);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Unable to get the Root Detection state", e);
        }

        return RootDetectionState.Normal;
    }

    public int getSecurityPatchMaxDateAllowed() {
        // -1 when nothing has been stored.
        return readInt("security_patch_max_date_allowed", -1);
    }

    public long getSendDeviceInfoInterval() {

        // Default of 1 hour is 3,600,000 ms; setSendDeviceInfoInterval compares against this value
        // before writing.
        return readLong("SEND_DEVICE_INFO_INTERVAL", TimeUnit.HOURS.toMillis(1));
    }

    /**
     * The stored value is a JSON array of strings. A missing key, a parse error (caught and
     * logged), JSON null or an empty array all end in a new empty ArrayList from the finally
     * block.
     */
    public List<String> getUnofficialRomList() {
        List<String> romsList = null;

        try {
            String romListString = readString("unofficial_rom_list", null);
            if (romListString != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                Gson gson = new Gson();
                romsList = gson.fromJson(romListString, type);
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("getUnofficialRomList: Failed to get roms list", e);
        } finally {
            if (CollectionUtils.isEmpty(romsList)) {
                romsList = new ArrayList<>();
            }
        }
        return romsList;
    }

    /**
     * Same parsing and fallbacks as getUnofficialRomList, applied to the
     * unofficial_rom_package_list key.
     */
    public List<String> getUnofficialRomPackageList() {
        List<String> romsList = null;

        try {
            String romListString = readString("unofficial_rom_package_list", null);
            if (romListString != null) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                Gson gson = new Gson();
                romsList = gson.fromJson(romListString, type);
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("getUnofficialRomPackageList: Failed to get roms list", e);
        } finally {
            if (CollectionUtils.isEmpty(romsList)) {
                romsList = new ArrayList<>();
            }
        }
        return romsList;
    }

    /** How many MITM property threats have been stored. */
    public int getMitmCount() {
        return readInt("mitm_count", 0);
    }

    public void setMitmCount(int mitmCount) {
        writeInt("mitm_count", mitmCount);
    }

    public int getWifiNetworkAttackCount() {

        return readInt("WIFI_NETWORK_ATTACK_COUNT", 0);
    }

    public int getWifiNetworkScannedCount() {

        return readInt("WIFI_NETWORK_SCANNED_COUNT", 0);
    }

    /**
     * Pairs with setYaraFilesLastModifiedMap and falls back to the shared empty
     * defaultYaraLastModified map when nothing is stored.
     */
    public Map<String, Long> getYaraFilesLastModifiedMap() {

        return readLongMap("yara_files_last_modified_map", defaultYaraLastModified);
    }

    public boolean hasDeviceConfiguration() {

        return readBoolean("HAS_DEVICE_CONFIGURATION", false);
    }

    public boolean isAdbEnabled() {

        return readBoolean("ADB_ENABLED", false);
    }

    public boolean isArpHighSensitivity() {

        return readBoolean("is_arp_high_sensitivity", false);
    }

    public boolean isBluetoothConnectionSuspicious() {
        return readBoolean("is_bluetooth_connection_suspicious", false);
    }

    public boolean isBluetoothReset() {

        return readBoolean("is_bluetooth_reset", false);
    }

    /**
     * Defaults to true, so an unset flag reads as encrypted.
     */
    public boolean isDataFolderEncrypted() {

        return readBoolean("data_folder_encrypted", true);
    }

    public boolean isDeveloperModeEnabled() {

        return readBoolean("developer_mode_enabled", false);
    }

    /**
     * Derived from getRootDetectionState rather than stored. It is true only for the two Rooted
     * states, so Normal, any other state and the Normal fallback for unreadable data all count as
     * not rooted.
     */
    public boolean isRooted() {
        RootDetectionState state = getRootDetectionState();
        return (RootDetectionState.RootedNonCommunity == state || RootDetectionState.RootedCommunity == state);
    }

    /**
     * A null or empty list is written as "[]" rather than skipped, so getExternalSites then reads
     * back an empty list and the previous sites are cleared.
     */
    protected void setExternalSites(List<ExternalMitmSite> externalSites) {
        if (CollectionUtils.isEmpty(externalSites)) {
            externalSites = new ArrayList<>();
        }
        Gson gson = new Gson();
        String externalMitmSitesJson = gson.toJson(externalSites);
        writeString("external_sites", externalMitmSitesJson);
    }

    public boolean isDmVerityRootStateWasReset() {

        return readBoolean("DM_VERITY_ROOT_STATE_WAS_RESET", false);
    }

    protected void setCaptiveCacheTimeMillis(long captiveCacheTimeMillis) {

        writeLong("captive_cache_time_millis", captiveCacheTimeMillis);
    }

    public boolean isFirstRun() {

        // Defaults to true, so a fresh install reads as a first run until setFirstRun(false) is
        // stored.
        return readBoolean("FIRST_RUN", true);
    }

    /**
     * Sets data folder encrypted flag
     *
     * @param dataFolderEncrypted - data folder encrypted flag - true if encrypted
     */
    public void setDataFolderEncrypted(boolean dataFolderEncrypted) {

        writeBoolean("data_folder_encrypted", dataFolderEncrypted);
    }

    public boolean isFirstScanCompleted() {

        return readBoolean("FIRST_SCAN_COMPLETED", false);
    }

    /**
     * Sets the time of the last full app list scan
     *
     * @param appListFullScanTime the time in millis for the last scan
     */
    public void setAppListFullScanTime(long appListFullScanTime) {

        writeLong("app_list_full_scan_time", appListFullScanTime);
    }

    public boolean isRootStateWasReset() {

        return readBoolean("ROOT_STATE_WAS_RESET", false);
    }

    public void setDmVerityRootStateWasReset(boolean dmVerityRootStateWasReset) {

        writeBoolean("DM_VERITY_ROOT_STATE_WAS_RESET", dmVerityRootStateWasReset);
    }

    public boolean isRootMountedChanged() {

        return readBoolean("root_mounted_changed", false);
    }

    public void setFirstRun(boolean firstRun) {

        writeBoolean("FIRST_RUN", firstRun);
    }

    public boolean isSeLinuxEnforcing() {

        // Defaults to true, so an unset value reads as enforcing.
        return readBoolean("se_linux_enforcing", true);
    }

    /**
     * getFileStreamPath resolves the name inside the app's internal files directory; the returned
     * File may point to a file that does not exist.
     */
    public File getStoredFile(String fileName) {
        return context.getFileStreamPath(fileName);
    }

    public boolean isSuFileFound() {

        return readBoolean("su_file_found", false);
    }

    @Override
    public int getAndroidVersionInVerityModeLastCheck() {

        return readInt("android_version_in_veritymode_last_check", 0);
    }

    @Override
    public boolean getPreviousDmVerityStatus() {

        // Reads false when unset as well as when false was stored; isContainPreviousDmVerityStatus
        // tells these two cases apart.
        return readBoolean("dm_verity_pervious_status", false);
    }

    @Override
    public boolean getPreviousSystemVerifiedState() {

        return readBoolean("root_system_verified_property", false);
    }

    @Override
    public long getVerityModeChangeThresholdInMillis() {

        // Default of 12 hours is 43,200,000 ms.
        return readLong("veritymode_change_threshold", TimeUnit.HOURS.toMillis(12));
    }

    @Override
    public long getVerityModeLastCheckInMillis() {

        // 0 until setVerityModeLastCheckInMillis has stored a time.
        return readLong("veritymode_last_check_time_millis", 0);
    }

    @Override
    public String getVerityModeLastValue() {

        // null until setVerityModeLastValue has stored a value.
        return readString("veritymode_last_value", null);
    }

    public void setHasDeviceConfiguration(boolean hasDeviceConfiguration) {

        writeBoolean("HAS_DEVICE_CONFIGURATION", hasDeviceConfiguration);
    }

    /**
     * Moves the stored connectivity timestamp forward to now plus the grace period. With the
     * default 900,000 ms grace at now = 1,000,000 ms, 1,900,000 is written, and
     * getMitmConnectivityChangeTimestamp then returns that value.
     */
    public void updateConnectivityChecksValidDate() {
        long gracePeriod = getMitmConnectivityGracePeriod();
        long validDate = gracePeriod + System.currentTimeMillis();
        SbmLogger.logInfo("set Connectivity Checks Valid Date to: " + (new Date(validDate)).toString() + ", utc-ms: " + validDate);
        SbmLogger.logInfo("Connectivity Grace period is:" + gracePeriod);
        writeLong("mitm_connectivity_change_timestamp", validDate);
    }

    @Override
    public boolean hasCompromiseProperty() {

        return readBoolean("root_system_property", false);
    }

    @Override
    public boolean hasUnixSocketOpened() {

        return readBoolean("root_unix_socket", false);
    }

    public void setHasUnofficialRom(boolean hasUnofficialRom) {

        writeBoolean("HAS_UNOFFICIAL_ROM", hasUnofficialRom);
    }

    /**
     * Feature flag to determine if the app should check Bluetooth Pairing Anomalies.<br>
     * Default is set to true - enabled.
     */
    public boolean shouldCheckBluetoothPairing() {

        return readBoolean("should_check_bluetooth_pairing", true);
    }

    @Override
    public boolean isContainPreviousDmVerityStatus() {

        // Tests whether the key is present rather than reading its value, since
        // getPreviousDmVerityStatus returns false both when unset and when false was stored.
        return containsKey("dm_verity_pervious_status");
    }

    @Override
    public boolean isContainPreviousSystemVerifiedState() {

        // Presence check for the same reason as isContainPreviousDmVerityStatus, because
        // getPreviousSystemVerifiedState also defaults to false.
        return containsKey("root_system_verified_property");
    }

    // Root detection related flags
    @Override
    public boolean isDMVeritiyChanged() {

        return readBoolean("dm_verity_changed", false);
    }

    @Override
    public boolean isFileExists(String filePath) {
        // getFileStreamPath throws for a name containing a path separator. That exception is
        // logged and gives false, the same result as a missing file.
        try {
            File file = context.getFileStreamPath(filePath);
            return file != null && file.exists();
        } catch (Exception ex) {
            SbmLogger.logErrorWithException("Failed to check if file exists", ex);
        }

        return false;
    }

    @Override
    public boolean isMagiskHideDetected() {

        return readBoolean("magisk_hide_detected", false);
    }

    @Override
    public boolean isRWPartitionExists() {

        return readBoolean("rw_partition_exists", false);
    }

    /**
     * Reads <code>fileName</code> in the application's internal files directory, as obtained by
     * {@link Context#getFilesDir()}
     */
    public String readInternalFile(String fileName) throws IOException {
        // The name is checked by Preconditions before any stream is opened.
        Preconditions.requireNonEmpty(fileName, "fileName");
        StringBuilder text = new StringBuilder();
        FileInputStream fileInputStream = null;
        InputStreamReader isReader = null;
        BufferedReader bufReader = null;
        try {
            // openFileInput throws FileNotFoundException, an IOException, when the file does not
            // exist, and it propagates to the caller.
            fileInputStream = context.openFileInput(fileName);
            isReader = new InputStreamReader(fileInputStream, "UTF-8");
            bufReader = new BufferedReader(isReader);
            // readLine drops line terminators and nothing is appended between lines, so a file
            // holding "a\nb" comes back as "ab".
            String line = bufReader.readLine();

            while (line != null) {
                text.append(line);
                line = bufReader.readLine();
            }

            return text.toString();
        } finally {
            // Each wrapper is closed only if it was created, so a failure partway through opening
            // still releases whatever had been opened.
            if (bufReader != null) {
                bufReader.close();
            }
            if (isReader != null) {
                isReader.close();
            }
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }
    }

    protected void setArpHighSensitivity(boolean arpHighSensitivity) {

        writeBoolean("is_arp_high_sensitivity", arpHighSensitivity);
    }

    public boolean shouldCollectGeoLocation() {

        return readBoolean("SHOULD_COLLECT_GEO_LOCATION", false);
    }

    @SuppressWarnings("SameParameterValue")
    public void setRootDetectionState(String rootDetectionStateJson) {
        // Stores the text unchanged. getRootDetectionState reads it with
        // RootDetectionState.valueOf, so only an exact constant name, such as Normal, reads back
        // as itself.
        writeString("ROOT_DETECTION_STATE", rootDetectionStateJson);
    }

    public boolean shouldDetectArpPoisoning() {

        return readBoolean("SHOULD_DETECT_ARP_POISONING", false);
    }

    public OddBucket getAwsOddBucketName() {
        // PROD's name is passed as the default for an unset key. A stored name that is not an
        // OddBucket constant makes valueOf throw IllegalArgumentException, which this method does
        // not catch.
        return OddBucket.valueOf(getStringOrDefault("aws_odd_bucket_name",
                OddBucket.PROD.name()));
    }

    public boolean shouldDetectRootAdvanced() {

        return readBoolean("SHOULD_DETECT_ROOT_ADVANCED", false);
    }

    public long getCaptiveCacheTimeMillis() {
        // Falls back to BaseDeviceConfiguration's default when no value has been stored through
        // setCaptiveCacheTimeMillis.
        return readLong("captive_cache_time_millis", BaseDeviceConfiguration.DEFAULT_CAPTIVE_CACHE_TIME_MILLIS);
    }

    public void setRootStateWasReset(boolean isRootStateWasReset) {
        writeBoolean("ROOT_STATE_WAS_RESET", isRootStateWasReset);
    }

    /**
     * Reads the dex keys
     *
     * @return dex keys
     */
    public String getDexKeys() {
        return readString("dex_keys", null);
    }

    public void setSeLinuxEnforcing(boolean seLinuxEnforcing) {

        writeBoolean("se_linux_enforcing", seLinuxEnforcing);
    }

    public void setSuFileFound(boolean suFileFound) {

        writeBoolean("su_file_found", suFileFound);
    }

    /**
     * Parses the JSON written by setExternalSites. Unlike the ROM list readers it has no try
     * block, so malformed JSON propagates as a Gson exception, while a missing key, JSON null or
     * an empty array give a new empty ArrayList.
     */
    public List<IExternalMitmSite> getExternalSites() {
        List<IExternalMitmSite> externalMitmSites = null;
        String existingExternalMitmSites = readString("external_sites", null);
        if (existingExternalMitmSites != null) {
            Type type = new TypeToken<Collection<ExternalMitmSite>>() {
            }.getType();
            Gson gson = new Gson();
            externalMitmSites = gson.fromJson(existingExternalMitmSites, type);
        }
        if (CollectionUtils.isEmpty(externalMitmSites)) {
            externalMitmSites = new ArrayList<>();
        }
        return externalMitmSites;
    }


    @Override
    public void setAndroidVersionInVerityModeLastCheck(int androidVersionInVerityModeLastCheck) {

        writeInt("android_version_in_veritymode_last_check", androidVersionInVerityModeLastCheck);
    }

    @Override
    public void setCompromiseProperty(boolean compromiseProperty) {

        writeBoolean("root_system_property", compromiseProperty);
    }

    @Override
    public void setDMVeritiyChanged(boolean isDMVeritiyChanged) {

        writeBoolean("dm_verity_changed", isDMVeritiyChanged);
    }

    @Override
    public void setMagiskHideDetected(boolean magiskHideDetected) {

        writeBoolean("magisk_hide_detected", magiskHideDetected);
    }

    @Override
    public void setPreviousDmVerityStatus(boolean previousDmverityStatus) {

        writeBoolean("dm_verity_pervious_status", previousDmverityStatus);
    }

    @Override
    public void setPreviousSystemVerifiedState(boolean previousSystemVerifiedProperty) {

        writeBoolean("root_system_verified_property", previousSystemVerifiedProperty);
    }

    @Override
    public void setRWPartitionExists(boolean isRWPartitionExists) {

        writeBoolean("rw_partition_exists", isRWPartitionExists);
    }

    @Override
    public void setSkipVeritymodeResult(boolean skipVeritymodeResult) {

        writeBoolean("veritymode_skip_prop", skipVeritymodeResult);
    }

    @Override
    public void setUnixSocketOpened(boolean unixSocketOpened) {

        writeBoolean("root_unix_socket", unixSocketOpened);
    }

    @Override
    public void setVerityModeLastCheckInMillis(long verityModeLastCheckInMillis) {

        writeLong("veritymode_last_check_time_millis", verityModeLastCheckInMillis);
    }

    @Override
    public void setVerityModeLastValue(String verityModeLastValue) {

        writeString("veritymode_last_value", verityModeLastValue);
    }

    @Override
    public boolean shouldSkipVeritymodeResult() {

        return readBoolean("veritymode_skip_prop", false);
    }

    public long getFileUploadTimeoutMillis() {

        // Default of 2 × 60 × 1000 is 120,000 ms, which is 2 minutes.
        return readLong("FILE_UPLOAD_TIMEOUT_MILLIS", 2 * 60 * 1000);
    }

    public int getThreatFactorsLimit() {

        return readInt("get_threat_factors_limit", 100);
    }

    public void setShouldCollectGeoLocation(boolean shouldCollectGeoLocation) {

        writeBoolean("SHOULD_COLLECT_GEO_LOCATION", shouldCollectGeoLocation);
    }

    public void setShouldDetectArpPoisoning(boolean shouldDetectArpPoisoning) {

        writeBoolean("SHOULD_DETECT_ARP_POISONING", shouldDetectArpPoisoning);
    }

    public int getLastNetwork() {
        // 8 when nothing has been written; setLastNetwork writes this key while holding the
        // instance lock.
        return readInt("last_network", 8);
    }

    public void setShouldDetectRootAdvanced(boolean shouldDetectRootAdvanced) {

        writeBoolean("SHOULD_DETECT_ROOT_ADVANCED", shouldDetectRootAdvanced);
    }

    public int getMalwareAppsRemovedCount() {
        return readInt("MALWARE_APPS_REMOVED_COUNT", 0);
    }

    /**
     * Read a list of strings key and return a List of those values in an array
     *
     * @param preferenceName Name of the preference to read
     * @return List of strings, if empty - returns an empty ArrayList
     */
    private List<String> loadStringList(String preferenceName) {
        // An empty key name short-circuits to an empty list. Otherwise the stored JSON array is
        // parsed without exception handling, so malformed JSON throws, and a missing value, JSON
        // null or an empty array each give a new ArrayList.
        if (StringUtils.isEmpty(preferenceName)) {
            return new ArrayList<>();
        }

        List<String> stringList = null;
        String existingStringList = readString(preferenceName, null);
        if (existingStringList != null) {
            Type type = new TypeToken<Collection<String>>() {
            }.getType();
            Gson gson = new Gson();
            stringList = gson.fromJson(existingStringList, type);
        }
        if (CollectionUtils.isEmpty(stringList)) {
            stringList = new ArrayList<>();
        }

        return stringList;

    }

    public void setSendDeviceInfoInterval(long sendDeviceInfoInterval, HashSet<String> modifiedPreferences) {
        // The stored value must be read before writeLong runs; with the order swapped,
        // recordIntervalChange would always compare equal values and never record the key. For
        // example, stored 3,600,000 and new 7,200,000 adds SEND_DEVICE_INFO_INTERVAL to
        // modifiedPreferences.
        recordIntervalChange(sendDeviceInfoInterval, getSendDeviceInfoInterval(), "SEND_DEVICE_INFO_INTERVAL", modifiedPreferences);

        writeLong("SEND_DEVICE_INFO_INTERVAL", sendDeviceInfoInterval);
    }

    public void setMalwareAppsRemovedCount(int count) {
        writeInt("MALWARE_APPS_REMOVED_COUNT", count);
    }

    public void setSecurityPatchMaxDateAllowed(int securityPatchMaxDateAllowed) {

        writeInt("security_patch_max_date_allowed", securityPatchMaxDateAllowed);
    }

    /**
     * Saves <code>content</code> into <code>fileName</code> file in the application's files
     * directory, obtained by {@link Context#getFilesDir()}.<br><br>
     * <p>
     * Usage example:<br>
     * <code>
     * <pre>
     * try {
     *     persistenceManager.writeInternalFile(fileName, content);
     * } catch (IOException e) {
     *     Log.d(TAG, e.toString());
     * }
     * </pre>
     * </code>
     *
     * @param fileName    stored file name
     * @param fileContent stored file content
     * @throws IOException possibly problems accessing the file
     */
    public void writeInternalFile(String fileName, String fileContent) throws IOException {
        Preconditions.requireNonEmpty(fileName, "fileName");
        Preconditions.requireNonNull(fileContent, "content");
        FileOutputStream fos = null;
        PrintStream ps = null;
        try {
            // openFileOutput with MODE_PRIVATE and without MODE_APPEND replaces any existing
            // content, and readInternalFile reads the file back from the same directory.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ps = new PrintStream(fos, false, "UTF-8");

            ps.print(fileContent);
        } finally {
            // Closing the PrintStream flushes the UTF-8 encoder and closes fos as well; the
            // explicit close of fos then also covers a failure that happened before the
            // PrintStream was created.
            if (ps != null) {
                ps.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Deletes file from file stream directory
     *
     * @param filePath Name of file to delete
     * @return True if file was deleted, false otherwise
     */
    public boolean deleteStoredFile(String filePath) {
        try {
            // Gives false when the file is absent, when File.delete fails, or when
            // getFileStreamPath throws; only the exception case is logged.
            File file = context.getFileStreamPath(filePath);

            return file != null && file.delete();
        } catch (Exception ex) {
            SbmLogger.logErrorWithException("Failed to check if file exists", ex);
        }

        return false;
    }

    public void setResendablePropertiesLastTimestamp(long resendablePropertiesLastTimestamp) {
        writeLong("resendable_properties_last_timestamp", resendablePropertiesLastTimestamp);
    }

    public byte[] readFileBytes(String fileName) throws FileNotFoundException {
        FileInputStream fis = null;
        try {
            // A missing file makes openFileInput throw FileNotFoundException, the exception this
            // method declares; the finally block hands the stream to IoUtils whether or not the
            // read succeeded.
            fis = context.openFileInput(fileName);
            return IoUtils.readBytes(fis);
        } finally {
            IoUtils.closeQuietlyInput(fis);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void setLastWifiDefaultGatewayIp(String lastWifiDefaultGatewayIp) {
        writeString("LAST_WIFI_DEFAULT_GATEWAY_IP", lastWifiDefaultGatewayIp);
    }

    public long getArpRecordLifetimeMillis() {
        return readLong("arp_record_lifetime_millis", BaseDeviceConfiguration.DEFAULT_ARP_RECORD_LIFETIME_MILLIS);
    }

    public void setBluetoothReset(boolean bluetoothReset) {

        writeBoolean("is_bluetooth_reset", bluetoothReset);
    }

    public void setNoExternalStoragePermission(boolean noExternalStoragePermission) {
        writeBoolean("NO_EXTERNAL_STORAGE_PERMISSION", noExternalStoragePermission);
    }

    public String getDeviceId() {
        // "N/A" when no device id has been stored under DEVICE_ID_KEY.
        return readString(DEVICE_ID_KEY, "N/A");
    }

    public void setRootMountedChanged(boolean rootMountedChanged) {

        writeBoolean("root_mounted_changed", rootMountedChanged);
    }

    public long getDynamicConfigurationInterval() {
        // ONE_DAY_MILLIS is widened to long here, so the default is 86,400,000 ms.
        return readLong("get_dynamic_configuration_interval", ONE_DAY_MILLIS);
    }

    public long getEverScannedAppIdsCount() {
        return readLong("EVER_SCANNED_APP_IDS_COUNT", 0);
    }

    public void setSecurityPatchUpdated(boolean securityPatchUpdated) {

        writeBoolean("security_patch_updated", securityPatchUpdated);
    }

    protected void setShouldCheckBluetoothPairing(boolean shouldCheckBluetoothPairing) {
        writeBoolean("should_check_bluetooth_pairing", shouldCheckBluetoothPairing);
    }

    public long getAppListFullScanTime() {
        // -1 until setAppListFullScanTime has stored a time.
        return readLong("app_list_full_scan_time", -1);
    }

    public Set<WifiNetwork> getLastConnectedWifiNetworks() {
        String lastConnectedWifiNetworksJsonString = readString("LAST_CONNECTED_WIFI_NETWORKS", null);
        // A null or empty stored value gives a new empty LinkedHashSet without calling Gson.
        if (StringUtils.isEmpty(lastConnectedWifiNetworksJsonString)) {
            return new LinkedHashSet<>();
        }

        Type resultType = new TypeToken<Set<WifiNetwork>>() {
        }.getType();

        Gson gson = new Gson();

        // Parses the JSON written by setLastConnectedWifiNetworks without exception handling, so
        // malformed JSON propagates to the caller.
        return gson.fromJson(lastConnectedWifiNetworksJsonString, resultType);
    }

    @SuppressWarnings("unused")
    /** The device configuration's BlueBorne detection setting; on until a configuration says otherwise. */
    public boolean shouldDetectBlueborneVulnerability() {
        return readBoolean("should_detect_blueborne_vulnerability", true);
    }

    public void setShouldDetectBlueborneVulnerability(boolean shouldDetectBlueborneVulnerability) {
        writeBoolean("should_detect_blueborne_vulnerability", shouldDetectBlueborneVulnerability);
    }

    @SuppressWarnings("WeakerAccess")
    public String getLastWifiDefaultGatewayIp() {
        return readString("LAST_WIFI_DEFAULT_GATEWAY_IP", "");
    }

    public void setEverScannedAppIdsCount(long everScannedAppIdsCount) {
        writeLong("EVER_SCANNED_APP_IDS_COUNT", everScannedAppIdsCount);
    }

    public void setDeveloperModeEnabled(boolean developerModeEnabled) {

        writeBoolean("developer_mode_enabled", developerModeEnabled);
    }

    public void setFirstScanCompleted(boolean firstScanCompleted) {

        writeBoolean("FIRST_SCAN_COMPLETED", firstScanCompleted);
    }

    public int getAppTfCacheTtlMinutes() {
        IntSettingKey key = IntSettingKey.APP_TF_CACHE_TTL_MIN;
        // Reads through the enum's key and default, so an unset value yields 1,440 minutes, which
        // is 24 hours.
        return readInt(key.getKey(), key.getDefault().intValue());
    }

    public void setBluetoothConnectionSuspicious(boolean suspicious) {
        writeBoolean("is_bluetooth_connection_suspicious", suspicious);
    }

    /**
     * Takes the instance lock, the same lock held by the synchronized app scan-type methods.
     */
    public synchronized void setLastNetwork(int lastNetwork) {
        writeInt("last_network", lastNetwork);
    }

    public void setDmVerityOn(boolean isDmVerityOn) {
        writeBoolean("dm_verity_on", isDmVerityOn);
    }

    protected void setArpRecordLifetimeMillis(long arpRecordLifetimeMillis) {
        writeLong("arp_record_lifetime_millis", arpRecordLifetimeMillis);
    }

    public void setYaraFilesLastModifiedMap(Map<String, Long> yaraLastModified) {
        // Whatever map is written here is what getYaraFilesLastModifiedMap returns until it is
        // written again.
        writeLongMap("yara_files_last_modified_map", yaraLastModified);
    }

    public void setMitmConnectivityGracePeriod(long mitmConnectivityGracePeriod) {

        writeLong("mitm_connectivity_grace_period", mitmConnectivityGracePeriod);
    }

    public void writeFileBytes(String fileName, byte[] bytesToWrite) throws FileNotFoundException {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE without MODE_APPEND overwrites any earlier bytes; readFileBytes reads
            // the same file back.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            IoUtils.writeBytes(bytesToWrite, fos);
        } finally {
            IoUtils.closeQuietlyOutput(fos);
        }
    }

    public void setThreatFactorsLimit(int value) {
        writeInt("get_threat_factors_limit", value);
    }

    public void setWifiNetworkScannedCount(int wifiNetworkScannedCount) {
        writeInt("WIFI_NETWORK_SCANNED_COUNT", wifiNetworkScannedCount);
    }

    public void clearCache() {
        // Delegates to the static CacheCleaner.clear(); no preference key is written by this
        // method.
        CacheCleaner.clear();
    }

    public void setScreenLockSecured(boolean screenLockSecured) {

        writeBoolean("screen_lock_secured", screenLockSecured);
    }

    protected void recordIntervalChange(long newValue, long oldValue, String prefName, HashSet<String> modifiedPreferences) {
        // Adds prefName only when a collecting set is supplied and the value changed. Equal values
        // or a null set record nothing, and the HashSet keeps a single copy of a name added twice.
        if (modifiedPreferences != null && newValue != oldValue) {
            modifiedPreferences.add(prefName);
        }
    }

    /**
     * Deletes the contents of the files directory, keeping the sdk logs
     */
    public void clearSdkLogs() throws IOException {
        File sdkLoggingDir = context.getFilesDir();
        List<String> preservedDirs = new ArrayList<>();

        // We want to keep the sdk_logs content
        preservedDirs.add("sbm_sdk_logs");

        // The whole internal files directory is passed, together with the single name to keep,
        // rather than a logs subfolder.
        deleteDirectoryExcept(sdkLoggingDir, preservedDirs);
    }

    public void setMitmScheduleInterval(long mitmScheduleInterval, HashSet<String> modifiedPreferences) {
        // Same order rule as setSendDeviceInfoInterval: the old value is read before the write so
        // that a change can be detected.
        recordIntervalChange(mitmScheduleInterval, getMitmScheduleInterval(), "mitm_schedule_interval", modifiedPreferences);

        writeLong("mitm_schedule_interval", mitmScheduleInterval);
    }

    public void setLastAppScanTime(long time) {
        writeLong("last_app_scan_time", time);
    }

    public void setAdbEnabled(boolean adbEnabled) {

        writeBoolean("ADB_ENABLED", adbEnabled);
    }

    public void setWifiNetworkAttackCount(int wifiNetworkAttackCount) {
        writeInt("WIFI_NETWORK_ATTACK_COUNT", wifiNetworkAttackCount);
    }

    /**
     * Stores the AWS ODD bucket
     *
     * @param awsOddBucketName the bucket to set.
     */
    @SuppressWarnings("SameParameterValue")
    public void setAwsOddBucketName(OddBucket awsOddBucketName) {
        // Stored by constant name through putString and read back by getAwsOddBucketName through
        // getStringOrDefault; a null bucket throws NullPointerException at name().
        putString("aws_odd_bucket_name", awsOddBucketName.name());
    }

    public void setVeritymodeChangeThreshold(long veritymodeChangeThreshold) {

        writeLong("veritymode_change_threshold", veritymodeChangeThreshold);
    }

    /**
     * Appends <code>fileContent</code> into <code>fileName</code> file in the application's
     * <code>folder</code> directory.<br><br>
     * <p>
     * Usage example:<br>
     * <code>
     * <pre>
     * try {
     *     persistenceManager.appendFileContent(folder, fileName, content);
     * } catch (IOException e) {
     *     Log.d(TAG, e.toString());
     * }
     * </pre>
     * </code>
     *
     * @param folder      directory name, as passed to {@link Context#getDir(String, int)}
     * @param fileName    appended file name
     * @param fileContent appended file content
     * @throws IOException possibly problems accessing the file
     */
    public void appendFileContent(String folder, String fileName, String fileContent) throws IOException {
        Preconditions.requireNonEmpty(fileName, "fileName");
        Preconditions.requireNonNull(fileContent, "content");
        FileOutputStream fos = null;
        PrintStream ps = null;
        try {
            // getDir returns the private directory for the given name, creating it if needed, and
            // the target file is built inside it with File.separator.
            File logsFolder = context.getDir(folder, Context.MODE_PRIVATE);
            File file = new File(logsFolder.getPath() + File.separator + fileName);
            // The true flag opens in append mode, so content goes after any existing bytes, and a
            // missing file is created.
            fos = new FileOutputStream(file, true);
            ps = new PrintStream(fos, false, "UTF-8");

            ps.append(fileContent);
        } finally {
            if (ps != null) {
                ps.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    public void setNonMarketAppsInstallEnabled(boolean nonMarketAppsInstallEnabled) {

        writeBoolean("SETTINGS_SYSTEM_INSTALL_NON_MARKET_APPS_ENABLED", nonMarketAppsInstallEnabled);
    }

    /**
     * Gson stores ScanType values by constant name. An unset, empty or JSON-null value gives a new
     * empty HashMap, and each call parses a fresh map, so changes to the returned map persist only
     * through saveAppAnalyzeTypeMap.
     */
    public synchronized Map<String, ScanType> getAppAnalyzeTypeMap() {
        String appAnalyzeTypeString = readString("APP_ANALYZE_TYPE_MAP", null);
        Map<String, ScanType> appAnalyzeTypeMap = null;

        if (StringUtils.isNotEmpty(appAnalyzeTypeString)) {
            Type appAnalyzeTypeMapType = new TypeToken<Map<String, ScanType>>() {
            }.getType();

            appAnalyzeTypeMap = new Gson().fromJson(appAnalyzeTypeString, appAnalyzeTypeMapType);
        }

        if (appAnalyzeTypeMap == null) {
            appAnalyzeTypeMap = new HashMap<>();
        }

        return appAnalyzeTypeMap;
    }

    private void saveAppAnalyzeTypeMap(Map<String, ScanType> map) {
        // Replaces the whole stored map. Its three callers are synchronized, so their
        // read-modify-write sequences cannot interleave with each other.
        writeString("APP_ANALYZE_TYPE_MAP", new Gson().toJson(map));
    }

    /**
     * Builds a new map from apks alone: ids already stored keep their stored type, while new ids
     * get scanType and raise the ever-scanned count. Example: stored {a: X, c: X}, apks [a, b],
     * scanType Y and count 5 give {a: X, b: Y} and count 6. Stored ids absent from apks, like c,
     * are dropped. A new id listed twice is counted twice, because the check uses the old map.
     */
    public synchronized void updateAppAnalyzeType(String scanId, ArrayList<String> apks, ScanType scanType) {
        SbmLogger.logVerbose("from", scanId, "updateAppAnalyzeTypeMap ");

        Map<String, ScanType> appAnalyzeTypeMap = getAppAnalyzeTypeMap();
        long everScannedAppIdsCount = getEverScannedAppIdsCount();

        Map<String, ScanType> appTypes = new HashMap<>();

        for (String id : apks) {
            if (!appAnalyzeTypeMap.containsKey(id)) {
                appTypes.put(id, scanType);
                SbmLogger.logVerbose("setting appId", id, "with type", scanType);
                everScannedAppIdsCount++;
            } else {
                appTypes.put(id, appAnalyzeTypeMap.get(id));
            }
        }

        saveAppAnalyzeTypeMap(appTypes);
        setEverScannedAppIdsCount(everScannedAppIdsCount);
    }

    /**
     * Changes only packages already in the stored map, taking each new type from appAnalyzeTypes.
     * Listed packages that are not stored are skipped, and stored packages missing from
     * packageNames keep their type.
     */
    public synchronized void updateExistingAppAnalyzeTypes(Map<String, ScanType> appAnalyzeTypes, Set<String> packageNames) {
        Map<String, ScanType> appAnalyzeTypeMap = getAppAnalyzeTypeMap();

        for (String pkg : packageNames) {
            if (appAnalyzeTypeMap.containsKey(pkg)) {
                appAnalyzeTypeMap.put(pkg, appAnalyzeTypes.get(pkg));
            }
        }

        saveAppAnalyzeTypeMap(appAnalyzeTypeMap);
    }

    /**
     * Sets scanType only on ids already in the stored map; ids not yet stored are not added, so
     * updateAppAnalyzeType remains the only method here that adds ids.
     */
    public synchronized void setAppAnalyzeTypeForIds(Set<String> packageNames, ScanType scanType) {
        Map<String, ScanType> appAnalyzeTypeMap = getAppAnalyzeTypeMap();

        for (String pkg : packageNames) {
            if (appAnalyzeTypeMap.containsKey(pkg)) {
                appAnalyzeTypeMap.put(pkg, scanType);
            }
        }

        saveAppAnalyzeTypeMap(appAnalyzeTypeMap);
    }

    public void setLastConnectedWifiNetworks(Set<WifiNetwork> lastConnectedWifiNetworks) {
        Gson gson = new Gson();

        // The whole set is serialised each time, replacing the previous list that
        // getLastConnectedWifiNetworks parses.
        writeString("LAST_CONNECTED_WIFI_NETWORKS", gson.toJson(lastConnectedWifiNetworks));
    }

    public void setDynamicConfigurationInterval(Long dynamicConfigurationInterval, HashSet<String> modifiedPreferences) {
        // dynamicConfigurationInterval is unboxed for both the comparison and the write, so null
        // throws NullPointerException before anything is stored. The old value is read before the
        // write, as in the other interval setters.
        recordIntervalChange(dynamicConfigurationInterval, getDynamicConfigurationInterval(), "get_dynamic_configuration_interval", modifiedPreferences);

        writeLong("get_dynamic_configuration_interval", dynamicConfigurationInterval);
    }

    public void setRootDetectionCause(RootDetectionCause rootDetectionCause) {
        // A null cause is ignored and the stored JSON stays unchanged; a serialisation failure is
        // logged and nothing is written.
        if (rootDetectionCause != null) {
            try {
                Gson gson = new Gson();
                String calculateRootCauseJson = gson.toJson(rootDetectionCause);
                writeString("ROOT_DETECTION_CAUSE", calculateRootCauseJson);
            } catch (Exception e) {
                SbmLogger.logErrorWithException("Failed to setRootDetectionCause", e);
            }
        }

    }

    public abstract void updateAndroidApps(AndroidAppsWrapper apps);

    public abstract boolean isRootMonitorEnabled();

    public abstract boolean isMitmCheckEnabled();

    public boolean isInSet(Set<String> ids, String key) {
        // Membership test that tolerates a null set, returning false instead of throwing.
        return (ids != null && ids.contains(key));
    }

    public abstract boolean isBluetoothPairingCheckEnabled();

    @Deprecated
    public String getLegacyEmptyValue() {
        return "";
    }
}
