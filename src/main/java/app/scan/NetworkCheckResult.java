/*
 * Snapshot of one network check: the three attack flags, the connected network's name, BSSID, a
 * coarse encryption class, the network kind and the check time in seconds. create picks the Wi-Fi
 * or mobile constructor from the connection type and returns null for anything else. The Wi-Fi
 * path reads the SSID with a fallback name source and grades encryption from scan results or,
 * failing that, from configured networks. One result is persisted as a Base64 serialized string in
 * shared preferences and mirrored in a static cache that getInstance, saveToPreferences and
 * clearCache keep in step; reportEvents records install and threat events.
 */
package app.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import de.telekom.protectmobile.R;

import alerts.AppHelper;
import alerts.NetworkNameProvider;
import alerts.PermissionHelper;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.store.EventDbHelper;

import java.io.Serializable;
import java.util.List;

public class NetworkCheckResult implements Serializable {
    /**
     * Shared-preferences key for the serialized last result, in the same preferences file that
     * LicenseInfo uses.
     */
    private static String lastCheckResultKey = "LastCheckResultKey";

    /**
     * Values stored in networkType; they differ from the 0 and 1 connection codes that create
     * switches on.
     */
    public static int mobileType = 2;
    public static int wifiType = 3;

    /**
     * Process-wide copy of the last saved or loaded result, shared by every caller of getInstance.
     */
    private static NetworkCheckResult cachedInstance;
    private String bssid; //only for Wifi.  if null then Mobile is connected
    /**
     * Mapped class from mapEncryption: 0 unknown, 1 open, 2 encrypted; mobile results keep the
     * default 0.
     */
    private int encryption;
    private String networkName; //SSID/Name
    private Long timestamp; //in seconds
    private boolean usedFallbackSsid;
    private int networkType;
    private CheckResultStatus status;

    //create this constructor when the result is for Wifi
    private NetworkCheckResult(boolean isCertificatePinningResult, boolean isSslStrippingResult, boolean isArpPoisonResult,
                               Context ctx, NetworkNameProvider networkNameProvider, PermissionHelper permissionHelper) {
        // Chains to the base constructor for status and timestamp first. usedFallbackSsid is reset
        // before resolveSsid because that method sets it as a side effect, and bssid is assigned
        // before getWifiEncryption because it is passed in as the match key.
        this(isCertificatePinningResult, isSslStrippingResult, isArpPoisonResult);
        FileLogger.info("Create network result for Wifi");
        usedFallbackSsid = false;
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        this.networkType = wifiType;
        this.bssid = connectionInfo.getBSSID();
        this.networkName = resolveSsid(connectionInfo, networkNameProvider);
        this.encryption = mapEncryption(getWifiEncryption(bssid, wifiManager, permissionHelper));
    }

    //create this constructor when the result is for Mobile
    private NetworkCheckResult(boolean isCertificatePinningResult, boolean isSslStrippingResult, boolean isArpPoisonResult,
                               TelephonyManager manager) {
        // Mobile results have a null bssid and encryption 0; the operator name serves as both
        // network name and event identifier.
        this(isCertificatePinningResult, isSslStrippingResult, isArpPoisonResult);
        FileLogger.info("Create network result for Mobile");

        this.networkType = mobileType;
        this.bssid = null;
        this.networkName = manager.getNetworkOperatorName();
    }

    private NetworkCheckResult(boolean isCertificatePinningResult, boolean isSslStrippingResult, boolean isArpPoisonResult) {
        this.status = new CheckResultStatus(isCertificatePinningResult, isSslStrippingResult, isArpPoisonResult);
        // Wall-clock seconds; describeAge compares the current time against this value.
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    public static NetworkCheckResult create(boolean isCertificatePinningResult, boolean isSslStrippingResult, boolean isArpPoisonResult,
                                            Context ctx, AppHelper appHelper, NetworkNameProvider networkNameProvider, PermissionHelper permissionHelper) {
        NetworkCheckResult instance = null;
        // Connection codes: 0 mobile, 1 Wi-Fi; any other code yields null, so callers must handle
        // a null result.
        int connectedNetworkType = appHelper.getNetworkType();
        switch (connectedNetworkType)
        {
            case 0: // mobile
                TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                instance = new NetworkCheckResult(isCertificatePinningResult, isSslStrippingResult, isArpPoisonResult, manager);
                break;
            case 1: // wifi
                instance = new NetworkCheckResult(isCertificatePinningResult, isSslStrippingResult, isArpPoisonResult, ctx, networkNameProvider, permissionHelper);
                break;
            default:
                FileLogger.warn("CheckResult createNewInstance - Network is not WiFi/Mobile, returning null");
                instance = null;
                break;
        }
        return instance;
    }

    /**
     * Returns the SSID with every double quote removed, e.g. "Home" in quotes becomes Home. On SDK
     * versions above 26 it takes the provider's name instead when the provider says to skip the
     * lookup, or when the system reports <unknown ssid>; either way usedFallbackSsid becomes true.
     */
    private String resolveSsid(final WifiInfo connectionInfo, final NetworkNameProvider networkNameProvider) {
        String unformattedWifiName;
        String wifiName = "";

        if (AppHelper.getSdkVersion() > 26) {
            if (networkNameProvider.shouldSkipNameLookup()) {
                wifiName = networkNameProvider.getNetworkName();
                usedFallbackSsid = true;
                FileLogger.info("CheckResult - android O (wifi: " + wifiName + ")");
            } else {
                unformattedWifiName = connectionInfo.getSSID();
                wifiName = unformattedWifiName.replaceAll("\"", "");
                if ("<unknown ssid>".equals(wifiName)) {
                    final String ssid = networkNameProvider.getNetworkName();
                    wifiName = ssid;
                    usedFallbackSsid = true;
                    FileLogger.info("CheckResult - android O, location permission granted but bssid isn't accessible (wifi: " + wifiName + ")");
                    AppHelper.logNonFatal("User running Android > O and granted location permission but we can't get it's wifi");
                } else {
                    FileLogger.info("CheckResult - Android O, bssid accessible (wifi: " + wifiName + ")");
                }
            }
        } else {
            unformattedWifiName = connectionInfo.getSSID();
            wifiName = unformattedWifiName.replaceAll("\"", "");
            FileLogger.info("CheckResult (wifi: " + wifiName + ")");
        }
        return wifiName;
    }

    /**
     * Returns null when nothing is stored, and also when deserialization or the cast fails, since
     * both sit inside the try and any Exception is only logged.
     */
    private static NetworkCheckResult loadFromPreferences(Context context, AppHelper appHelper) {
        SharedPreferences prefs = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        String lastCheckResultVal = prefs.getString(lastCheckResultKey, null);
        if (lastCheckResultVal == null) {
            FileLogger.info("checkResultFromSharedPreferences, no check result in sharedPreferences, returning null");
            return null;
        }
        NetworkCheckResult checkResultFromSharedPreferences = null;
        try {
            checkResultFromSharedPreferences = (NetworkCheckResult)appHelper.deserializeFromBase64(lastCheckResultVal);
        } catch (Exception ex) {
            FileLogger.error("Error getting checkResultFromSharedPreferences", ex);
        }
        return checkResultFromSharedPreferences;
    }

    /**
     * Loads lazily on first use; a null load is not cached, so later calls read preferences again
     * until a result is saved or found.
     */
    public static NetworkCheckResult getInstance(Context ctx, AppHelper appHelper) {
        if (cachedInstance == null) {
            cachedInstance = NetworkCheckResult.loadFromPreferences(ctx, appHelper);
        }

        return cachedInstance;
    }

    // Maps the raw Wi-Fi encryption code: unknown (5 or -1) -> 0, none (0) -> 1, anything else -> 2
    private int mapEncryption(int encryption) {
        // Scan-based grades map as WPA2 4, WPA 3, WEP 2 and PSK 1 all to 2, and no match 0 to 1;
        // the configured-network path returns 1 for encrypted, giving 2, and 0 for open, giving 1.
        switch (encryption) {
            case 5:
            case -1:
                return 0;

            case 0:
                return 1;

            default:
                return 2;
        }
    }
    /**
     * Returns 5 (unknown) when bssid is null. With location permission it grades the scan entry
     * whose BSSID equals the connected one; if the scan list is null or no entry matches it falls
     * through to the configured-network method, which is also used without permission. A
     * SecurityException there yields 5.
     */
    @SuppressLint("MissingPermission")
    private int getWifiEncryption(String bssid, WifiManager wifiManager, PermissionHelper permissionHelper) {
        int result = 5;

        if (bssid == null) {
            FileLogger.warn("getWiFiEncryption: bssid == null");
            return result;
        }

		boolean locationEnabled = permissionHelper.hasLocationPermission();
		if (locationEnabled) {
			List<ScanResult> scanResults = wifiManager.getScanResults();
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			if (scanResults != null && wifiInfo != null) {
				for (ScanResult scanItem : scanResults) {
					if (scanItem != null) {
						if (bssid.equals(scanItem.BSSID)) {
							int encryption = encryptionFromCapabilities(scanItem);
							FileLogger.info("getWiFiEncryption - wifiEncryption: " + encryption);
							return encryption;
						}
					}
				}
			}
			FileLogger.debug("Probably location services is off");
		} else {
			FileLogger.info("Location is not approved, using alternate method");
		}

        try {
            return getWifiEncryptionAlternate(wifiManager);
        } catch (SecurityException ex) {
            FileLogger.warn("getWiFiEncryption: failed", ex);
            return result;
        }
    }

    /**
     * Tries tokens in a fixed order and returns on the first hit; WPA2 must come before WPA
     * because the string WPA2 also contains WPA, so [WPA2-PSK-CCMP][ESS] gives 4, not 3. PSK
     * reaches the default branch and gives 1; no token or null capabilities gives 0.
     */
    private static int encryptionFromCapabilities(ScanResult scanItem) {
        String[] authentications = {"WPA2", "WPA", "WEP", "PSK"};
        for (String auth : authentications) {
            if (scanItem.capabilities != null && scanItem.capabilities.contains(auth)) {
                switch (auth) {
                    case "WPA2":
                        return 4;
                    case "WPA":
                        return 3;
                    case "WEP":
                        return 2;
                    default:
                        return 1;
                }
            }
        }
        return 0;
    }

    // Falls back to the configured networks to tell whether the current one is encrypted
    private int getWifiEncryptionAlternate(WifiManager wm) {
        // Only the first configuration whose status is CURRENT decides the result: null from
        // hasEncryption2 gives 5, true gives 1, false gives 0. No list or no current entry gives
        // 5.
        int resultStatus = 5;

        List<WifiConfiguration> list = wm.getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration config : list) {
                if (config != null ) {
                    if (config.status == WifiConfiguration.Status.CURRENT) {
                        Boolean hasEncryption = hasEncryption2(config);
                        if (hasEncryption == null) {
                            FileLogger.info("getWifiEncryptionAlternateMethod - null");
                            return resultStatus;
                        } else if (hasEncryption == Boolean.TRUE) {
                            FileLogger.info("getWifiEncryptionAlternateMethod - true");
                            return 1;
                        } else if (hasEncryption == Boolean.FALSE) {
                            FileLogger.info("getWifiEncryptionAlternateMethod - false");
                            return 0;
                        }
                    }
                }
            }
        }
        FileLogger.info("getWifiEncryptionAlternateMethod - no data");
        return resultStatus;
    }

    /**
     * allowedKeyManagement is a BitSet; a set NONE bit means the network allows open key
     * management, so encryption is its negation. Any exception while reading it, or a null config,
     * gives null.
     */
    private Boolean hasEncryption2(WifiConfiguration config) {

        FileLogger.info("hasEncryption()");
        if (config != null) {
            try {
                Boolean noneConfiguration = config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE);
                FileLogger.info("noneConfiguration: " + noneConfiguration);
                return !noneConfiguration;
            } catch (Exception ex) {
                FileLogger.error("hasEncryption Exception: " + ex.toString());
                return null;
            }
        } else {
            FileLogger.info("config is null");
            return null;
        }
    }

    /**
     * Clears both the in-memory cache and the stored string; putting null removes the key, so the
     * next getInstance returns null.
     */
    public static void clearCache(Context ctx) {
        cachedInstance = null;

        ctx.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(lastCheckResultKey, null)
                .commit();
    }

    public boolean getUsedFallbackSsid() {
        return this.usedFallbackSsid;
    }

    //getters
    public String getBssid() {
        return bssid;
    }
    public Long getTimestamp() {
        return timestamp;
    }
    /**
     * secondsAgo holds the current time in seconds. Thresholds are checked from largest to
     * smallest and the first exceeded one wins; a month counts as 28 days. Example: a check 5400
     * seconds old passes none of the checks from two hours up but exceeds timestamp + 3600, giving
     * more_than_one_hour.
     */
    public String describeAge(Context ctx) {
        Long secondsAgo = (System.currentTimeMillis() / 1000);

        Long aMinute = new Long(60);
        Long anHour = aMinute * 60;
        Long aDay = anHour * 24;
        Long aWeek = aDay * 7;
        Long aMonth = aWeek * 4;

        if (secondsAgo > (timestamp + (aMonth))) {
            return ctx.getString(R.string.more_than_month);
        } else if (secondsAgo > (timestamp + (aWeek * 3))) {
            return ctx.getString(R.string.more_than_three_weeks);
        } else if (secondsAgo > (timestamp + (aWeek * 2))) {
            return ctx.getString(R.string.more_than_two_weeks);
        } else if (secondsAgo > (timestamp + aWeek)) {
            return ctx.getString(R.string.more_than_one_week);
        } else if (secondsAgo > (timestamp + (aDay * 6))) {
            return ctx.getString(R.string.more_than_six_days);
        } else if (secondsAgo > (timestamp + (aDay * 5))) {
            return ctx.getString(R.string.more_than_five_days);
        } else if (secondsAgo > (timestamp + (aDay * 4))) {
            return ctx.getString(R.string.more_than_four_days);
        } else if (secondsAgo > (timestamp + (aDay * 3))) {
            return ctx.getString(R.string.more_than_three_days);
        } else if (secondsAgo > (timestamp + (aDay * 2))) {
            return ctx.getString(R.string.more_than_two_days);
        } else if (secondsAgo > (timestamp + aDay)) {
            return ctx.getString(R.string.yesterday);
        } else if (secondsAgo > (timestamp + (anHour * 12))) {
            return ctx.getString(R.string.more_than_twelve_hours);
        } else if (secondsAgo > (timestamp + (anHour * 2))) {
            return ctx.getString(R.string.more_than_few_hours);
        } else if (secondsAgo > (timestamp + (anHour * 1))) {
            return ctx.getString(R.string.more_than_one_hour);
        } else if (secondsAgo > (timestamp + (aMinute * 50))) {
            return ctx.getString(R.string.almost_one_hour);
        } else if (secondsAgo > (timestamp + (aMinute * 30))) {
            return ctx.getString(R.string.about_half_hour);
        } else if (secondsAgo > (timestamp + (aMinute * 2))) {
            return ctx.getString(R.string.few_minutes_ago);
        } else {
            return ctx.getString(R.string.just_now);
        }
    }
    public String getNetworkName() {
        return networkName;
    }
    public CheckResultStatus getStatus() { return status; }
    public int getEncryption() {
        return encryption;
    }
    public boolean isWifi() { return this.networkType == wifiType; }

    /**
     * Serializes the whole object, including its CheckResultStatus, commits synchronously, then
     * makes this instance the cached one so getInstance returns it without reloading.
     */
    public void saveToPreferences(Context ctx, AppHelper appHelper) {
        SharedPreferences prefs = ctx.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
        String s = appHelper.serializeToBase64(this);
        prefs.edit()
                .putString(lastCheckResultKey, s)
                .commit();
        cachedInstance = this;
    }

    /**
     * The install event uses the network name. An attack on any check logs a threat with the value
     * 1, identified by BSSID on Wi-Fi and by the network name on mobile.
     */
    public void reportEvents(boolean shouldLogInstallEvent, EventDbHelper eventDbHelper) {
        if (shouldLogInstallEvent) {
            eventDbHelper.logInstall(networkName);
        }

        if (status.isAttacked()) {
            FileLogger.info("Adding high network event...");
            String identifier = isWifi() ? bssid : networkName;
            eventDbHelper.logNetworkThreat(1, networkName, identifier);
        }
    }
}
