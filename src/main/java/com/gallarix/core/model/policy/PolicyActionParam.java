/*
 * Pairs an action name with a map of string parameters, both held in public fields that the
 * constructor and setters replace as a whole. getParameterValue reads the map with null checks,
 * and toString writes the action and then one line per parameter.
 */
package com.gallarix.core.model.policy;

import org.apache.commons.collections4.MapUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Contains an action name and the parameters related to it
 */
public class PolicyActionParam {

    public String mAction;
    public Map<String, String> mActionsParameters;

    public PolicyActionParam() {
    }

    public PolicyActionParam(String action, Map<String, String> actionsParameters) {
        this.mAction = action;
        this.mActionsParameters = actionsParameters;
    }

    public String getAction() {
        return mAction;
    }

    public Map<String, String> getActionsParameters() {
        return mActionsParameters;
    }

    public String getParameterValue(String name) {
        // Returns null in three cases: the name is null or empty, no map is set, or the key is
        // absent from the map.
        if (StringUtils.isNotEmpty(name) && null != mActionsParameters) {
            return mActionsParameters.get(name);
        }

        return null;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setActionsParameters(Map<String, String> actionsParameters) {
        this.mActionsParameters = actionsParameters;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PolicyActionParam: ");
        sb.append(mAction == null ? "null" : mAction);
        sb.append("\nParams: ");

        // Null and empty maps both print as [], so the two cannot be told apart in this text.
        // Otherwise each entry prints as "key: value" on its own line, in the map's iteration
        // order.
        if (MapUtils.isEmpty(mActionsParameters)) {
            sb.append("[]");
        } else {
            for (Map.Entry<String, String> e : mActionsParameters.entrySet()) {
                sb.append(e.getKey());
                sb.append(": ");
                sb.append(e.getValue());
                sb.append("\n");
            }
        }

        return sb.toString();
    }
}
