/*
 * Summary of one installed-app scan, serialized by AppScanner to app_scan_result.json; its single
 * field stores the scan's app id list.
 */
package app.push2;

import java.io.Serializable;
import java.util.List;

public class AppScanSummary implements Serializable {

    /**
     * APK SHA-256 ids of every app kept by the scan, in package manager order.
     */
    private List<String> appIds;

    public List<String> getAppIds() {
        return appIds;
    }

    public void setAppIds(List<String> appIds) {
        this.appIds = appIds;
    }

    public void setPlayStoreCount(int playStoreAppsCount) {
    }

    public void setSystemCount(int allSystemAppsCount) {
    }

    public void setSampleApps(List<WifiOnlyAppInfo> sampleAppList) {
    }

    public void setTotalCount(int size) {
    }
}
