/*
 * Holds a policy group's name and summary, filled from a PolicyGroupModel, from two strings or
 * through the setters. equals and hashCode use both fields. Only the summary carries a
 * SerializedName, so the JSON key for mName follows whatever Gson field naming is in use.
 */
package com.gallarix.core.model.policy;

import com.google.gson.annotations.SerializedName;
import com.gallarix.core.model.PolicyGroupModel;

/**
 * Data model of the PolicyGroupModel
 */
public class PolicyGroupItem {

    public static final String JSON_SUMMARY = "summary";
    public String mName;

    @SerializedName(JSON_SUMMARY)
    public String mSummary;

    public PolicyGroupItem() {
    }

    public PolicyGroupItem(String name, String summary) {
        mName = name;
        this.mSummary = summary;
    }

    public PolicyGroupItem(PolicyGroupModel model) {
        // A null model leaves both fields null instead of throwing, which gives the same state as
        // the no-argument constructor.
        if (model != null) {
            mName = model.name;
            mSummary = model.summary;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PolicyGroupItem item = (PolicyGroupItem) o;

        if (mName != null ? !mName.equals(item.mName) : item.mName != null) return false;

        return mSummary != null ? mSummary.equals(item.mSummary) : item.mSummary == null;

    }

    public String getName() {
        return mName;
    }

    public String getSummary() {
        return mSummary;
    }

    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mSummary != null ? mSummary.hashCode() : 0);
        return result;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }
}
