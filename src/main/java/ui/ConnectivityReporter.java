/*
 * Classifies the device's current network and records a connectivity sample. For a mobile network,
 * reportNetworkState picks GPRS. For Wi-Fi, it saves the connected Wi-Fi info and finds the scan
 * result whose BSSID matches the connected access point to decide between secured and non-secured.
 * The recorded sample is the type string from getNetworkType, and it is written even when no
 * network info is given.
 */
package ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.Utils;

import java.util.List;

import app.logging2.SbmLogger;

public class ConnectivityReporter {
    private final Utils utils;
    private final WifiManager wifiManager;
    private CommonUtils commonUtils;

    public ConnectivityReporter(Utils utils, WifiManager wifiManager, CommonUtils commonUtils) {
        this.utils = utils;
        this.wifiManager = wifiManager;
        this.commonUtils = commonUtils;
    }

    /**
     * A null info is recorded as NONE rather than being passed to networkTypeToString.
     */
    private String getNetworkType(NetworkInfo networkInfo) {
        if (networkInfo == null)
            return "NONE";
        return utils.networkTypeToString(networkInfo.getType());
    }

    /**
     * True when the scan result's capabilities string contains WEP, PSK or EAP anywhere as a
     * substring; for example "[WPA2-PSK-CCMP]" matches PSK. The loop returns on the first hit, so
     * the order of the checks does not change the result.
     */
    public static boolean isSecured(ScanResult scanResult) {
        final String securityModes[] = { "WEP", "PSK", "EAP" };
        String cap = scanResult.capabilities;

        for (int i = securityModes.length - 1; i >= 0; i--) {
            if (cap.contains(securityModes[i])) {
                return true;
            }
        }

        return false;
    }

    public void reportNetworkState(NetworkInfo networkInfo) {
        if (networkInfo != null) {

            ConnectionType conType = ConnectionType.UnknownType;
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    conType = ConnectionType.GPRS;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    List<ScanResult> scanRes = null;
                    // If the scan lookup fails, the failure is logged with the device type and
                    // scanRes stays null, which is then treated as non-secured Wi-Fi.
                    try
                    {
                        scanRes = this.wifiManager.getScanResults();
                    }
                    catch (Exception ex)
                    {
                        SbmLogger.logErrorWithException(String.format("error happend on: %s",
                                this.commonUtils.getDeviceType()), ex);
                    }

                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // Saved before any scan matching, so it happens even when the scan lookup
                    // failed.
                    this.utils.saveLastConnectedWifiNetworks(wifiInfo);
                    if(scanRes == null) {
                        conType =  ConnectionType.NonSecuredWifi;
                    }else {
                        // If no result shares the connected BSSID, conType stays UnknownType; if
                        // several do, the last one decides.
                        for (ScanResult sr : scanRes) {
                            if (sr != null && wifiInfo != null) {
                                if (sr.BSSID.equals(wifiInfo.getBSSID())) {
                                    SbmLogger.logInfo("Connected to " + sr.BSSID);
                                    if(isSecured(sr)){                                        conType = ConnectionType.SecuredWifi;
                                    }else {
                                        conType = ConnectionType.NonSecuredWifi;
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            }
        else {
            SbmLogger.logWarning("Network info is null !");
        }
        // Runs for both branches, so a null info still produces a sample.
        utils.saveConnectivitySample(getNetworkType(networkInfo));
    }
}
