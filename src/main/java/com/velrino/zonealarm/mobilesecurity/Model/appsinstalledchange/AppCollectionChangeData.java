package com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange;

/**
 * One app of the SDK's installation-change payload.
 */
public class AppCollectionChangeData {
    private String packageName;
    private String appId;
    private String appName;
    private String type;

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getType() {
        return type;
    }
}
