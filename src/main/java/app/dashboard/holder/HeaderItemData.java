/*
 * Mutable holder for the six counters shown in the event list header: network scans and threats,
 * new or updated apps, app threats, and sites scanned and blocked. equals and hashCode use all six
 * fields, so instances with the same counts are equal, and toString lists them in constructor
 * order.
 */
package app.dashboard.holder;

public final class HeaderItemData {
    private int networkScans;
    private int networkThreats;
    private int updateOrNewApps;
    private int appsThreats;
    private int sitesScanned;
    private int sitesBlocked;
    /**
     * Argument order is networkScans, networkThreats, updateOrNewApps, appsThreats, sitesScanned,
     * sitesBlocked; the positional ints are easy to swap by mistake.
     */
    public HeaderItemData(int networkScans, int networkThreats, int updateOrNewApps, int appsThreats, int sitesScanned, int sitesBlocked) {
        this.networkScans = networkScans;
        this.networkThreats = networkThreats;
        this.updateOrNewApps = updateOrNewApps;
        this.appsThreats = appsThreats;
        this.sitesScanned = sitesScanned;
        this.sitesBlocked = sitesBlocked;
    }
    public final int getAppsThreats() {
        return this.appsThreats;
    }
    public final int getNetworkScans() {
        return this.networkScans;
    }
    public final int getNetworkThreats() {
        return this.networkThreats;
    }
    public final int getSitesBlocked() {
        return this.sitesBlocked;
    }
    public final int getSitesScanned() {
        return this.sitesScanned;
    }
    public final int getUpdateOrNewApps() {
        return this.updateOrNewApps;
    }
    /**
     * Every setter changes a field used by equals and hashCode, so an instance stored as a hash
     * key must not be changed afterwards.
     */
    public final void setAppsThreats(int appsThreats) {
        this.appsThreats = appsThreats;
    }
    public final void setNetworkScans(int networkScans) {
        this.networkScans = networkScans;
    }
    public final void setNetworkThreats(int networkThreats) {
        this.networkThreats = networkThreats;
    }
    public final void setSitesBlocked(int sitesBlocked) {
        this.sitesBlocked = sitesBlocked;
    }
    public final void setSitesScanned(int sitesScanned) {
        this.sitesScanned = sitesScanned;
    }
    public final void setUpdateOrNewApps(int updateOrNewApps) {
        this.updateOrNewApps = updateOrNewApps;
    }
    /**
     * Starts with every counter at 0.
     */
    public HeaderItemData() {
        this(0, 0, 0, 0, 0, 0);
    }
    @Override
    public String toString() {
        return "HeaderItemData(networkScans=" + networkScans + ", networkThreats=" + networkThreats + ", updateOrNewApps=" + updateOrNewApps + ", appsThreats=" + appsThreats + ", sitesScanned=" + sitesScanned + ", sitesBlocked=" + sitesBlocked + ")";
    }
    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, wrapping on int overflow.
        // Counts 1, 0, 0, 0, 0, 1 give 31^5 + 1 = 28629152.
        return (((((Integer.hashCode(networkScans) * 31 + Integer.hashCode(networkThreats)) * 31 + Integer.hashCode(updateOrNewApps)) * 31 + Integer.hashCode(appsThreats)) * 31 + Integer.hashCode(sitesScanned)) * 31 + Integer.hashCode(sitesBlocked));
    }
    @Override
    public boolean equals(Object other) {
        // Checks identity first, then type, then each field in turn, returning false at the first
        // difference.
        if (this == other) {
            return true;
        } else if (!(other instanceof HeaderItemData)) {
            return false;
        } else {
            HeaderItemData data = (HeaderItemData)other;
            if (networkScans != data.networkScans) {
                return false;
            } else if (networkThreats != data.networkThreats) {
                return false;
            } else if (updateOrNewApps != data.updateOrNewApps) {
                return false;
            } else if (appsThreats != data.appsThreats) {
                return false;
            } else if (sitesScanned != data.sitesScanned) {
                return false;
            } else {
                return sitesBlocked == data.sitesBlocked;
            }
        }
    }
}
