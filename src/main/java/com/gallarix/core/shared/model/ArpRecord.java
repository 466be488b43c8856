package com.gallarix.core.shared.model;

/**
 * The gateway of a Wi-Fi network as seen at one time: SSID, BSSID, gateway IP and MAC.
 */
public class ArpRecord implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String ssid;
    private String bssid;
    private String gatewayIp;
    private String gatewayMac;
    private long lastUpdate;

    public ArpRecord() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
