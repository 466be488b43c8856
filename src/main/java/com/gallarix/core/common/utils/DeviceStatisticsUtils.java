/*
 * Turns failures into statistics events. sendUploadAPKEvent tags a throwable with high severity
 * and the APK category. The private overload reduces the throwable to a short root-cause message
 * through Utils. The protected five-string sendStatistics then receives that message, and
 * subclasses can override it.
 */
package com.gallarix.core.common.utils;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.configuration.VPNSettingsProvider;

public class DeviceStatisticsUtils {


    /**
     * Short severity codes passed as the first argument of sendStatistics; only SEVERITY_HIGH is
     * used in this class.
     */
    public static final String SEVERITY_NONE = "NN";
    public static final String SEVERITY_INFO = "INFO";
    public static final String SEVERITY_WARNING = "WN";
    public static final String SEVERITY_HIGH = "HI";

    public static final String CATEGORY_APK = "APK";

    /**
     * Must be non-null before any throwable-based event is sent, because the private
     * sendStatistics calls it.
     */
    Utils mUtils;
    DevicePreferences mPersistenceManager;
    ResilientHttpClient mSimpleAjaxUtils;
    VPNSettingsProvider mVPNSettingsProvider;

    /**
     * @param vpnSettingsProvider  - vpn settings provider
     * @param utils                - Utils instance
     * @param simpleAjaxUtils      - ResilientHttpClient instance
     * @param persistenceManager - DevicePreferences instance
     */
    public DeviceStatisticsUtils(VPNSettingsProvider vpnSettingsProvider, Utils utils, ResilientHttpClient simpleAjaxUtils, DevicePreferences persistenceManager) {
        this.mVPNSettingsProvider = vpnSettingsProvider;
        this.mUtils = utils;
        this.mSimpleAjaxUtils = simpleAjaxUtils;
        this.mPersistenceManager = persistenceManager;
    }

    /**
     * @param vpnSettingsProvider  - vpn settings provider
     * @param utils                - Utils instance
     * @param simpleAjaxUtils      - ResilientHttpClient instance
     */
    public DeviceStatisticsUtils(VPNSettingsProvider vpnSettingsProvider, Utils utils, ResilientHttpClient simpleAjaxUtils) {
        // This constructor leaves mPersistenceManager null.
        this.mVPNSettingsProvider = vpnSettingsProvider;
        this.mUtils = utils;
        this.mSimpleAjaxUtils = simpleAjaxUtils;
    }

    protected void sendStatistics(String severity, String category, String type, String subType, String description) {
    }

    private void sendStatistics(String severity, String category, String type, String subType, Throwable throwable) {
        // The throwable is reduced to a short root-cause message by mUtils before it reaches the
        // string overload.
        sendStatistics(severity, category, type, subType, mUtils.getShortRootCauseMessage(throwable));
    }

    public void sendUploadAPKEvent(String type, String subType, Throwable throwable) {
        // Fixes the severity at HI and the category at APK; the caller supplies only type, subType
        // and the cause.
        sendStatistics(SEVERITY_HIGH, CATEGORY_APK, type, subType, throwable);
    }

 }
