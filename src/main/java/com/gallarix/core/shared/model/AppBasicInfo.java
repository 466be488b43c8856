package com.gallarix.core.shared.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An installed app as the scanner sees it: names, hash (app id), APK path, installer, times,
 * signing certificates and splits.
 */
public class AppBasicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String version;
    private String appID;
    private String packageName;
    private String apkLocation;
    private String installer;
    private long installTime;
    private long size;
    private List<CertDetails> fingerprints;
    private long lastSigTime;
    private int uid;
    private List<AppSplit> appSplitList;
    private List<String> indicators;
    private String deviceIndicators;

    public AppBasicInfo(String name, String version, String appID, String packageName, File apkLocation,
                        String installer, long installTime, long size, List<CertDetails> fingerprints,
                        long lastSigTime, int uid, List<AppSplit> appSplitList) {
        this.name = name;
        this.version = version;
        this.appID = appID;
        this.packageName = packageName;
        this.apkLocation = apkLocation != null ? apkLocation.getAbsolutePath() : null;
        this.installer = installer;
        this.installTime = installTime;
        this.size = size;
        this.fingerprints = fingerprints;
        this.lastSigTime = lastSigTime;
        this.uid = uid;
        this.appSplitList = appSplitList;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApkLocation() {
        return apkLocation;
    }

    public String getInstaller() {
        return installer;
    }

    public long getInstallTime() {
        return installTime;
    }

    public long getSize() {
        return size;
    }

    public List<CertDetails> getFingerprints() {
        return fingerprints;
    }

    public long getLastSigTime() {
        return lastSigTime;
    }

    public void setLastSigTime(long lastSigTime) {
        this.lastSigTime = lastSigTime;
    }

    public int getUid() {
        return uid;
    }

    public List<AppSplit> getAppSplitList() {
        return appSplitList;
    }

    public void setAppSplitList(List<AppSplit> appSplitList) {
        this.appSplitList = appSplitList;
    }

    public List<String> getIndicators() {
        return indicators;
    }

    /** Appends the indicators (each one JSON) to those the app already carries. */
    public void addIndicators(List<String> indicators) {
        if (this.indicators == null) {
            this.indicators = new ArrayList<>();
        }
        this.indicators.addAll(indicators);
    }

    public String getDeviceIndicators() {
        return deviceIndicators;
    }

    public void setDeviceIndicators(String deviceIndicators) {
        this.deviceIndicators = deviceIndicators;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppBasicInfo)) {
            return false;
        }
        AppBasicInfo other = (AppBasicInfo) obj;
        return Objects.equals(appID, other.appID) && Objects.equals(packageName, other.packageName)
                && Objects.equals(version, other.version) && Objects.equals(apkLocation, other.apkLocation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appID, packageName, version, apkLocation);
    }
}
