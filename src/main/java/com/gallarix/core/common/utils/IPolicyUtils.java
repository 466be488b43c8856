/*
 * Declares how apps and device attributes are checked against a policy. Single-app checks return a
 * MalwareInfo, attribute checks return a BasicThreatModel, and checkInPolicy and
 * checkThreatFactors work on collections, take a list of BasicThreatModel and return a boolean.
 * parsePolicy takes a Policy object while parseData takes a raw JSON response.
 */
package com.gallarix.core.common.utils;

import com.google.gson.JsonObject;
import com.gallarix.core.model.DeviceDetectedAttributeModel;
import com.gallarix.core.model.policy.AttributeItem;
import com.gallarix.core.model.policy.Policy;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.MalwareInfo;

import java.util.List;
import java.util.Map;

import app.push2.WifiOnlyAppInfo;

public interface IPolicyUtils {

    BasicThreatModel checkAttributeThreat(AttributeItem attr, String threatFactorName, String attrValue, boolean attributeHandled);

    MalwareInfo checkInPolicySingleApp(WifiOnlyAppInfo apk);

    MalwareInfo checkThreatFactorsLocalApk(WifiOnlyAppInfo apk, AppThreatFactorsDetails threatFactors);

    MalwareInfo checkThreatFactorsSingleApp(WifiOnlyAppInfo apk, AppThreatFactorsDetails threatFactors);

    boolean checkThreatFactors(List<AppThreatFactorsDetails> threatFactorsList, Map<String, WifiOnlyAppInfo> apks, List<BasicThreatModel> deviceThreatFactors, boolean isLocalApk);

    BasicThreatModel checkThreatFactorsForDeviceDetectedAttribute(DeviceDetectedAttributeModel deviceDetectedAttribute);

    boolean checkInPolicy(List<WifiOnlyAppInfo> newApks, List<BasicThreatModel> networkThreats);

    void parseData(JsonObject response);

    void parsePolicy(Policy policy);
}
