package com.gallarix.sdk.details;

/**
 * The app a risk is about.
 */
public class SBMAppMetadata {
    public final String name;
    public final String packageName;
    public final String appId;
    public final String path;

    public SBMAppMetadata(String name, String packageName, String appId, String path) {
        this.name = name;
        this.packageName = packageName;
        this.appId = appId;
        this.path = path;
    }
}
