package com.gallarix.core.model;

/**
 * A model of the scanned apps table, per App ID.
 */
@Deprecated
public class ScannedAppsModel {

    public static final String TABLE_NAME = "scanned_apps";
    public String mAppId;
    public Long id;

    /**
     * Leaves mAppId and id null until they are assigned directly.
     */
    public ScannedAppsModel() {
    }

    public ScannedAppsModel(String appId) {
        init(appId);
    }

    private void init(String appId) {
        mAppId = appId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScannedAppsModel model = (ScannedAppsModel) o;

        // Two null app IDs count as matching.
        return mAppId != null ? mAppId.equals(model.mAppId) : model.mAppId == null;

    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Only mAppId is folded in; id takes no part in hashCode or
        // equals.
        result = 31 * result + (mAppId != null ? mAppId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScannedAppsModel{" +
                "mAppId='" + mAppId + '\'' +
                '}';
    }
}
