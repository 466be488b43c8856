/*
 * Asks the server for threat factors of apps and runs on-device ODD analysis, storing the results
 * through the threat-factor store. fetchThreatFactors sends app IDs to the server in batches and
 * stores each result matched to a known app. fetchThreatFactorsForApp wraps a single app in a
 * one-entry map for that path. syncThreatFactors runs ODD, adds the device indicators and the
 * generated indicators to the app info, sends it as JSON, stores the reply and reports the request
 * size. Local ODD findings are stored with insertThreatFactors, and server replies with
 * updateThreatFactors.
 */
package com.gallarix.core.policy;

import com.google.gson.Gson;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.server.apis.IThreatFactorsServerApiMethod;
import com.gallarix.core.shared.apis.ThreatFactorApi;
import com.gallarix.core.shared.model.AppBasicInfo;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;
import app.indicator.Indicator;
import app.push2.WifiOnlyAppInfo;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.collections4.CollectionUtils;
import indicators.DeviceIndicatorCollector;
import app.logging2.SbmLogger;
import factors.AppThreatFactorsUtils;
import policy.json.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThreatFactorsSyncer {

    private final DevicePreferences prefsManager;

    private final IThreatFactorsServerApiMethod serverApi;

    private final JsonMapper jsonSerializer;

    private final OddYaraDownloader oddAnalyzer;

    private final ITrackerUtils trackerUtils;

    private final DeviceIndicatorCollector indicatorCollector;

    private final AppThreatFactorsUtils threatFactorsStore;

    public ThreatFactorsSyncer(JsonMapper jsonSerializer, DevicePreferences prefsManager, IThreatFactorsServerApiMethod serverApi,
                               OddYaraDownloader oddAnalyzer, ITrackerUtils trackerUtils,
                               DeviceIndicatorCollector indicatorCollector, AppThreatFactorsUtils threatFactorsStore) {
        this.jsonSerializer = jsonSerializer;
        this.prefsManager = prefsManager;
        this.serverApi = serverApi;
        this.oddAnalyzer = oddAnalyzer;
        this.trackerUtils = trackerUtils;
        this.indicatorCollector = indicatorCollector;
        this.threatFactorsStore = threatFactorsStore;
    }

    /**
     * Splits the map keys into batches of the preference-supplied limit and calls the server once
     * per batch. With 5 keys and a limit of 2, the batches cover keys 0-1, 2-3 and 4. The returned
     * list holds every detail the server sent, including ones that match no app in the map; those
     * are only left out of the store. Every stored batch shares one timestamp taken before the
     * first call.
     */
    public List<AppThreatFactorsDetails> fetchThreatFactors(Map<String, WifiOnlyAppInfo> appMap) {
        int limitSize = prefsManager.getThreatFactorsLimit();

        List<String> keys = new ArrayList<>(appMap.keySet());
        List<AppThreatFactorsDetails> allDetailsList = new ArrayList<>();

        long syncTimestamp = System.currentTimeMillis();

        for (int i = 0; i < keys.size(); i += limitSize) {
            List<String> pingRequestBodyBulk = keys.subList(i, Math.min(keys.size(), i + limitSize));
            if (pingRequestBodyBulk.size() > 0) { // make sure we are not tying to register empty list
                ThreatFactorApi.Input body = new ThreatFactorApi.Input(pingRequestBodyBulk);
                ThreatFactorApi.Output out = serverApi.clientSideInvoke(body, prefsManager.getLegacyEmptyValue());

                // now fetch threat factors
                List<AppThreatFactorsDetails> theList = out.getThreatsList();
                if (CollectionUtils.isNotEmpty(theList)) {
                    for (AppThreatFactorsDetails details : theList) {
                        // Server results are matched back to the caller's apps by hash against the
                        // map keys, which fetchThreatFactorsForApp fills with app IDs.
                        AppBasicInfo appInfo = appMap.get(details.getHash());
                        if (appInfo == null) {
                            continue;
                        }

                        String[] threatFactorsList = details.getThreatFactors();

                        if (ArrayUtils.isNotEmpty(threatFactorsList)) {
                            threatFactorsStore.updateThreatFactors(details, appInfo.getPackageName(), syncTimestamp);
                        } else {
                            // An entry with an empty or missing factor array is logged and not
                            // written to the store, but it is still added to the returned list.
                            SbmLogger.logWarning("got no TFs for: " + appInfo.getPackageName() + " hash: " + appInfo.getAppID());
                        }
                    }
                    allDetailsList.addAll(theList);
                }
            }
        }

        return allDetailsList;
    }

    /**
     * Returns the first detail of the single-app fetch, or null when the server returned none.
     */
    public AppThreatFactorsDetails fetchThreatFactorsForApp(WifiOnlyAppInfo app) {
        Map<String, WifiOnlyAppInfo> appsMap = new HashMap<>();
        appsMap.put(app.getAppID(), app);

        List<AppThreatFactorsDetails> allDetailsList = fetchThreatFactors(appsMap);

        if (CollectionUtils.isNotEmpty(allDetailsList)) {
            return allDetailsList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Runs ODD on the application, sends its info with the device indicators to the server
     * and stores the threat factors returned.
     *
     * @param deviceAppInfo application device info
     * @return the threat factors details for the given app basic info
     */
    public AppThreatFactorsDetails syncThreatFactors(AppBasicInfo deviceAppInfo) {
        StringBuilder deviceIndicators = new StringBuilder();

        String packageName = deviceAppInfo.getPackageName();
        SbmLogger.logInfo("syncThreatFactors, running odd on: " + packageName);

        // The empty set is only a buffer for the factors ODD finds; runOddAnalysis stores them
        // itself, so they are not used here. Only the indicator text written into the builder is
        // kept.
        runOddAnalysis(deviceAppInfo.getApkLocation(), deviceAppInfo.getAppID(), packageName, new HashSet<>(), deviceIndicators);

        deviceAppInfo.setDeviceIndicators(deviceIndicators.toString());

        // The indicators must be attached before the JSON is built below, or the server request
        // would not carry them.
        List<String> indicators = serializeIndicators(deviceAppInfo);
        deviceAppInfo.addIndicators(indicators);

        String syncReqBody = jsonSerializer.toJsonType(deviceAppInfo, AppBasicInfo.class);
        AppThreatFactorsDetails out = serverApi.invokeSyncThreatFactorsRequest(syncReqBody, deviceAppInfo.getAppID());

        // The server reply is stored under the current time, not the timestamp used by the batch
        // fetch.
        threatFactorsStore.updateThreatFactors(out, packageName, System.currentTimeMillis());

        // Runs after the request so it measures the exact body that was sent; a reporting failure
        // is caught inside and does not affect the returned result.
        reportSyncBodySize(syncReqBody, deviceAppInfo.getAppID());

        return out;
    }

    /**
     * Analyze one APK of an application and we return the threat factors.
     *
     * @param deviceAppInfo application device info
     * @return the threat factors details for the given app basic info
     */
    public AppThreatFactorsDetails analyzeApp(WifiOnlyAppInfo deviceAppInfo) {
        // Runs ODD only, with no server call; the collected indicator text is discarded. Returns
        // null when analysis fails or finds no factors.
        StringBuilder deviceIndicators = new StringBuilder();
        return runOddAnalysis(deviceAppInfo.getApkLocation(), deviceAppInfo.getAppID(), deviceAppInfo.getPackageName(), new HashSet<>(),
                deviceIndicators);
    }

    /**
     * The analyzer fills threatFactors and deviceIndicators in place and returns whether it
     * succeeded. A details object is built and inserted into the store only when analysis
     * succeeded and found at least one factor. In every other case the result is null.
     */
    private AppThreatFactorsDetails runOddAnalysis(String apkLocation, String appId, String packageName, Set<String> threatFactors,
                                                   StringBuilder deviceIndicators) {
        AppThreatFactorsDetails appThreatFactorsDetails = null;
        boolean oddSuccess = oddAnalyzer.analyzeApk(apkLocation, appId, threatFactors, deviceIndicators);
        SbmLogger.logInfo("calling odd analyze apk. result: " + oddSuccess);
        // if odd success
        if (oddSuccess) {
            String[] threatFactorsArray = threatFactors.toArray(new String[threatFactors.size()]);
            // save the found threat factors in the device db
            if (CollectionUtils.isNotEmpty(threatFactors)) {
                appThreatFactorsDetails = new AppThreatFactorsDetails(appId);
                appThreatFactorsDetails.setThreatFactors(threatFactorsArray);
                threatFactorsStore.insertThreatFactors(appThreatFactorsDetails, packageName);
            }
        } else {
            SbmLogger.logWarning(String.format("ODD is failed to analyze: %s, appId: %s", packageName, appId));
        }

        return appThreatFactorsDetails;
    }

    /**
     * Asks the collector for the app's indicators and turns each one into its own Gson JSON
     * string, keeping the collector's order.
     */
    private List<String> serializeIndicators(AppBasicInfo appInfo) {
        Gson gson = new Gson();

        List<String> indicators = new ArrayList<>();

        List<Indicator> indicatorSet = indicatorCollector.generateIndicators(appInfo);
        for (Indicator ind : indicatorSet) {
            String indicatorJson = gson.toJson(ind, Indicator.class);
            indicators.add(indicatorJson);
        }

        return indicators;
    }

    /**
     * Collect the size of the body before sending it in the sync request.
     */
    private void reportSyncBodySize(String syncReqBody, String appID) {
        try {
            // Counts encoded bytes, not characters: a body of "aé" is 3 bytes in UTF-8.
            long sizeInBytes = syncReqBody.getBytes("UTF-8").length;

            Map<String, Object> parameterMap = new HashMap<>();
            parameterMap.put("sizeInBytes", sizeInBytes);
            parameterMap.put("AppID", appID);

            trackerUtils.report(ITrackerUtils.CoreFirebaseAnalyticsKeys.Sync_Threat_Factors_Request_Body_Size.getKey(), parameterMap);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("reportSyncBodySize: failed to report syncSize", e);
        }
    }
}
