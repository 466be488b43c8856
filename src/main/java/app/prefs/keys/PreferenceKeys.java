/*
 * Holds the string names under which settings and state are stored, with general keys at top level
 * and two nested classes for per-check settings and permission states. Each field is a public
 * static String that is not final, so it is not a compile-time constant and can be reassigned at
 * runtime, changing the key for every later reader.
 */
package app.prefs.keys;

public class PreferenceKeys {

  public static String PREFERENCES_NAME = "ZoneAlarm";
  /**
   * A key is matched by its exact string, so editing a value here points callers at a different
   * entry, while renaming the field alone does not.
   */
  public static String RECENT_VERSION_CODE = "RecentVersionCode";
  public static String UPDATE_PRIORITY = "UpdatePriority";

  public static String DEVICE_ID_KEY = "DeviceIdKey";

  public static String NOTIFICATIONS_ENABLED_KEY = "NotificationsEnabledKey";
  public static String BACKGROUND_SCANS_ENABLED_KEY = "BackgroundScansEnabledKey";

  public static String LOCATION_PERMISSION_SHOW_AGAIN= "LocationPermissionShowAgain";
  public static String READ_EXTERNAL_STORAGE_PERMISSION_SHOW_AGAIN= "ReadExternalStoragePermissionShowAgain";

  public static String SHOULD_SHOW_TUTORIAL= "shouldShowTutorial";

  public static String AUTH_TOKEN= "ZaToken";
  public static String REFRESH_TOKEN= "ZaReToken";
  public static String USER_NAME= "ZaUserName";

  public static String TOTAL_SAFE_APK_FILES_KEY= "TotalSafeApkFilesKey";
  public static String START_SCAN_AFTER_TUTORIAL= "startScanAfterTutorial";

  public static String TEMP_LICENSE_STATE_KEY= "TempLicenseStateKey";
  public static String TEMP_LICENSE_KEY= "TempLicenseKey";

  public static String SHOW_CLIENT_CONSENT_PAGE= "ShowClientConsentPage";
  public static String USER_EMAIL= "UserEmail";

  public static String ACTIVATION_CODE_FROM_INSTALL_KEY= "ActivationCodeFromInstallKey";
  public static String PARTNER_ID_KEY= "PartnerIdKey";

  public static String ROOT_STATE= "RootState";
  public static String UNKNOWN_SOURCES= "UnknownSources";
  public static String USB_DEBUGGING_STATE= "UsbDebuggingState";
  public static String ACHILLES_VULNERABILITY= "AchillesVulnerability";
  public static String APP_CERTIFICATE_REPACKAGED= "AppCertificateRepackaged";
  public static String WIFI_CONNECTIVITY_CHANGED_NOTIFICATION_ID= "wifiConnectivityChangedNotificationId";
  public static String CURRENT_NETWORK_ONGOING_IDENTIFIER= "currentNetworkOngoingIdentifier";
  public static String CURRENT_NETWORK_ONGOING_TIME= "currentNetworkOngoingTime";
  public static String PARTNER_ACTIVATION_STATE_FOR_TRACKER= "partnerActivationStateForTracker";
  public static String URL_FILTERING_IS_ON= "urlFilteringIsOn";
  public static String VPN_INSPECTION_IS_CONNECTED= "vpnInspectionIsConnected";
  public static String NATIVE_LOAD_FAILED= "nativeLoadFailed";
  public static String LOOPBACK_DETECTED= "loopbackDetected";
  public static String SUMMARY_NOTIFICATION_ENABLED= "SummaryNotificationEnabled";
  public static String DAY_AND_TIME_MODEL_IN_MILLIS= "DayAndTimeModelInMillis";

  public static String INSTALL_REFERRER_RETRIES_START_TIME= "InstallReferrerRetriesStartTime";
  /**
   * Stored strings here differ from the field names; the value, not the field name, identifies the
   * entry, so search by value when tracing stored data.
   */
  public static String INSTALL_REFERRER_RETRY_COUNT= "CountNumberOfRetriesInstallReferrerRegistration";
  public static String INSTALL_REFERRER_INTERVAL_RETRY_COUNT= "CountNumberIntervalRetriesInstallReferrerRegistration";

  public static String DISPLAY_APP_UI_FOR_FIRST_TIME_TIME= "DisplayAppUiForFirstTimeTime";

  public static String MOENGAGE_UNIQUE_ID= "MoEngageUniqueId";

  public static String ADJUST_AD_ID= "AdjustAdId";

  /**
   * Lookups match the exact value, so the spelling of the string, not of the field, decides which
   * entry is used.
   */
  public static String SPECIFIC_CARRIER= "SpecificCarreir";


  /**
   * Setting keys nested apart from the top-level keys; being a static nested class, it is reached
   * as PreferenceKeys.SettingKeys without any outer instance.
   */
  public static class SettingKeys {

    public static String MUTE_SHARED_PREFERENCES_KEY = "MuteSharedPreferencesKey";
    public static String ROOT_KEY = "RootKey";
    /**
     * Field name and stored string differ here; code reading the stored data matches on the
     * string.
     */
    public static String STAGE_FRIGHT_KEY = "PriviRixKey";
    public static String APP_MUTE_KEY_PREFIX = "AppMuteKeyPrefix";
    public static String APK_FILE_MUTE_KEY_PREFIX = "ApkFileMuteKeyPrefix";
    public static String UNKNOWN_SOURCES_KEY = "UnknownSourcesKey";
    public static String USB_DEBUGGING_KEY = "USBDebuggingKey";
    public static String WIFI_ENCRYPTION_KEY = "WifiEncryptionKey";
    public static String STORAGE_PERMISSION_KEY = "StoragePermissionKey";
    public static String RANSOMWARE_KEY = "RansomewareKey";
    public static String VPN_KEY = "VpnKey";
    public static String ACHILLES_VULNERABILITY_KEY = "AchillesVulnerabilityKey";
    public static String APP_CERTIFICATE_REPACKAGED_KEY = "AppCertificateRepackagedKey";
    public static String CA_CERTIFICATE_KEY = "CaCertificateKey";
  }



  /**
   * Permission state keys kept apart from the setting keys above; also static, so no outer
   * instance is needed.
   */
  public static class PermissionKeys {

    public static String STORAGE_PERMISSION_STATE = "StoragePermissionState";
    public static String LOCATION_PERMISSION_STATE = "LocationPermissionState";
  }
}
