/*
 * Holds one row of the scanned_files table: an app key, an app ID and an optional Long id. equals
 * and hashCode cover id as well as both strings, so a row before and after its id is assigned does
 * not compare equal.
 */
package com.gallarix.core.model;

/**
 * A model of the scanned files table, per app key and app ID.
 */
public class ScannedFilesModel {

    public static final String TABLE_NAME = "scanned_files";
    public String appId;
    public String appKey;
    public Long id;

    public ScannedFilesModel() {
    }

    public ScannedFilesModel(String appKey, String appId) {
        this.appKey = appKey;
        this.appId = appId;
    }

    /**
     * Copies only appId and appKey from the given model and leaves id as it was. The copy
     * therefore equals the source only when both ids already match, including when both are null.
     */
    public void clone(ScannedFilesModel model) {
        this.appId = model.appId;
        this.appKey = model.appKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScannedFilesModel that = (ScannedFilesModel) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;

        return appKey != null ? appKey.equals(that.appKey) : that.appKey == null;

    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (appKey != null ? appKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ScannedFilesModel{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                '}';
    }
}
