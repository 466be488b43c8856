/*
 * Detects when the wifi gateway's hardware address changes between visits to the same network, and
 * reports a change that no benign case explains. checkArpPoison first gates on wifi, location
 * permission and supplicant state, then builds a fresh ArpRecord through buildArpRecord. It
 * compares that record with one stored earlier under the same SSID, BSSID and gateway IP, using
 * ArpUtils as the shared record store that all three methods read or prune. The stored record's
 * age is limited by the lifetime from DevicePreferences, which also drives the bulk cleanup in
 * clearOldRecords.
 */
package app.wifi;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Pair;

import clear.AppDataCleaner;
import com.google.gson.JsonObject;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ArpUtils;
import com.gallarix.core.common.utils.GeoLocationUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.shared.model.ArpRecord;
import org.apache.commons.lang3.StringUtils;
import app.logging2.SbmLogger;
import policy.json.JsonMapper;

/**
 * Detects ARP poisoning of the gateway on the connected wifi network.
 * <p>
 * 1. check ssid is same
 * 2. check gateway mac is changed
 * 3. check ap mac is not the new gateway mac
 * 4. check gateway mac vendor is changed (unless the vendor check is skipped)
 * <p>
 * If all above conditions hold, an arp attack is reported.
 */
public class ArpPoisonDetector implements AppDataCleaner {

    private Utils utils;
    private WifiManager wifiManager;
    private ArpUtils arpUtils;
    /**
     * Used only to serialize the old and new records into the attack details string.
     */
    private JsonMapper reporter;
    private DevicePreferences prefs;
    private NetworkUtils networkUtils;
    private GeoLocationUtils geoLocationUtils;


    public ArpPoisonDetector(
            WifiManager wifiManager,
            Utils utils,
            ArpUtils arpUtils,
            DevicePreferences prefs,
            NetworkUtils networkUtils,
            JsonMapper reporter,
            GeoLocationUtils geoLocationUtils) {
        this.wifiManager = wifiManager;
        this.utils = utils;
        this.arpUtils = arpUtils;
        this.prefs = prefs;
        this.networkUtils = networkUtils;
        this.reporter = reporter;
        this.geoLocationUtils = geoLocationUtils;
    }

    /**
     * Returns a fully filled record or null. Null comes back for null connection info, an empty or
     * fixed-placeholder BSSID, an empty SSID, an empty or placeholder gateway MAC, or any
     * exception, which is logged and swallowed. The caller treats null as nothing to compare.
     */
    private ArpRecord buildArpRecord(WifiInfo connectionInfo) {
        try {
            if (connectionInfo != null) {
                ArpRecord record = new ArpRecord();
                // The timestamp is taken at collection time. It becomes the stored lastUpdate when
                // this record is saved, which isRecentUpdate later measures against.
                record.setLastUpdate(System.currentTimeMillis());

                // Get BSSID (AP MAC)
                String bssid = connectionInfo.getBSSID();
                if (StringUtils.isEmpty(bssid)) {
                    SbmLogger.logWarning("empty bssid");
                    return null;
                }
                // This fixed address is refused like an empty one. Storing it would make every
                // later real address look like a gateway change.
                if ("02:00:00:00:00:00".equals(bssid)) {
                    SbmLogger.logWarning("bad arp ssid: 02:00:00:00:00:00");
                    return null;
                }
                record.setBssid(bssid);

                // Get SSID
                String ssid = networkUtils.getConnectedWifiSsid(connectionInfo);
                if (StringUtils.isEmpty(ssid)) {
                    SbmLogger.logWarning("empty ssid");
                    return null;
                }
                record.setSsid(ssid);

                // Get Gateway info
                String gatewayIp = arpUtils.formatIP(wifiManager.getDhcpInfo().gateway);
                record.setGatewayIp(gatewayIp);

                // Get gateway mac from arp table
                String gatewayMac = arpUtils.getMAC(gatewayIp);
                if (StringUtils.isEmpty(gatewayMac)) {
                    SbmLogger.logWarning("empty mac");
                    return null;
                }

                if ("02:00:00:00:00:00".equals(gatewayMac)) {
                    SbmLogger.logWarning("bad arp mac: 02:00:00:00:00:00");
                    return null;
                }
                record.setGatewayMac(gatewayMac);

                SbmLogger.logVerbose("arp record:", record);

                return record;
            } else {
                SbmLogger.logWarning("connection info is null");
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error collecting arp data", e);
        }
        return null;
    }

    /**
     * Recent means strictly younger than the configured lifetime. With a lifetime of 3,600,000 ms,
     * a record exactly 3,600,000 ms old is not recent, while one stamped in the future has a
     * negative age and counts as recent.
     */
    private boolean isRecentUpdate(long oldLastUpdate) {
        long age = System.currentTimeMillis() - oldLastUpdate;
        return (prefs.getArpRecordLifetimeMillis() > age);
    }

    /**
     * Check if a gateway mac address change is the result of an arp attack.
     *
     * @return whether an attack was detected, with the attack details or an error message
     */
    public synchronized Pair<Boolean, String> checkArpPoison() {

        SbmLogger.logInfo("Starting arp check....");

        try {
            if (!utils.isWifiConnected()) {
                // current connected network is not wifi
                SbmLogger.logInfo("wifi not connected, no arp poison");

                return Pair.create(false, null);
            }

            // The location-permission gate applies only on API 27 (O_MR1) and above. Older
            // versions go straight on to read connection info.
            if (utils.isAndroidVersionGreaterOrEqualTo(Build.VERSION_CODES.O_MR1)
                    && !geoLocationUtils.isPermissionGranted()) {

                SbmLogger.logInfo("no location permissions, no arp poison");

                return Pair.create(false, null);
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            SupplicantState supplicantState = wifiInfo.getSupplicantState();
            // Only a fully completed association is compared. A half-joined state could yield a
            // gateway address that is not yet final.
            if (!SupplicantState.COMPLETED.equals(supplicantState)) {
                SbmLogger.logInfo(String.format("SupplicantState is %s, no arp poison", supplicantState.toString()));

                return Pair.create(false, null);
            }

            ArpRecord currentArp = buildArpRecord(wifiInfo);
            if (currentArp == null) {
                SbmLogger.logInfo("No connection info, no arp poison");
                return Pair.create(false, null);
            }

            SbmLogger.logInfo("current arp data: " + currentArp.toString());

            // The lookup key is SSID, BSSID and gateway IP. Roaming to another access point or
            // gateway IP therefore finds no record and counts as a new network instead of a MAC
            // change.
            ArpRecord oldArp = arpUtils.findRecord(currentArp.getSsid(), currentArp.getBssid(), currentArp.getGatewayIp());

            if (oldArp == null) {
                // On first sight the current record becomes the baseline, so an attack can only be
                // reported from the second check onward.
                arpUtils.addRecord(currentArp);
                SbmLogger.logInfo("new network, no arp poison");

                return Pair.create(false, null);
            } else {
                SbmLogger.logInfo("previous arp data: " + oldArp.toString());
            }

            if (!isRecentUpdate(oldArp.getLastUpdate())) {
                // A stale baseline is dropped but the current record is not stored. The next check
                // then finds nothing, stores a fresh baseline, and reports no attack.
                arpUtils.removeRecord(oldArp);
                SbmLogger.logInfo("previous record too old, no arp poison");

                return Pair.create(false, null);
            }

            String oldGatewayMac = oldArp.getGatewayMac();
            String newGatewayMac = currentArp.getGatewayMac();
            if (StringUtils.isEmpty(oldGatewayMac)) {
                // the previous record has no gateway mac, drop it
                arpUtils.removeRecord(oldArp);
                SbmLogger.logWarning(String.format("Bad mac - old: %s new: %s, no arp poison", oldGatewayMac, newGatewayMac));

                return Pair.create(false, null);
            }

            if (StringUtils.isEmpty(newGatewayMac)) {
                // we do nothing
                SbmLogger.logError(String.format("Bad mac - old: %s new: %s, no arp poison", oldGatewayMac, newGatewayMac));
                return Pair.create(false, null);
            }


            // check if mac changed
            if (oldGatewayMac.equals(newGatewayMac)) {
                // On a matching MAC the current record, with its new lastUpdate, is handed to
                // addRecord. This keeps a healthy network from aging out as stale.
                arpUtils.addRecord(currentArp);
                SbmLogger.logInfo(String.format("same mac old: %s new: %s , no arp poison", oldGatewayMac, newGatewayMac));

                return Pair.create(false, null);
            }

            // if access point is gateway
            if (oldArp.getBssid().equals(newGatewayMac)) {
                arpUtils.addRecord(currentArp);

                SbmLogger.logInfo("ap is gw, no arp poison");

                return Pair.create(false, null);
            }

            // check gateway mac vendor changed
            if (prefs.isArpHighSensitivity()) {
                SbmLogger.logInfo("skipping vendor check");
            } else if (arpUtils.hasSameVendor(oldGatewayMac, newGatewayMac)) {
                SbmLogger.logInfo(String.format("same vendor old: %s new: %s , no arp poison", oldGatewayMac, newGatewayMac));
                return Pair.create(false, null);
            }

            // On detection no record is added or removed. The old baseline stays, and repeated
            // checks within its lifetime keep reporting until it ages out.
            JsonObject detailsJson = new JsonObject();
            detailsJson.add("WifiDetails", networkUtils.wifiInfoToJson(wifiInfo));
            detailsJson.addProperty("newArpData", reporter.toJson(currentArp));
            detailsJson.addProperty("oldArpData", reporter.toJson(oldArp));

            SbmLogger.logWarning("ARP attack is detected:\n" + detailsJson.toString());

            return Pair.create(true, detailsJson.toString());
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error while checking arp poison", e);
            // Failures are reported as no attack, with a short cause in the second slot so callers
            // can tell them apart from a clean (false, null).
            return Pair.create(false, utils.getShortRootCauseMessage(e));
        }
    }

    @Override
    public void clearOldRecords() {
        // The cutoff is now minus the lifetime. For example, with now at 10,000,000 and a lifetime
        // of 3,600,000, records older than 6,400,000 are passed for removal.
        long oldestDate = System.currentTimeMillis() - prefs.getArpRecordLifetimeMillis();
        arpUtils.removeOldRecodes(oldestDate);
    }
}
