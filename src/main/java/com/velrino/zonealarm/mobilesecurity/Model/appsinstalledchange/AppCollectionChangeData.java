package com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange;

import com.google.gson.annotations.SerializedName;

/**
 * One app of the SDK's installation-change payload.
 */
public class AppCollectionChangeData {
    private String packageName;
    @SerializedName("appID")
    private String appId;
    @SerializedName("name")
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
