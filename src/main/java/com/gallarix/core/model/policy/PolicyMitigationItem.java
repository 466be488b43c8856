/*
 * Describes one mitigation entry: a name, a RiskLevel, ThreatAction lists for actions_on and
 * actions_off, and a group. It can be built from a PolicyMitigationModel, whose comma-separated
 * action strings are parsed by stringToList. The String-suffixed getters turn the lists back into
 * comma-joined text through listToString. description and mTitle are transient, so Gson leaves
 * them out of JSON; they are filled from a ThreatFactorDescriptionModel or by the setters. Items
 * sort by the order of their risk level.
 */
package com.gallarix.core.model.policy;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.gallarix.core.model.PolicyMitigationModel;
import com.gallarix.core.model.ThreatFactorDescriptionModel;
import com.gallarix.core.policy.enums.RiskLevel;
import com.gallarix.core.policy.enums.ThreatAction;

import java.util.ArrayList;
import java.util.List;

import app.logging2.SbmLogger;

/**
 * Data model of the PolicyMitigationModel
 */
public class PolicyMitigationItem implements Comparable<PolicyMitigationItem> {

    public static final String JSON_ACTIONS_OFF = "actions_off";
    public static final String JSON_ACTIONS_ON = "actions_on";
    public static final String JSON_GROUP = "group";
    public static final String JSON_RISK_LEVEL = "risk_level";
    /**
     * mName has no SerializedName, so its JSON key follows whatever Gson field naming is in use.
     */
    public String mName;

    @SerializedName(JSON_RISK_LEVEL)
    public RiskLevel mRiskLevel;

    @SerializedName(JSON_ACTIONS_ON)
    public List<ThreatAction> mActionsOn;

    @SerializedName(JSON_ACTIONS_OFF)
    public List<ThreatAction> mActionsOff;

    @SerializedName(JSON_GROUP)
    public String mGroup;
    public transient String description;
    public transient String mTitle;

    public PolicyMitigationItem() {
    }

    public PolicyMitigationItem(String id, String group) {
        this.mName = id;
        this.mGroup = group;
    }

    public PolicyMitigationItem(String name, RiskLevel riskLevel, List<ThreatAction> actionsOn, List<ThreatAction> actionsOff, String group) {
        this.mName = name;
        this.mRiskLevel = riskLevel;
        this.mActionsOn = actionsOn;
        this.mActionsOff = actionsOff;
        this.mGroup = group;
    }

    public PolicyMitigationItem(PolicyMitigationModel model) {
        this.mName = model.name;
        this.mRiskLevel = model.riskLevel;
        this.mActionsOn = stringToList(model.actionsOn);
        this.mActionsOff = stringToList(model.actionsOff);
        this.mGroup = model.group;
    }

    /**
     * Both arguments are dereferenced, so neither may be null. Unlike the one-argument model
     * constructor, this one copies the title and description from the description model and takes
     * no group, so mGroup stays null unless setGroup is called.
     */
    public PolicyMitigationItem(PolicyMitigationModel model, ThreatFactorDescriptionModel descriptionModel) {
        this.mName = model.name;
        this.mRiskLevel = model.riskLevel;
        this.mActionsOn = stringToList(model.actionsOn);
        this.mActionsOff = stringToList(model.actionsOff);
        this.description = descriptionModel.description;
        this.mTitle = descriptionModel.title;
    }

    private String listToString(List<ThreatAction> list) {
        // A null list gives an empty string, the same as an empty list. Elements are joined with
        // commas and no spaces.
        return list == null ? "" : TextUtils.join(",", list);
    }

    private List<ThreatAction> stringToList(String actions) {
        // Always returns a new list, which may be empty but is never null, so model-built items
        // have non-null action lists.
        List<ThreatAction> result = new ArrayList<>();

        if (actions != null) {
            // Tokens are not trimmed, and ThreatAction.valueOf matches constant names exactly. For
            // text like "X,,Y", the empty middle token is skipped. Any token that is not a
            // constant name, such as " X" with a leading space, is logged and dropped without
            // failing the rest of the parse.
            for (String s : actions.split(",")) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        result.add(ThreatAction.valueOf(s));
                    }
                } catch (IllegalArgumentException e) {
                    SbmLogger.logError(String.format("Wrong ThreatAction: %s", s));
                }
            }
        }

        return result;
    }

    @Override
    public int compareTo(PolicyMitigationItem other) {
        // A null other gives 1, so this item ranks above null. Otherwise the result is the
        // difference of the two getOrder values: orders 3 and 1 give 2, so an ascending sort puts
        // the lower order first. Both items need a non-null risk level.
        return other == null ? 1 : this.mRiskLevel.getOrder() - other.getRiskLevel().getOrder();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PolicyMitigationItem item = (PolicyMitigationItem) o;

        // Compares name, risk level, both action lists and description; mGroup and mTitle take no
        // part here or in hashCode.
        if (mName != null ? !mName.equals(item.mName) : item.mName != null) return false;
        if (mRiskLevel != item.mRiskLevel) return false;
        if (mActionsOn != null ? !mActionsOn.equals(item.mActionsOn) : item.mActionsOn != null)
            return false;
        if (mActionsOff != null ? !mActionsOff.equals(item.mActionsOff) : item.mActionsOff != null)
            return false;
        return description != null ? description.equals(item.description) : item.description == null;

    }

    public List<ThreatAction> getActionsOff() {
        return mActionsOff;
    }

    public String getActionsOffString() {
        return listToString(mActionsOff);
    }

    public List<ThreatAction> getActionsOn() {
        return mActionsOn;
    }

    public String getActionsOnString() {
        return listToString(mActionsOn);
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getName() {
        return mName;
    }

    public RiskLevel getRiskLevel() {
        return mRiskLevel;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mRiskLevel != null ? mRiskLevel.hashCode() : 0);
        result = 31 * result + (mActionsOn != null ? mActionsOn.hashCode() : 0);
        result = 31 * result + (mActionsOff != null ? mActionsOff.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }

    public void setActionsOff(List<ThreatAction> actionsOff) {
        this.mActionsOff = actionsOff;
    }

    public void setActionsOn(List<ThreatAction> actionsOn) {
        this.mActionsOn = actionsOn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroup(String group) {
        this.mGroup = group;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setRiskLevel(RiskLevel riskLevel) {
        this.mRiskLevel = riskLevel;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public String toString() {
        // Null fields print as empty text, except the name, which prints as null. The action lists
        // use the same comma-joined form as the String getters.
        return "MitigationItem: " +
                (mName == null ? "null" : mName) +
                "\nrisk_level: " + (null == mRiskLevel ? "" : mRiskLevel.name()) +
                "\nactions_on: " + listToString(mActionsOn) +
                "\nactions_off: " + listToString(mActionsOff) +
                "\ndescription: " + (description == null ? "" : description) +
                "\ntitle: " + (mTitle == null ? "" : mTitle) +
                "\ngroup: " + (mGroup == null ? "" : mGroup);
    }
}
