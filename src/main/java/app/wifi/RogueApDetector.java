package app.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.GeoLocationUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import org.apache.commons.lang3.StringUtils;
import app.logging2.SbmLogger;

import java.util.HashSet;

/**
 * Check if the current access point is a rogue one.
 * <p>
 * 1. check we are connected to wifi (if not, return false)
 * 2. on API 27 and above, check that we have location permissions (if not, return false)
 * 3. on API 27 and above, check that gps is turned on (if not, return false)
 * 4. get current ssid (if not in corporate ssid list, return false)
 * 5. get the external ip address (if empty, return false)
 * 6. check if this ip is on the list of corporate external ips (if it is, return false)
 * 7. if not, report that a rogue ap was detected (return true)
 */
public class RogueApDetector {

    private final DevicePreferences prefs;
    private final NetworkUtils networkUtils;
    private final GeoLocationUtils geoLocationUtils;
    private final WifiManager wifiManager;
    private final Utils utils;

    public RogueApDetector(DevicePreferences prefs, GeoLocationUtils geoLocationUtils, NetworkUtils networkUtils, WifiManager wifiManager, Utils utils) {
        this.prefs = prefs;
        this.geoLocationUtils = geoLocationUtils;
        this.networkUtils = networkUtils;
        this.wifiManager = wifiManager;
        this.utils = utils;
    }

    private String buildDetailsJson(String ip, String ssid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ip", ip);
        jsonObject.addProperty("ssid", ssid);
        return jsonObject.toString();
    }

    /**
     * Never throws. Every skip, empty value and exception gives (false, null). Only an external IP
     * outside the corporate set, seen on a corporate SSID, gives true with JSON of "ip" and
     * "ssid".
     */
    public Pair<Boolean, String> detectRogueAp() {
        try {
            SbmLogger.logInfo("Running rogue ap detection");

            if (!utils.isWifiConnected()) {
                SbmLogger.logWarning("Wifi is not connected, skipping ap detection");
                return Pair.create(false, null);
            }

            // Below API 27 neither location permission nor GPS is checked.
            if (utils.isAndroidVersionGreaterOrEqualTo(Build.VERSION_CODES.O_MR1)) {
                if (!geoLocationUtils.isPermissionGranted()) {
                    SbmLogger.logWarning("no location permissions, skipping ap detection");
                    return Pair.create(false, null);
                }

                if (geoLocationUtils.isGpsOff()) {
                    SbmLogger.logWarning("no gps, skipping ap detection");
                    return Pair.create(false, null);
                }
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = networkUtils.getConnectedWifiSsid(wifiInfo);
            SbmLogger.logInfo("found ssid: " + ssid);

            // The SSID must match a set entry exactly, in the same form that getConnectedWifiSsid
            // returns. A null set would throw inside the try block and end as no detection.
            HashSet<String> corporateSSIDs = prefs.getStringSet(DevicePreferences.StringSettingKey.ROGUE_ACCESS_CORPORATE_SSIDS);
            if (corporateSSIDs.contains(ssid)) {
                // The external IP is fetched only for corporate SSIDs, so other networks never
                // trigger the lookup.
                String currentIpAddress = networkUtils.getExternalIp();

                SbmLogger.logInfo(String.format("got %s for ssid: %s", currentIpAddress, ssid));

                if (StringUtils.isNotEmpty(currentIpAddress)) {
                    HashSet<String> corporateIpAddresses = prefs.getStringSet(DevicePreferences.StringSettingKey.ROGUE_ACCESS_CORPORATE_EXTERNAL_IPS);
                    // An empty corporate IP set reports every non-empty external IP seen on a
                    // corporate SSID.
                    if (!corporateIpAddresses.contains(currentIpAddress)) {
                        SbmLogger.logWarning("Rogue AP is detected");

                        return Pair.create(true, buildDetailsJson(currentIpAddress, ssid));
                    }
                } else {
                    SbmLogger.logWarning("got empty or null ip");
                }
            }
        } catch (Exception e) {
            SbmLogger.logWarningWithException("Error in rogue ap detection", e);
        }

        return Pair.create(false, null);
    }
}
