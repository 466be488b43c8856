package wifi;

import java.util.Objects;

/**
 * A Wi-Fi network the device was connected to, stored as JSON in the preferences. Two records
 * are the same network when BSSID and SSID match; the time tells when it was last seen.
 */
public class WifiNetwork {
    private final long timestamp;
    private final String bssid;
    private final String ssid;

    public WifiNetwork(long timestamp, String bssid, String ssid) {
        this.timestamp = timestamp;
        this.bssid = bssid;
        this.ssid = ssid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WifiNetwork)) {
            return false;
        }
        WifiNetwork that = (WifiNetwork) o;
        return Objects.equals(bssid, that.bssid) && Objects.equals(ssid, that.ssid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bssid, ssid);
    }
}
