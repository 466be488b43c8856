package com.gallarix.core.configuration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallarix.core.shared.model.LeanDeviceConfiguration;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import okhttp3.HttpUrl;

public class VPNSettings {
    private static final String QUERY_DEVICE_HASH = "device_hash";
    public static final String HEADER_SBM_API_KEY = "X-sbm-api-key";

    public static String URL_QUERY_APPS_TO_UPLOAD = "device-registration/v1/device_app/query_apps_to_upload";
    public static String URL_GET_UPLOAD_APP_URL = "/device-registration/v1/device_app/get_upload_app_url";
    public static String URL_INSERT_PROPERTIES = "device-registration/v1/insert_device_properties";
    public static String URL_REPORT_ALERT = "device-registration/v1/report_alert";
    public static String URL_VERIFY_BEFORE_UPLOAD_APP = "/device-registration/v1/device_app/verify_before_upload_app";
    public static final String URL_INSERT_DEVICE_DETECTED_ATTR = "/device-registration/v1/insert_device_detected_attributes";
    public static String URL_UPDATE_PUSH_TOKEN = "device-registration/v1/change_gcm";
    public static String URL_UPDATE_APPLIST = "device-registration/v1/update_app_list";
    static String URL_KEEP_ALIVE = "device-registration/v1/device_keep_alive";


    /**
     * "https" applies for the no-arg constructor and for stored JSON that lacks "http". The
     * lean-configuration constructor overwrites it with whatever that configuration holds.
     */
    @Expose
    @SerializedName("http")
    private String mHttp = "https";
    @Expose
    @SerializedName("uploadServer")
    private String mUploadServer;

    @Expose
    @SerializedName("_hashedDeviceId")
    private String mHashedDeviceId;

    public VPNSettings() {
    }

    public VPNSettings(LeanDeviceConfiguration leanDeviceConfiguration) {
        this.mHttp = leanDeviceConfiguration.getHttp();
        this.mUploadServer = leanDeviceConfiguration.getUploadServer();
        this.mHashedDeviceId = leanDeviceConfiguration.getHashedDeviceId();
    }

    /**
     * Returns the first dot-separated label, for example "eu1.gw.example.com" gives "eu1". A
     * string made only of dots splits to zero parts and returns null. A null argument throws.
     */
    private String getRealTimeDomain(String upload_server) {
        String[] parts = upload_server.split("\\.");

        if (parts.length > 0) {
            return parts[0];
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VPNSettings that = (VPNSettings) o;

        // All three fields must be non-null here and in hashCode, or comparison throws
        // NullPointerException.
        if (!mUploadServer.equals(that.mUploadServer)) return false;
        if (!mHttp.equals(that.mHttp)) return false;
        return mHashedDeviceId.equals(that.mHashedDeviceId);

    }

    /**
     * This short form always includes the device_hash query parameter.
     */
    String formatGwUrl(String url) {
        return formatGwUrl(url, true);
    }

    String formatGwUrl(String url, boolean includeHash) {
        return formatGwUrl(url, includeHash, null);
    }

    /**
     * deviceHash and apiClassName are inserted as given, so they must already be URL-safe.
     */
    public String getApiUrl(String deviceHash, String apiClassName) {
        return String.format(mHttp + "://%s/device-registration/v1/api?device_hash=%s&apiClass=%s",
                mUploadServer, deviceHash,
                apiClassName);
    }

    public String getMultipartApiUrl(String deviceHash, String apiClassName) {
        return String.format(mHttp + "://%s/device-registration/v1/api/multipart?device_hash=%s&apiClass=%s",
                mUploadServer, deviceHash,
                apiClassName);
    }

    /**
     * @param hashedDeviceId
     * @return the real time report url, built from the first label of the upload server
     */
    public String getRealTimeReportUrl(String hashedDeviceId) {
        return String.format(mHttp + "://%s-props.gateway.example/reports?device_hash=%s", getRealTimeDomain(mUploadServer),
                hashedDeviceId);
    }

    public String getDeviceStatisticsUrl(String deviceHash,
                                         String deviceId,
                                         String managementId,
                                         String severity,
                                         String category,
                                         String eventName,
                                         String props,
                                         String error) {
        // props is appended raw after "&", so it must already be an encoded "k=v&k2=v2" fragment.
        // Null or empty props and error add nothing.
        final String URL_DEVICE_STATISTICS =
                mHttp + "://%s/device-registration/v1/device-statistics?device_hash=%s&deviceId=%s&managementId=%s&severity=%s&category=%s&event=%s";
        String baseUrl = String.format(URL_DEVICE_STATISTICS, mUploadServer, deviceHash,
                deviceId, managementId, severity, category, eventName);
        StringBuilder httpRequest = new StringBuilder(baseUrl);
        if (StringUtils.isNotEmpty(props)) {
            httpRequest.append("&");
            httpRequest.append(props);
        }
        if (StringUtils.isNotEmpty(error)) {
            httpRequest.append("&error=");
            httpRequest.append(error);
        }

        return httpRequest.toString();
    }

    public String getUrlSharingUrl() {
        return formatGwUrl("/device-registration/v1/device_event");
    }

    public String getUpdatePolicyMetaDataUrl(String deviceHash) {
        return mHttp + "://" + mUploadServer + "/device-registration/v1/update_policy_meta_data?device_hash=" + deviceHash;
    }

    public String getCertificateSignUrl(String hashedDeviceId) {
        return mHttp + "://" + mUploadServer + "/device-registration/v1/certificate_sign?device_hash=" + hashedDeviceId;
    }

    /**
     * Uses the stored hashed id, unlike most builders here, which take the hash as an argument.
     */
    public String getAppAnalysisUrl(String sha256) {
        return String.format("%s://%s/device-registration/v1/analysis-result/result?sha256=%s&device_hash=%s",
                mHttp,
                mUploadServer, sha256, mHashedDeviceId);
    }

    /**
     * @return the current upload server that the device is using
     */
    public String getGwServer() {
        return mUploadServer;
    }

    public String getHashedDeviceId() {
        return mHashedDeviceId;
    }

    /**
     * @return the URL scheme used to reach the upload server
     */
    public String getHttp() {
        return mHttp;
    }

    public String getKeepAliveUrl() {
        return formatGwUrl(URL_KEEP_ALIVE);
    }

    public String getAppsUploadUrl(String deviceHash) {
        return String.format(mHttp + "://%s/device-registration/v1/app/upload_app?%s=%s",
                mUploadServer, QUERY_DEVICE_HASH,
                deviceHash);
    }

    public String getVpnDetailsUrl() {
        return String.format("%s://%s/device-registration/v1/radius-admin/credentials/", mHttp, mUploadServer);
    }

    public String getSbmUpgradeInfoUrl(String deviceHash) {
        return String.format("%s://%s/device-registration/v1/sbm_upgrade_info?device_hash=%s", mHttp, mUploadServer, deviceHash);
    }

    public String getDemoFinishedUrl(String deviceHash) {
        return String.format(mHttp + "://%s/device-registration/v1/onboarding_trial_finished?device_hash=%s", mUploadServer, deviceHash);
    }

    public String getLogsUploadingUrl(String deviceHash) {
        return String.format(mHttp + "://%s/device-registration/v1/upload_logs?device_hash=%s",
                mUploadServer, deviceHash);
    }

    public String getDexData(String hashDeviceId) {
        return String.format(mHttp + "://%s/device-registration/v1/dex-data?device_hash=%s", mUploadServer, hashDeviceId);

    }

    public String getSyncThreatFactorsUrl(String hashDeviceId) {
        return String.format(mHttp + "://%s/device-registration/v1/sync_threat_factors?device_hash=%s", mUploadServer, hashDeviceId);
    }

    public String getSamplingUploadUrl(String hashDeviceId, String sampleType) {
        return String.format(mHttp + "://%s/device-registration/v1/sampling?device_hash=%s&sample_type=%s", mUploadServer, hashDeviceId, sampleType);
    }

    public String getStorageInfoUrl(String hashDeviceId) {

        return String.format(mHttp + "://%s/device-registration/v1/policy/storage_info?device_hash=%s", mUploadServer, hashDeviceId);
    }

    /**
     * Combines the same three fields as equals. Keep both methods in step when fields change.
     */
    @Override
    public int hashCode() {
        int result = mUploadServer.hashCode();
        result = 31 * result + mHttp.hashCode();
        result = 31 * result + mHashedDeviceId.hashCode();
        return result;
    }

    /**
     * Changes a field used by equals and hashCode, so instances held in hash-based collections
     * must not be updated this way.
     */
    void setUploadServer(String uploadServer) {
        mUploadServer = uploadServer;
    }

    @Override
    public String toString() {
        return "VPNSettings{" +
                "mUploadServer='" + mUploadServer + '\'' +
                ", mHttp='" + mHttp + '\'' +
                ", mHashedDeviceId='" + mHashedDeviceId + '\'' +
                '}';
    }

    /**
     * device_hash, when requested, is passed to the builder before any params entries, which
     * follow the map's iteration order. A null params adds no entries.
     */
    String formatGwUrl(String url, boolean includeHash, Map<String, String> params) {
        HttpUrl.Builder builder = new HttpUrl.Builder()
                .v(mHttp)
                .m(mUploadServer)
                .c(url);

        if (includeHash) {
            builder.d(QUERY_DEVICE_HASH, mHashedDeviceId);
        }

        if (params != null) {
            for (Map.Entry<String, String> entrySet : params.entrySet()) {
                builder.d(entrySet.getKey(), entrySet.getValue());
            }
        }

        return builder.g().toString();
    }

}
