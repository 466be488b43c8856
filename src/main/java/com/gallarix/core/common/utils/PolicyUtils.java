/*
 * Turns server policy data into stored action parameters, groups, mitigations and application
 * rules, and checks apps and device attributes against them to build threat models. parseData, or
 * parsePolicy with a Policy, fills the stores first; the check methods then read them back by
 * name. A check looks up a mitigation, reads its group, fetches that group's summary and wraps all
 * of it in a MalwareInfo or PropertyInfo. Each such result gets SHOW_MALWARE_ALERT as its only
 * on-action and REMOVE_MALWARE_ALERT as its only off-action. Results are null when no matching
 * mitigation or rule is stored.
 */
package com.gallarix.core.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.model.DeviceDetectedAttributeModel;
import com.gallarix.core.model.PolicyActionParamModel;
import com.gallarix.core.model.PolicyApplicationModel;
import com.gallarix.core.model.PolicyGroupModel;
import com.gallarix.core.model.PolicyMitigationModel;
import com.gallarix.core.model.policy.AttributeItem;
import com.gallarix.core.model.policy.Group;
import com.gallarix.core.model.policy.Mitigation;
import com.gallarix.core.model.policy.Policy;
import com.gallarix.core.model.policy.PolicyActionParam;
import com.gallarix.core.model.policy.PolicyApplicationCertificateItem;
import com.gallarix.core.model.policy.PolicyApplicationItem;
import com.gallarix.core.model.policy.PolicyBinaryItem;
import com.gallarix.core.model.policy.PolicyGroupItem;
import com.gallarix.core.model.policy.PolicyItem;
import com.gallarix.core.model.policy.PolicyMitigationItem;
import com.gallarix.core.model.policy.PolicyNetworkCertificateItem;
import com.gallarix.core.model.policy.details.PolicyAppDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyDetailsFinding;
import com.gallarix.core.model.policy.details.PolicyDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;
import com.gallarix.core.policy.enums.PolicyItemType;
import com.gallarix.core.policy.enums.RiskLevel;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.policy.enums.ThreatType;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.CertDetails;
import com.gallarix.core.shared.model.MalwareInfo;
import com.gallarix.core.shared.model.PropertyInfo;

import app.push2.WifiOnlyAppInfo;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

import app.policy.MitigationRepository;
import app.policy.PolicyActionParamSync;
import app.policy.PolicyApplicationSync;
import app.policy.PolicyGroupSync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import policy.json.JsonMapper;
import policy.json.PolicyActionParamDeserializer;
import policy.json.PolicyGroupItemAdapter;
import policy.json.PolicyItemTypeAdapter;
import policy.json.PolicyMitigationItemAdapter;
import policy.json.RiskLevelAdapter;
import policy.json.ThreatActionAdapter;

import app.logging2.SbmLogger;

import app.threat.ThreatManager;

/**
 * All state lives in the injected stores and the static Gson, so instances differ only in which
 * stores they were given.
 */
public class PolicyUtils implements IPolicyUtils {

    /**
     * Top-level keys read from the server object in parseData; the five list-section names are
     * also stored on each parsed item as its policy name.
     */
    public static final String JSON_ACTION_PARAMS = "action_params";
    public static final String JSON_USER_APPROVAL = "user_approval";
    public static final String JSON_WHITELIST = "white_list";
    public static final String JSON_BLACKLIST = "black_list";
    public static final String JSON_GROUPS = "groups";
    public static final String JSON_MITIGATION = "mitigation";
    public static final String JSON_POLICY_VIOLATION = "policy_violation";
    public static final String JSON_WHITE_LISTED_CERTIFICATE = "white_listed_certificate";

    /**
     * Shared by every instance, with adapters for the enums and the action parameter, mitigation
     * and group items, so those types are read from JSON with their custom rules and not by field
     * reflection.
     */
    private static Gson sGson = new GsonBuilder()
            .registerTypeAdapter(ThreatAction.class, new ThreatActionAdapter())
            .registerTypeAdapter(RiskLevel.class, new RiskLevelAdapter())
            .registerTypeAdapter(PolicyItemType.class, new PolicyItemTypeAdapter())
            .registerTypeAdapter(PolicyActionParam.class, new PolicyActionParamDeserializer())
            .registerTypeAdapter(PolicyMitigationItem.class, new PolicyMitigationItemAdapter())
            .registerTypeAdapter(PolicyGroupItem.class, new PolicyGroupItemAdapter())
            .create();

    PolicyActionParamSync mPolicyActionParamModelDao;
    protected MitigationRepository mPolicyMitigationModelDao;
    PolicyApplicationSync mPolicyApplicationModelDao;
    PolicyGroupSync mPolicyGroupModelDao;
    protected ThreatManager mMalwareDetection;
    BasicThreatUtils mBasicThreatUtils;
    Utils utils;
    protected JsonMapper mGsonUtils;

    public PolicyUtils(PolicyActionParamSync policyActionParamModelDao,
                       MitigationRepository policyMitigationModelDao,
                       PolicyApplicationSync policyApplicationModelDao,
                       PolicyGroupSync policyGroupModelDao,
                       JsonMapper gsonUtils, ThreatManager malwareDetection,
                       BasicThreatUtils basicThreatUtils, Utils utils) {
        this.mPolicyActionParamModelDao = policyActionParamModelDao;
        this.mPolicyMitigationModelDao = policyMitigationModelDao;
        this.mPolicyApplicationModelDao = policyApplicationModelDao;
        this.mPolicyGroupModelDao = policyGroupModelDao;
        this.mBasicThreatUtils = basicThreatUtils;

        this.mGsonUtils = gsonUtils;
        this.mMalwareDetection = malwareDetection;
        this.utils = utils;
    }

    /**
     * Keeps only certificates that have a SHA-1 thumbprint, so the result can be shorter than the
     * input and is empty for an empty list.
     */
    private List<String> certDetailsToCertificatesThumbprint(List<CertDetails> fingerprints) {
        List<String> toReturn = new ArrayList<>();

        for (CertDetails fingerprint : fingerprints) {
            String certThumbprint = fingerprint.getSha1Thumbprint();
            if (certThumbprint != null) {
                toReturn.add(certThumbprint);
            }
        }
        return toReturn;
    }

    /**
     * True on the first app thumbprint found in the policy list; an empty app list always gives
     * false.
     */
    private boolean checkCertificates(List<String> appCerts, List<String> policyCerts) {
        for (String appCert : appCerts) {
            if (policyCerts.contains(appCert)) {
                // we found matching certificate, return true
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the base threat for an app, using the app id as threat id, the current time as
     * timestamp and a one-entry path list holding the APK location.
     */
    protected MalwareInfo androidAppToMalwareInfo(WifiOnlyAppInfo androidApp) {
        MalwareInfo malwareAppModel = new MalwareInfo();
        malwareAppModel.setThreatId(androidApp.getAppID());
        malwareAppModel.setPackageName(androidApp.getPackageName());
        malwareAppModel.setAppName(androidApp.getName());
        malwareAppModel.setTimestamp(System.currentTimeMillis());
        List<String> paths = new ArrayList<>();
        paths.add(androidApp.getApkLocation());
        malwareAppModel.setPaths(paths);
        return malwareAppModel;
    }

    @Override
    public BasicThreatModel checkAttributeThreat(AttributeItem attributeItem,
                                                 String value,
                                                 String extra,
                                                 boolean isDetectedOnServer) {
        if (attributeItem == null) {
            SbmLogger.logInfo("got null attribute");
            return null;
        }

        Map<String, String> groups = new HashMap<>();
        List<PolicyDetailsFinding> policyDetailsFindings = new ArrayList<>();
        // Root properties are checked first, so a name matching both the root and the MITM test
        // gets "root"; names matching neither get "device_settings".
        String issueType = Utils.isRootProperty(attributeItem.name) ? "root" :
                utils.isMITMProperty(attributeItem.name) ? "network" : "device_settings";
        final PolicyDetailsMetadata metadata = new PolicyDetailsMetadata(issueType);

        PolicyMitigationDetails mitigationDetails =
                new PolicyMitigationDetails(metadata, policyDetailsFindings);

        String group;
        // The mitigation is looked up by the attribute's threat factor, not by its name.
        PolicyMitigationModel mitigationModel = mPolicyMitigationModelDao.getByName(attributeItem.threatFactor);
        if (mitigationModel == null) {
            SbmLogger.logVerbose("no mitigation for:", attributeItem.threatFactor);
            // When the sha is a known threat, group is set to empty, so the empty check below
            // still returns null; otherwise the method returns null here.
            if (mMalwareDetection.hasThreat(attributeItem.sha)) {
                group = "";
            } else {
                return null;
            }
        } else {
            PolicyMitigationItem policyMitigationItem = new PolicyMitigationItem(mitigationModel);
            // The group summary is stored in the groups map keyed by group name, matching what the
            // app checks put in their results.
            group = policyMitigationItem.getGroup();

            // Get summary for group
            PolicyGroupModel smbPolicyGroup = mPolicyGroupModelDao.getByName(group);
            PolicyGroupItem policyGroupItem = new PolicyGroupItem(smbPolicyGroup);
            String summary = policyGroupItem.getSummary();
            groups.put(group, summary);
        }

        // Also returns null when a stored mitigation has an empty group.
        if (TextUtils.isEmpty(group)) {
            SbmLogger.logVerbose("no mitigation actions for:", attributeItem.threatFactor);
            return null;
        }

        // Set issues list
        List<String> issuesList = Arrays.asList(attributeItem.threatFactor);
        PolicyDetailsFinding policyInfoDetails = new PolicyDetailsFinding(group, issuesList);
        policyDetailsFindings.add(policyInfoDetails);

        List<ThreatAction> threatOn = new ArrayList<>();
        threatOn.add(ThreatAction.SHOW_MALWARE_ALERT);

        List<ThreatAction> threatOff = new ArrayList<>();
        threatOff.add(ThreatAction.REMOVE_MALWARE_ALERT);

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setKey(attributeItem.name);
        propertyInfo.setValue(value);
        propertyInfo.setThreatId(attributeItem.sha);
        propertyInfo.setThreatOn(threatOn);
        propertyInfo.setThreatOff(threatOff);
        propertyInfo.setTimestamp(System.currentTimeMillis());
        propertyInfo.setDetectedOnServer(isDetectedOnServer);
        // Attribute threats always carry RiskLevel.UN and empty title and description, whatever
        // the mitigation holds.
        propertyInfo.setRiskLevel(RiskLevel.UN.name());
        propertyInfo.setExtra(extra);
        propertyInfo.setDescription("");
        propertyInfo.setTitle("");
        propertyInfo.setThreatFactors(issuesList);
        propertyInfo.setGroups(groups);
        propertyInfo.setDetails(mitigationDetails);

        return propertyInfo;
    }

    /**
     * Each app is checked on its own; results are appended to resultList, and the return value is
     * true whenever resultList is non-empty afterwards, including entries it held before the call.
     */
    @Override
    public boolean checkInPolicy(List<WifiOnlyAppInfo> appsToCheck, List<BasicThreatModel> resultList) {
        for (WifiOnlyAppInfo toCheck : appsToCheck) {
            MalwareInfo malwareInfo = checkInPolicySingleApp(toCheck);

            if (malwareInfo != null) {
                SbmLogger.logVerbose("Threat found in policy:", malwareInfo);
                // add the threat to the list
                resultList.add(malwareInfo);
            }
        }

        return (resultList.size() > 0);
    }

    /**
     * Finds a stored rule by package, app id and certificates, then confirms the match by the
     * rule's type before building the threat from it.
     */
    @Override
    public MalwareInfo checkInPolicySingleApp(WifiOnlyAppInfo wifiOnlyAppInfo) {

        boolean appExistsInPolicy = false;

        String packageName = wifiOnlyAppInfo.getPackageName();
        // Fingerprints without a SHA-1 thumbprint are dropped here and take no part in matching.
        List<String> certificates = certDetailsToCertificatesThumbprint(wifiOnlyAppInfo.getFingerprints());
        String sha = wifiOnlyAppInfo.getAppID();

        PolicyApplicationModel policyApplicationModel =
                mPolicyApplicationModelDao.findModel(packageName, sha, certificates);

        // if it is null then the application is not in the policy
        if (policyApplicationModel == null) {
            return null;
        }

        // now we know that the app is in policy, we need to check if it matches.
        PolicyItemType toCheck =
                mPolicyApplicationModelDao.getType(policyApplicationModel);

        // APPLICATION needs the same package and at least one shared certificate, BINARY needs the
        // same app id, APPLICATION_CERTIFICATE needs only a shared certificate; any other type
        // leaves the flag false and gives null.
        switch (toCheck) {

            case APPLICATION:
                appExistsInPolicy = (packageName.equals(policyApplicationModel.packageName) &&
                        checkCertificates(certificates, policyApplicationModel.certificates));
                break;
            case BINARY:
                appExistsInPolicy = sha.equals(policyApplicationModel.sha);
                break;
            case APPLICATION_CERTIFICATE:
                appExistsInPolicy = checkCertificates(certificates, policyApplicationModel.certificates);
                break;
            default:
                break;
        }

        if (appExistsInPolicy) {
            // A match still gives null when no mitigation is stored for the rule's policy name.
            return policyAppToSignature(wifiOnlyAppInfo, policyApplicationModel);
        }
        return null;
    }

    @Override
    public boolean checkThreatFactors(List<AppThreatFactorsDetails> appsToCheck,
                                      Map<String, WifiOnlyAppInfo> hashToAppModelMap,
                                      List<BasicThreatModel> threatList,
                                      boolean isFastAnalysis) {

        // Apps are matched to their threat factors by hash; a hash missing from the map is logged
        // and skipped.
        for (AppThreatFactorsDetails appThreatFactorsDetails : appsToCheck) {
            MalwareInfo malwareInfo = null;
            String hash = appThreatFactorsDetails.getHash();
            WifiOnlyAppInfo appModel = hashToAppModelMap.get(hash);
            if (appModel != null) {
                malwareInfo = checkThreatFactorsSingleApp(appModel, appThreatFactorsDetails);
            } else {
                SbmLogger.logWarning("App is not existing in the given map, for " + hash);
            }
            if (malwareInfo != null) {
                SbmLogger.logVerbose("Threat found:", malwareInfo);
                // The fast-analysis flag is set only on threats found in this call.
                malwareInfo.setDetectedByFastAnalysis(isFastAnalysis);
                threatList.add(malwareInfo);
            }
        }

        // As in checkInPolicy, true also when threatList already held entries before the call.
        return (threatList.size() > 0);
    }

    /**
     * Always returns null after logging; callers get no threat from this path.
     */
    @Override
    public MalwareInfo checkThreatFactorsLocalApk(WifiOnlyAppInfo wifiOnlyAppInfo, AppThreatFactorsDetails appThreatFactorsDetails) {
        // not supported
        SbmLogger.logWarning("LOCAL APK IS NOT SUPPORTED");
        return null;
    }

    /**
     * Always returns null after logging, like the local APK check.
     */
    @Override
    public BasicThreatModel checkThreatFactorsForDeviceDetectedAttribute(DeviceDetectedAttributeModel deviceDetectedAttributeModel) {
        // not supported
        SbmLogger.logWarning("DDA IS NOT SUPPORTED");
        return null;
    }

    @Override
    public MalwareInfo checkThreatFactorsSingleApp(WifiOnlyAppInfo wifiOnlyAppInfo, AppThreatFactorsDetails appThreatFactorsDetails) {
        // Mitigations are fetched for all threat factor names at once; names without a stored
        // mitigation are simply absent from the result.
        String[] akaNamesList = appThreatFactorsDetails.getThreatFactors();
        List<PolicyMitigationModel> mitigationModels = mPolicyMitigationModelDao.getByNames(akaNamesList);
        // Never changed below, so every app threat from this method carries RiskLevel.UN.
        RiskLevel riskLevel = RiskLevel.UN;

        // Null or empty lookup result ends the check with null.
        if (!CollectionUtils.isNotEmpty(mitigationModels)) {
            SbmLogger.logVerbose("can't find mitigations for:", wifiOnlyAppInfo);
            return null;
        }

        Map<String, String> groups = new HashMap<>();
        Map<String, List<String>> issuesMap = new HashMap<>();
        PolicyAppDetailsMetadata policyAppDetailsMetadata = new PolicyAppDetailsMetadata(wifiOnlyAppInfo.getName(),
                wifiOnlyAppInfo.getPackageName(), wifiOnlyAppInfo.getAppID(), wifiOnlyAppInfo.getApkLocation());
        List<PolicyDetailsFinding> policyInfoDetailsList = new ArrayList<>();
        PolicyMitigationDetails mitigationDetails = new PolicyMitigationDetails(policyAppDetailsMetadata, policyInfoDetailsList);

        // Groups factor names by mitigation group: mitigations A and B in group g1 and C in group
        // g2 give g1 with [A, B] and g2 with [C], each group's summary stored once in groups.
        for (PolicyMitigationModel policyMitigationModel : mitigationModels) {

            PolicyMitigationItem policyMitigationItem = new PolicyMitigationItem(policyMitigationModel);
            String group = policyMitigationItem.getGroup();

            // Get summary for group
            PolicyGroupModel smbPolicyGroup = mPolicyGroupModelDao.getByName(group);
            PolicyGroupItem policyGroupItem = new PolicyGroupItem(smbPolicyGroup);
            String summary = policyGroupItem.getSummary();
            groups.put(group, summary);

            List<String> issuesList;
            // Reuses the list already in the map, so names of the same group accumulate in one
            // list.
            if (issuesMap.containsKey(group)) {
                issuesList = issuesMap.get(group);
            } else {
                issuesList = new ArrayList<>();
                issuesMap.put(group, issuesList);
            }
            issuesList.add(policyMitigationModel.name);
        }

        // One finding per group; HashMap key order decides the order of findings, which is not
        // fixed.
        if (issuesMap.size() > 0) {
            for (String group : issuesMap.keySet()) {
                List<String> issuesList = issuesMap.get(group);
                PolicyDetailsFinding policyInfoDetails = new PolicyDetailsFinding(group, issuesList);
                policyInfoDetailsList.add(policyInfoDetails);
            }
        }

        // Non-empty whenever the mitigation list was non-empty, since every mitigation adds its
        // group.
        if (groups.size() > 0) {
            MalwareInfo malwareInfo = androidAppToMalwareInfo(wifiOnlyAppInfo);
            List<ThreatAction> threatOn = new ArrayList<>();
            List<ThreatAction> threatOff = new ArrayList<>();
            threatOn.add(ThreatAction.SHOW_MALWARE_ALERT);
            threatOff.add(ThreatAction.REMOVE_MALWARE_ALERT);
            malwareInfo.setThreatOn(threatOn);
            malwareInfo.setThreatOff(threatOff);
            malwareInfo.setDescription("");

            // Holds every requested factor name, including those with no stored mitigation, while
            // the findings hold only the matched ones.
            malwareInfo.setThreatFactors(Arrays.asList(akaNamesList));
            malwareInfo.setRiskLevel(riskLevel.name());
            malwareInfo.setGroups(groups);
            malwareInfo.setDetails(mitigationDetails);

            return malwareInfo;
        }

        return null;
    }

    /**
     * Builds a map from action name to its stored parameters for all on-actions followed by
     * off-actions.
     */
    protected Map<String, Map<String, String>> getParams(List<ThreatAction> onActions,
                                                         List<ThreatAction> offActions) {
        List<ThreatAction> actions = new ArrayList<>();
        actions.addAll(onActions);
        actions.addAll(offActions);

        Map<String, Map<String, String>> actionsWithParams = new HashMap<>();

        // Repeated actions map to the same key, so a later lookup just replaces the entry with the
        // same stored value.
        if (CollectionUtils.isNotEmpty(actions)) {
            for (ThreatAction action : actions) {
                PolicyActionParamModel param = mPolicyActionParamModelDao.getByAction(action.name());

                // Actions with no stored parameters or an empty parameter map are left out, so the
                // result can be empty but is never null.
                if (param != null && MapUtils.isNotEmpty(param.actionParams)) {
                    actionsWithParams.put(action.name(), param.actionParams);
                }
            }
        }

        return actionsWithParams;
    }

    /**
     * Order matters: action parameters, groups and mitigations are synced before the list sections
     * are read, and application items are synced in one call after all five sections.
     */
    @Override
    public void parseData(JsonObject serverData) {
        List<PolicyItem> policyItemList = new ArrayList<>();
        List<PolicyNetworkCertificateItem> networkCertificateItems = new ArrayList<>();
        // Each section is synced only when its key is present; a missing key leaves that store as
        // it was.
        if (serverData.has(JSON_ACTION_PARAMS)) {
            List<PolicyActionParam> params = sGson.fromJson(
                    serverData.get(JSON_ACTION_PARAMS),
                    new TypeToken<ArrayList<PolicyActionParam>>(){}.getType());

            mPolicyActionParamModelDao.sync(params);
        }

        if (serverData.has(JSON_GROUPS)) {
            List<PolicyGroupItem> groups = sGson.fromJson(
                    serverData.get(JSON_GROUPS),
                    new TypeToken<ArrayList<PolicyGroupItem>>(){}.getType());

            mPolicyGroupModelDao.sync(groups);
        }

        if (serverData.has(JSON_MITIGATION)){
            List<PolicyMitigationItem> mitigations = sGson.fromJson(
                    serverData.get(JSON_MITIGATION),
                    new TypeToken<ArrayList<PolicyMitigationItem>>(){}.getType());

            mPolicyMitigationModelDao.syncPolicies(mitigations);
        }

        // Parse black list items
        if (serverData.has(JSON_BLACKLIST)) {
            // All five sections add to the same two lists, so one sync below covers items from
            // every section.
            parsePolicy(JSON_BLACKLIST, serverData.get(JSON_BLACKLIST), policyItemList, networkCertificateItems);
        }

        // Parse white list items
        if (serverData.has(JSON_WHITELIST)){
            parsePolicy(JSON_WHITELIST, serverData.get(JSON_WHITELIST), policyItemList, networkCertificateItems);
        }

        // Parse user approval items
        if (serverData.has(JSON_USER_APPROVAL)) {
            parsePolicy(JSON_USER_APPROVAL, serverData.get(JSON_USER_APPROVAL), policyItemList, networkCertificateItems);
        }

        if (serverData.has(JSON_POLICY_VIOLATION)) {
            parsePolicy(JSON_POLICY_VIOLATION, serverData.get(JSON_POLICY_VIOLATION), policyItemList, networkCertificateItems);
        }

        if (serverData.has(JSON_WHITE_LISTED_CERTIFICATE)) {
            parsePolicy(JSON_WHITE_LISTED_CERTIFICATE, serverData.get(JSON_WHITE_LISTED_CERTIFICATE), policyItemList, networkCertificateItems);
        }

        // Called even when no section was present, with an empty list.
        mPolicyApplicationModelDao.sync(policyItemList);

        List<BasicThreatModel> certList = new ArrayList<>();

        // Each network certificate becomes a NETWORK_CERTIFICATE threat keyed by its id, with
        // empty on and off action lists.
        for (PolicyNetworkCertificateItem policyNetworkCertificateItem : networkCertificateItems) {
            // Each certificate threat gets its own current time, so timestamps can differ slightly
            // across the list.
            long timestamp = System.currentTimeMillis();
            List<ThreatAction> threatOn = new ArrayList<>();
            List<ThreatAction> threatOff = new ArrayList<>();
            String certSha1 = policyNetworkCertificateItem.getId();
            BasicThreatModel certThreat = mBasicThreatUtils.createThreatModel(
                    certSha1, ThreatType.NETWORK_CERTIFICATE, threatOn, threatOff, timestamp, "", null);
            SbmLogger.logVerbose("Certs:", policyNetworkCertificateItem);
            certList.add(certThreat);
        }

        // Passes the whole list in one call, also when it is empty.
        mBasicThreatUtils.updateAllNetworkCertificates(certList);
    }

    /**
     * Syncs only groups and mitigations, built from names and summaries; action parameters and
     * application rules are not touched.
     */
    @Override
    public void parsePolicy(Policy policy) {
        List<Group> policyGroups = policy.getGroups();
        List<PolicyGroupItem> policyGroupItems = new ArrayList<>();
        for (Group group : policyGroups) {
            PolicyGroupItem policyGroupItem = new PolicyGroupItem(group.getGroup(), group.getSummary());
            policyGroupItems.add(policyGroupItem);
        }

        // Groups are synced before mitigations, the same order parseData uses.
        mPolicyGroupModelDao.sync(policyGroupItems);

        List<Mitigation> policyMitigations = policy.getMitigations();
        List<PolicyMitigationItem> policyMitigationItems = new ArrayList<>();
        for (Mitigation mitigation : policyMitigations) {
            PolicyMitigationItem policyMitigationItem = new PolicyMitigationItem(mitigation.getThreat(),
                    mitigation.getGroup());
            policyMitigationItems.add(policyMitigationItem);
        }

        mPolicyMitigationModelDao.syncPolicies(policyMitigationItems);
    }

    /**
     * Expects a mitigation stored under the upper-cased policy section name, because its name and
     * risk level are read directly below. Returns null when no such mitigation is stored.
     */
    protected MalwareInfo policyAppToSignature(WifiOnlyAppInfo wifiOnlyAppInfo,
                                               PolicyApplicationModel policyApplicationModel) {
        // Builds the base threat before the lookup; it is discarded when no mitigation is found.
        SbmLogger.logVerbose("MITIGATION COUNT:", mPolicyMitigationModelDao.count());
        MalwareInfo malwareAppModel = androidAppToMalwareInfo(wifiOnlyAppInfo);
        // Section names are stored lower-case, so a rule from "black_list" looks up a mitigation
        // named "BLACK_LIST"; the root locale keeps the case change the same on every device.
        PolicyMitigationModel mitigation = mPolicyMitigationModelDao.getByName(policyApplicationModel.policy.toUpperCase(Locale.ROOT));
        if (mitigation == null) {
            SbmLogger.logVerbose("no mitigation for:", policyApplicationModel.policy);
            return null;
        }
        PolicyMitigationItem policyMitigationItem = new PolicyMitigationItem(mitigation);
        String group = policyMitigationItem.getGroup();
        // Get summary for group
        PolicyGroupModel policyGroupModel = mPolicyGroupModelDao.getByName(group);
        PolicyGroupItem policyGroupItem = new PolicyGroupItem(policyGroupModel);
        String groupSummary = policyGroupItem.getSummary();
        Map<String, String> groupSummariesMap = new HashMap<>();
        groupSummariesMap.put(group, groupSummary);
        malwareAppModel.setGroups(groupSummariesMap);

        PolicyAppDetailsMetadata policyAppDetailsMetadata = new PolicyAppDetailsMetadata(wifiOnlyAppInfo.getName(),
                wifiOnlyAppInfo.getPackageName(), wifiOnlyAppInfo.getAppID(), wifiOnlyAppInfo.getApkLocation());
        List<PolicyDetailsFinding> policyInfoDetailsList = new ArrayList<>();
        PolicyMitigationDetails policyMitigationDetails = new PolicyMitigationDetails(policyAppDetailsMetadata, policyInfoDetailsList);

        List<String> issuesList = new ArrayList<>();
        issuesList.add(mitigation.name);
        PolicyDetailsFinding policyInfoDetails = new PolicyDetailsFinding(group, issuesList);
        policyInfoDetailsList.add(policyInfoDetails);

        malwareAppModel.setDetails(policyMitigationDetails);

        List<ThreatAction> threatOn = new ArrayList<>();
        List<ThreatAction> threatOff = new ArrayList<>();
        threatOn.add(ThreatAction.SHOW_MALWARE_ALERT);
        threatOff.add(ThreatAction.REMOVE_MALWARE_ALERT);

        malwareAppModel.setThreatOn(threatOn);
        malwareAppModel.setThreatOff(threatOff);
        // Action parameters come from the mitigation's own on and off actions, not from the fixed
        // alert actions set just above.
        malwareAppModel.setActionsParameters(getParams(policyMitigationItem.getActionsOn(), policyMitigationItem.getActionsOff()));

        RiskLevel mitigationRiskLevel = mitigation.riskLevel;

        // A mitigation without a risk level falls back to RiskLevel.UN.
        if (mitigationRiskLevel == null) {
            mitigationRiskLevel = RiskLevel.UN;
        }

        malwareAppModel.setRiskLevel(mitigationRiskLevel.name());

        return malwareAppModel;
    }

    /**
     * Reads one list section; the section name is stored on each item so later checks can find the
     * mitigation for it.
     */
    private void parsePolicy(String policy, JsonElement json, List<PolicyItem> policyItemList,
                             List<PolicyNetworkCertificateItem> networkCertificateItems) {
        // The value must be a JSON array of objects; Gson's getAsJsonArray and getAsJsonObject
        // throw otherwise.
        for (JsonElement jsonElement : json.getAsJsonArray()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Each element needs a string "type" field, which picks the concrete class it is read
            // into.
            PolicyItemType type = PolicyItemType.fromJsonName(jsonObject.get("type").getAsString());
            switch (type) {
                case APPLICATION:
                    PolicyApplicationItem application =
                            sGson.fromJson(jsonElement, PolicyApplicationItem.class);
                    application.setPolicy(policy);
                    policyItemList.add(application);

                    break;

                case BINARY:
                    PolicyBinaryItem binary = sGson.fromJson(jsonElement, PolicyBinaryItem.class);
                    binary.setPolicy(policy);
                    policyItemList.add(binary);

                    break;

                case APPLICATION_CERTIFICATE:
                    PolicyApplicationCertificateItem appCert =
                            sGson.fromJson(jsonElement, PolicyApplicationCertificateItem.class);
                    appCert.setPolicy(policy);
                    policyItemList.add(appCert);

                    break;

                // Network certificates go to their own list and are turned into certificate
                // threats in parseData, not stored as application rules.
                case NETWORK_CERTIFICATE:
                    PolicyNetworkCertificateItem networkCert =
                            sGson.fromJson(jsonElement, PolicyNetworkCertificateItem.class);
                    networkCert.setPolicy(policy);
                    networkCertificateItems.add(networkCert);

                    break;

                // Profile items and unknown types are logged and dropped, so they never reach any
                // store.
                case PROFILE:
                    SbmLogger.logVerbose("Not supporting profile");
                    break;
                default:
                    SbmLogger.logWarning("Got unsupported policy item");
                    break;
            }
        }
    }
}
