/*
 * Holds the threat factors for one app together with its app ID, package name, a state string and
 * two long values, lastUpdate and validUntil. Values come in through the six-argument constructor
 * or the setters, and equals and hashCode cover all six fields. The list is stored by reference as
 * passed in, so later changes to the caller's list show up here and also change the results of
 * equals and hashCode.
 */
package com.gallarix.core.model.policy;

import java.util.List;

/**
 * Contains the threat factors related to an app
 */
public class AppThreatFactors {

    private String appId;
    private String packageName;
    private List<String> threatFactors;
    private long lastUpdate;
    private long validUntil;
    private String state;

    public AppThreatFactors() {
    }

    public AppThreatFactors(String appId, String packageName, List<String> threatFactors, long lastUpdate, long validUntil, String state) {
        this.appId = appId;
        this.packageName = packageName;
        this.threatFactors = threatFactors;
        this.lastUpdate = lastUpdate;
        this.validUntil = validUntil;
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppThreatFactors that = (AppThreatFactors) o;

        // The primitive longs are compared first. The nullable fields follow, and for each of them
        // two nulls count as equal.
        if (lastUpdate != that.lastUpdate) return false;
        if (validUntil != that.validUntil) return false;
        if (appId != null ? !appId.equals(that.appId) : that.appId != null) return false;
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
            return false;
        // List equality is element by element in order, so the same factors in a different order
        // make two objects unequal.
        if (threatFactors != null ? !threatFactors.equals(that.threatFactors) : that.threatFactors != null)
            return false;
        return state != null ? state.equals(that.state) : that.state == null;

    }

    public String getAppId() {
        return appId;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getState() {
        return state;
    }

    public List<String> getThreatFactors() {
        return threatFactors;
    }

    public long getValidUntil() {
        return validUntil;
    }

    @Override
    public int hashCode() {
        int result = appId != null ? appId.hashCode() : 0;
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (threatFactors != null ? threatFactors.hashCode() : 0);
        // Folds each 64-bit value into 32 bits by XOR of its high and low halves. For example,
        // lastUpdate = 2^32 + 5 gives 1 XOR 5 = 4.
        result = 31 * result + (int) (lastUpdate ^ (lastUpdate >>> 32));
        result = 31 * result + (int) (validUntil ^ (validUntil >>> 32));
        result = 31 * result + (state != null ? state.hashCode() : 0);
        return result;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setThreatFactors(List<String> threatFactors) {
        this.threatFactors = threatFactors;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        return "AppThreatFactors{" +
                "appId='" + appId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", threatFactors=" + threatFactors +
                ", lastUpdate=" + lastUpdate +
                ", validUntil=" + validUntil +
                ", state='" + state + '\'' +
                '}';
    }
}
