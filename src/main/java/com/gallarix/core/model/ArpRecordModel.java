package com.gallarix.core.model;

/**
 * A row of arp_records: the gateway MAC last seen on a Wi-Fi network.
 */
public class ArpRecordModel {
    public static final String TABLE_NAME = "arp_records";

    public Long id;
    public String ssid;
    public String bssid;
    public String gwIp;
    public String gwMac;
    private Long lastUpdate;

    public ArpRecordModel() {
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
