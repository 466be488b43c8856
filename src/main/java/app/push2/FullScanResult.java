/*
 * Collects the system, Play Store and other app lists of a scan before AppScanner writes it to
 * app_full_scan_result.json.
 */
package app.push2;

import java.io.Serializable;
import java.util.List;

public class FullScanResult implements Serializable {
    public void setPlayStoreApps(List<WifiOnlyAppInfo> playStoreApps) {
    }

    public void setOtherApps(List<WifiOnlyAppInfo> nonPlayStoreApps) {
    }

    public void setSystemApps(List<WifiOnlyAppInfo> systemApps) {
    }
}
