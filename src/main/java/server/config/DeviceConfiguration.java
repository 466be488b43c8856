/*
 * Holds one device configuration as Gson reads it from JSON, with each field bound to the
 * snake_case key in its @SerializedName; a key missing from the JSON leaves the Java default of 0,
 * false or null. The class defines no constructor or setter, and its getters return the stored
 * values as they are, lists included. equals and hashCode read the same 36 fields, so a new field
 * has to be added to both, and toString prints every field with the encryption key masked.
 */
package server.config;

import com.google.gson.annotations.SerializedName;
import com.gallarix.core.model.Detections;
import com.gallarix.core.model.ExternalMitmSite;
import com.gallarix.core.server.apis.VersionedObject;

import detection.config.DetectionType;

import java.util.List;

/**
 * Class representing a versioned device configuration
 *
 */
public final class DeviceConfiguration implements
        VersionedObject {
    /**
     * Folded first into hashCode; equals compares it like the rest, so two configurations that
     * differ only here are unequal.
     */
    @SerializedName("last_modified_time")
    private long lastModifiedTime;

    @SerializedName("should_detect_blueborne_vulnerability")
    private boolean shouldDetectBlueborneVulnerability;

    /**
     * A nested Detections object; equals and hashCode call its own equals and hashCode, and a null
     * value is handled before either call.
     */
    @SerializedName("detections_android")
    private Detections detectionsAndroid;

    @SerializedName("captive_cache_time_millis")
    private long captiveCacheTimeMillis;

    @SerializedName("is_arp_high_sensitivity")
    private boolean isArpHighSensitivity;

    /**
     * Compared through List.equals, so both lists must hold equal ExternalMitmSite elements in the
     * same order.
     */
    @SerializedName("external_sites")
    private List<ExternalMitmSite> externalSites;

    /**
     * An int, so Gson fails on a fractional or out-of-range JSON number here, for example
     * 3000000000, which the long fields would accept; the same holds for the other int fields.
     */
    @SerializedName("get_threat_factors_limit")
    private int threatFactorsLimit;

    @SerializedName("veritymode_change_threshold")
    private long veritymodeChangeThreshold;

    @SerializedName("get_threats_interval")
    private long threatsInterval;

    @SerializedName("mitm_connectivity_grace_period")
    private long mitmConnectivityGracePeriod;

    @SerializedName("wake_up_with_local_scheduler_ios")
    private boolean wakeUpWithLocalSchedulerIos;

    @SerializedName("should_detect_root_advanced")
    private boolean shouldDetectRootAdvanced;

    /**
     * Declared as List<?>, so Gson builds the elements as plain Objects: JSON numbers arrive as
     * Double, an id written as 5 is held as 5.0, and equals compares those Doubles.
     */
    @SerializedName("reset_root_dmverity_ids")
    private List<?> resetRootDmverityIds;

    @SerializedName("get_dynamic_configuration_interval")
    private long dynamicConfigurationInterval;

    /**
     * Parsed the same way as resetRootDmverityIds, with elements of whatever type Gson builds for
     * Object.
     */
    @SerializedName("reset_root_state_ids")
    private List<?> resetRootStateIds;

    @SerializedName("should_check_bluetooth_pairing")
    private boolean shouldCheckBluetoothPairing;

    @SerializedName("geo_location_valid_time_min")
    private int geoLocationValidTimeMin;

    @SerializedName("bulk_count_threshold")
    private int bulkCountThreshold;

    @SerializedName("enable_ios_profile_protection")
    private boolean enableIosProfileProtection;

    @SerializedName("bulk_time_threshold")
    private long bulkTimeThreshold;

    @SerializedName("get_network_inspection_events_interval")
    private long networkInspectionEventsInterval;

    // The detection types configs.
    @SerializedName("detection_types")
    private List<DetectionType> detectionTypes;

    @SerializedName("mitm_schedule_interval")
    private long mitmScheduleInterval;

    @SerializedName("mitm_request_timeout")
    private long mitmRequestTimeout;

    @SerializedName("security_patch_max_date_allowed")
    private int securityPatchMaxDateAllowed;

    @SerializedName("send_device_info_interval")
    private long sendDeviceInfoInterval;

    @SerializedName("arp_record_lifetime_millis")
    private long arpRecordLifetimeMillis;

    @SerializedName("should_detect_arp_poisoning")
    private boolean shouldDetectArpPoisoning;

    @SerializedName("bulk_mode_interval")
    private long bulkModeInterval;

    @SerializedName("server_api_source")
    private String serverApiSource;

    @SerializedName("keep_alive_minimum_interval")
    private int keepAliveMinimumInterval;

    /**
     * toString prints a placeholder instead of this value.
     */
    @SerializedName("yara_rules_encryption_key")
    private String yaraRulesEncryptionKey;

    @SerializedName("aws_odd_bucket_name")
    private String awsOddBucketName;

    @SerializedName("clipboard_protection_enabled")
    private boolean clipboardProtectionEnabled;

    @SerializedName("screenshot_protection_enabled")
    private boolean screenshotProtectionEnabled;

    /**
     * toString prints this value in full under the label appCertHash.
     */
    @SerializedName("app_certificate")
    private String appCertificate;

    /**
     * Returns the stored string, null when the JSON had no app_certificate key.
     */
    public final String getAppCertificate() {
        return appCertificate;
    }

    /**
     * Returns Gson's value unchanged; no range check is applied, so a zero or negative value
     * reaches callers, as with the other numeric getters.
     */
    public final long getArpRecordLifetimeMillis() {
        return arpRecordLifetimeMillis;
    }

    public final String getAwsOddBucketName() {
        return awsOddBucketName;
    }

    public final long getCaptiveCacheTimeMillis() {
        return captiveCacheTimeMillis;
    }

    public final boolean isClipboardProtectionEnabled() {
        return clipboardProtectionEnabled;
    }

    /**
     * Compares all 36 fields; the getClass test means only objects of exactly this class reach the
     * field checks.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument or an object of any other class returns false before the cast below
        // could throw.
        if (obj == null || DeviceConfiguration.class != obj.getClass()) {
            return false;
        }

        // List fields compare in order, so two detectionTypes lists holding the same entries in a
        // different order make the configurations unequal, and each DetectionType pair is compared
        // by its own equals.
        DeviceConfiguration other = (DeviceConfiguration) obj;

        // Primitives are compared with ==. Reference fields are compared by calling equals on this
        // object's value, and two null values compare equal.
        return lastModifiedTime
                == other.lastModifiedTime
                && shouldDetectBlueborneVulnerability
                == other.shouldDetectBlueborneVulnerability
                && captiveCacheTimeMillis
                == other.captiveCacheTimeMillis
                && isArpHighSensitivity
                == other.isArpHighSensitivity
                && threatFactorsLimit
                == other.threatFactorsLimit
                && veritymodeChangeThreshold
                == other.veritymodeChangeThreshold
                && threatsInterval
                == other.threatsInterval
                && mitmConnectivityGracePeriod
                == other.mitmConnectivityGracePeriod
                && wakeUpWithLocalSchedulerIos
                == other.wakeUpWithLocalSchedulerIos
                && shouldDetectRootAdvanced
                == other.shouldDetectRootAdvanced
                && dynamicConfigurationInterval
                == other.dynamicConfigurationInterval
                && shouldCheckBluetoothPairing
                == other.shouldCheckBluetoothPairing
                && geoLocationValidTimeMin
                == other.geoLocationValidTimeMin
                && bulkCountThreshold
                == other.bulkCountThreshold
                && enableIosProfileProtection
                == other.enableIosProfileProtection
                && bulkTimeThreshold
                == other.bulkTimeThreshold
                && networkInspectionEventsInterval
                == other.networkInspectionEventsInterval
                && mitmScheduleInterval
                == other.mitmScheduleInterval
                && mitmRequestTimeout
                == other.mitmRequestTimeout
                && securityPatchMaxDateAllowed
                == other.securityPatchMaxDateAllowed
                && sendDeviceInfoInterval
                == other.sendDeviceInfoInterval
                && arpRecordLifetimeMillis
                == other.arpRecordLifetimeMillis
                && shouldDetectArpPoisoning
                == other.shouldDetectArpPoisoning
                && bulkModeInterval
                == other.bulkModeInterval
                && (detectionsAndroid == null ? other.detectionsAndroid == null : detectionsAndroid.equals(other.detectionsAndroid))
                && (externalSites == null ? other.externalSites == null : externalSites.equals(other.externalSites))
                && (resetRootDmverityIds == null ? other.resetRootDmverityIds == null : resetRootDmverityIds.equals(other.resetRootDmverityIds))
                && (resetRootStateIds == null ? other.resetRootStateIds == null : resetRootStateIds.equals(other.resetRootStateIds))
                && (detectionTypes == null ? other.detectionTypes == null : detectionTypes.equals(other.detectionTypes))
                && (serverApiSource == null ? other.serverApiSource == null : serverApiSource.equals(other.serverApiSource))
                && (appCertificate == null ? other.appCertificate == null : appCertificate.equals(other.appCertificate))
                && keepAliveMinimumInterval
                == other.keepAliveMinimumInterval
                && (yaraRulesEncryptionKey == null ? other.yaraRulesEncryptionKey == null : yaraRulesEncryptionKey.equals(other.yaraRulesEncryptionKey))
                && clipboardProtectionEnabled
                == other.clipboardProtectionEnabled
                && screenshotProtectionEnabled
                == other.screenshotProtectionEnabled
                && (awsOddBucketName == null ? other.awsOddBucketName == null : awsOddBucketName.equals(other.awsOddBucketName));
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this object's
     * equals and hashCode. It is null when the JSON lacks detection_types, which
     * DetectionTypesConfig's list constructor handles like an empty list by keeping all its
     * defaults.
     */
    public final List<DetectionType> getDetectionTypes() {
        return detectionTypes;
    }

    /**
     * Returns the held Detections object, or null when detections_android was absent.
     */
    public final Detections getDetectionsAndroid() {
        return detectionsAndroid;
    }

    /**
     * Returns the stored list itself, not a copy, or null when external_sites was absent.
     */
    public final List<ExternalMitmSite> getExternalSites() {
        return externalSites;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR of its high and low 32-bit halves; for example,
        // lastModifiedTime 4294967298 has high half 1 and low half 2, which gives 3 as the
        // starting result.
        int result = (int) (lastModifiedTime
                ^ (lastModifiedTime >>> 32));
        // Each step multiplies by 31 before adding, so field order matters; with the starting
        // value 3 from the example above and a true flag, result becomes 31*3+1 = 94.
        result = 31 * result + (shouldDetectBlueborneVulnerability ? 1 : 0);
        // Reference fields contribute 0 when null.
        result = 31 * result + (detectionsAndroid == null ? 0 : detectionsAndroid.hashCode());
        result = 31 * result + (int) (captiveCacheTimeMillis
                ^ (captiveCacheTimeMillis >>> 32));
        result = 31 * result + (isArpHighSensitivity ? 1 : 0);
        result = 31 * result + (externalSites == null ? 0 : externalSites.hashCode());
        // int fields are added as they are, negative values included.
        result = 31 * result + threatFactorsLimit;
        result = 31 * result + (int) (veritymodeChangeThreshold
                ^ (veritymodeChangeThreshold >>> 32));
        result = 31 * result + (int) (threatsInterval
                ^ (threatsInterval >>> 32));
        result = 31 * result + (int) (mitmConnectivityGracePeriod
                ^ (mitmConnectivityGracePeriod >>> 32));
        result = 31 * result + (wakeUpWithLocalSchedulerIos ? 1 : 0);
        result = 31 * result + (shouldDetectRootAdvanced ? 1 : 0);
        result = 31 * result + (resetRootDmverityIds == null ? 0 : resetRootDmverityIds.hashCode());
        result = 31 * result + (int) (dynamicConfigurationInterval
                ^ (dynamicConfigurationInterval >>> 32));
        result = 31 * result + (resetRootStateIds == null ? 0 : resetRootStateIds.hashCode());
        result = 31 * result + (shouldCheckBluetoothPairing ? 1 : 0);
        result = 31 * result + geoLocationValidTimeMin;
        result = 31 * result + bulkCountThreshold;
        result = 31 * result + (enableIosProfileProtection ? 1 : 0);
        result = 31 * result + (int) (bulkTimeThreshold
                ^ (bulkTimeThreshold >>> 32));
        result = 31 * result + (int) (networkInspectionEventsInterval
                ^ (networkInspectionEventsInterval >>> 32));
        // Follows List.hashCode, so the value depends on element order and on each DetectionType's
        // hashCode, in line with how equals compares the list.
        result = 31 * result + (detectionTypes == null ? 0 : detectionTypes.hashCode());
        result = 31 * result + (int) (mitmScheduleInterval
                ^ (mitmScheduleInterval >>> 32));
        result = 31 * result + (int) (mitmRequestTimeout
                ^ (mitmRequestTimeout >>> 32));
        result = 31 * result + securityPatchMaxDateAllowed;
        result = 31 * result + (int) (sendDeviceInfoInterval
                ^ (sendDeviceInfoInterval >>> 32));
        result = 31 * result + (int) (arpRecordLifetimeMillis
                ^ (arpRecordLifetimeMillis >>> 32));
        result = 31 * result + (shouldDetectArpPoisoning ? 1 : 0);
        result = 31 * result + (int) (bulkModeInterval
                ^ (bulkModeInterval >>> 32));
        result = 31 * result + (serverApiSource == null ? 0 : serverApiSource.hashCode());
        result = 31 * result + (appCertificate == null ? 0 : appCertificate.hashCode());
        result = 31 * result + keepAliveMinimumInterval;
        result = 31 * result + (yaraRulesEncryptionKey == null ? 0 : yaraRulesEncryptionKey.hashCode());
        result = 31 * result + (awsOddBucketName == null ? 0 : awsOddBucketName.hashCode());
        result = 31 * result + (clipboardProtectionEnabled ? 1 : 0);
        result = 31 * result + (screenshotProtectionEnabled ? 1 : 0);
        // Intermediate products overflow and wrap in int arithmetic, which throws nothing and is
        // acceptable for a hash.
        return result;
    }

    public final int getGeoLocationValidTimeMin() {
        return geoLocationValidTimeMin;
    }

    public final long getDynamicConfigurationInterval() {
        return dynamicConfigurationInterval;
    }

    /**
     * Returns the value of get_threat_factors_limit, or 0 when the key was absent.
     */
    public final int getThreatFactorsLimit() {
        return threatFactorsLimit;
    }

    public final int getKeepAliveMinimumInterval() {
        return keepAliveMinimumInterval;
    }

    public final long getMitmConnectivityGracePeriod() {
        return mitmConnectivityGracePeriod;
    }

    public final long getMitmScheduleInterval() {
        return mitmScheduleInterval;
    }

    public final boolean isScreenshotProtectionEnabled() {
        return screenshotProtectionEnabled;
    }

    /**
     * Returned as the raw int from JSON; its encoding is not interpreted here.
     */
    public final int getSecurityPatchMaxDateAllowed() {
        return securityPatchMaxDateAllowed;
    }

    public final long getSendDeviceInfoInterval() {
        return sendDeviceInfoInterval;
    }

    /**
     * Null when server_api_source was absent; toString labels it serverAPISource.
     */
    public final String getServerApiSource() {
        return serverApiSource;
    }

    public final boolean isShouldCheckBluetoothPairing() {
        return shouldCheckBluetoothPairing;
    }

    public final boolean isShouldDetectArpPoisoning() {
        return shouldDetectArpPoisoning;
    }

    /**
     * Labels are fixed strings that do not always match the field names, for example
     * threatFactorsLimit prints as getThreatFactorsLimit and appCertificate as appCertHash, so any
     * text that parses this output must use these labels.
     */
    @Override
    public String toString() {
        // The encryption key shows as null when unset and as four asterisks otherwise, whatever
        // its length, while every other field, appCertificate included, prints in full.
        return "SDKDeviceConfiguration{"
                + "lastModifiedTime="
                + lastModifiedTime
                + ", shouldDetectBlueborneVulnerability="
                + shouldDetectBlueborneVulnerability
                + ", detectionsAndroid="
                + detectionsAndroid
                + ", captiveCacheTimeMillis="
                + captiveCacheTimeMillis
                + ", isArpHighSensitivity="
                + isArpHighSensitivity
                + ", externalSites="
                + externalSites
                + ", getThreatFactorsLimit="
                + threatFactorsLimit
                + ", veritymodeChangeThreshold="
                + veritymodeChangeThreshold
                + ", getThreatsInterval="
                + threatsInterval
                + ", mitmConnectivityGracePeriod="
                + mitmConnectivityGracePeriod
                + ", wakeUpWithLocalSchedulerIos="
                + wakeUpWithLocalSchedulerIos
                + ", shouldDetectRootAdvanced="
                + shouldDetectRootAdvanced
                + ", resetRootDmverityIds="
                + resetRootDmverityIds
                + ", getDynamicConfigurationInterval="
                + dynamicConfigurationInterval
                + ", resetRootStateIds="
                + resetRootStateIds
                + ", shouldCheckBluetoothPairing="
                + shouldCheckBluetoothPairing
                + ", geoLocationValidTimeMin="
                + geoLocationValidTimeMin
                + ", bulkCountThreshold="
                + bulkCountThreshold
                + ", enableIosProfileProtection="
                + enableIosProfileProtection
                + ", bulkTimeThreshold="
                + bulkTimeThreshold
                + ", getNetworkInspectionEventsInterval="
                + networkInspectionEventsInterval
                + ", detectionTypes="
                + detectionTypes
                + ", mitmScheduleInterval="
                + mitmScheduleInterval
                + ", mitmRequestTimeout="
                + mitmRequestTimeout
                + ", securityPatchMaxDateAllowed="
                + securityPatchMaxDateAllowed
                + ", sendDeviceInfoInterval="
                + sendDeviceInfoInterval
                + ", arpRecordLifetimeMillis="
                + arpRecordLifetimeMillis
                + ", shouldDetectArpPoisoning="
                + shouldDetectArpPoisoning
                + ", bulkModeInterval="
                + bulkModeInterval
                + ", serverAPISource="
                + serverApiSource
                + ", keepAliveMinimumInterval="
                + keepAliveMinimumInterval
                + ", yaraRulesEncryptionKey="
                + (yaraRulesEncryptionKey == null ? null : "****")
                + ", awsOddBucketName="
                + awsOddBucketName
                + ", clipboardProtectionEnabled="
                + clipboardProtectionEnabled
                + ", screenshotProtectionEnabled="
                + screenshotProtectionEnabled
                + ", appCertHash="
                + appCertificate
                + "}";
    }

    public final boolean isShouldDetectBlueborneVulnerability() {
        return shouldDetectBlueborneVulnerability;
    }

    public final boolean isShouldDetectRootAdvanced() {
        return shouldDetectRootAdvanced;
    }

    public final long getVeritymodeChangeThreshold() {
        return veritymodeChangeThreshold;
    }

    /**
     * Returns the key unmasked, unlike toString, so logging this value directly bypasses the
     * masking.
     */
    public final String getYaraRulesEncryptionKey() {
        return yaraRulesEncryptionKey;
    }

    public final boolean isArpHighSensitivity() {
        return isArpHighSensitivity;
    }
}
