package com.gallarix.core.model.policy.details;

import com.google.gson.annotations.SerializedName;

/**
 * Details metadata of an app: its name, package, hash and APK path.
 */
public class PolicyAppDetailsMetadata extends PolicyDetailsMetadata {
    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String name;
    @SerializedName("package_name")
    private String packageName;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("path")
    private String path;

    public PolicyAppDetailsMetadata() {
        super("app");
    }

    public PolicyAppDetailsMetadata(String name, String packageName, String appId, String path) {
        super("app");
        this.name = name;
        this.packageName = packageName;
        this.appId = appId;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getPath() {
        return path;
    }
}
