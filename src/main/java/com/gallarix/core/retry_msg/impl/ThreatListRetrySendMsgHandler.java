/*
 * Receives lists of device apps as JSON, from either a retry message or one or more event
 * messages, and parses them into an AndroidAppsWrapper. The apps then pass through a chain of
 * stages that share one map keyed by app id: the policy list, the cached server threat factors, a
 * threat factors lookup (the online API or the offline cache), and finally fast analysis jobs for
 * any apps still left. Each stage may remove the apps it settles from the map, so later stages see
 * fewer apps. Threats found along the way go to ThreatsProcessor, and per-app analyze types go to
 * MalwareDetection. onSyncResults is the later entry point for fast analysis results.
 */
package com.gallarix.core.retry_msg.impl;

import com.gallarix.core.analysis.jobs.mappers.AppListMapper;
import com.gallarix.core.analysis.tracking.FastAnalysisTracker;
import com.gallarix.core.app_manager.AndroidAppInfo;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.app_manager.AppAnalyzeType;
import com.gallarix.core.base.log.Logger;
import com.gallarix.core.base.persistence.PersistenceManager;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.detection.MalwareDetection;
import com.gallarix.core.detection.ThreatsProcessor;
import com.gallarix.core.exceptions.ServerDownException;
import com.gallarix.core.exceptions.ServerNoResponseException;
import com.gallarix.core.factors.ThreatFactorsApiHandler;
import factors.AppThreatFactorsUtils;
import com.gallarix.core.indicator.WorkingIndicatorManager;
import com.gallarix.core.json.GsonUtils;
import com.gallarix.core.messaging.EventMsgHandler;
import com.gallarix.core.messaging.RetryMsgHandler;
import com.gallarix.core.model.EventMsg;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.model.policy.AppThreatFactors;
import com.gallarix.core.shared.model.AppBasicInfo;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;
import com.gallarix.core.shared.model.BasicThreatModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles threat list messages coming from the Event Messaging | Retry mechanism.
 * The message of this event is a JSON representation of the app list that should be scanned.
 */
public class ThreatListRetrySendMsgHandler implements EventMsgHandler, RetryMsgHandler {

    private final IPolicyUtils policyUtils;

    private final FastAnalysisTracker fastAnalysisTracker;

    private final ThreatsProcessor threatsProcessor;

    private final PersistenceManager persistenceManager;

    private final Utils utils;

    private final ThreatFactorsApiHandler threatFactorsApiHandler;

    private final AppThreatFactorsUtils appThreatFactorsUtils;

    private final WorkingIndicatorManager workingIndicatorManager;

    private final MalwareDetection malwareDetection;

    private final GsonUtils gsonUtils;

    private final IJobEnqueue jobEnqueue;

    /**
     * Only stores the collaborators; none are checked for null here.
     */
    public ThreatListRetrySendMsgHandler(
            Utils utils,
            MalwareDetection malwareDetection,
            PersistenceManager persistenceManager,
            FastAnalysisTracker fastAnalysisTracker,
            IPolicyUtils policyUtils,
            ThreatFactorsApiHandler threatFactorsApiHandler,
            AppThreatFactorsUtils appThreatFactorsUtils,
            WorkingIndicatorManager workingIndicatorManager,
            IJobEnqueue jobEnqueue,
            ThreatsProcessor threatsProcessor,
            GsonUtils gsonUtils
    ) {

        this.utils = utils;
        this.malwareDetection = malwareDetection;
        this.persistenceManager = persistenceManager;
        this.fastAnalysisTracker = fastAnalysisTracker;
        this.policyUtils = policyUtils;
        this.threatFactorsApiHandler = threatFactorsApiHandler;
        this.appThreatFactorsUtils = appThreatFactorsUtils;
        this.workingIndicatorManager = workingIndicatorManager;
        this.jobEnqueue = jobEnqueue;
        this.threatsProcessor = threatsProcessor;
        this.gsonUtils = gsonUtils;
    }

    /**
     * The retry payload carries the same JSON as an event's data, so both paths share handle().
     */
    @Override
    public boolean handleMsg(RetryMsg retryMsg) throws ServerNoResponseException, ServerDownException {
        Logger.info("Start handling threat list message from retry mechanism");
        return handle(retryMsg.payload);
    }

    /**
     * Used directly for a single event and by handleMsgs when its list holds exactly one event.
     */
    public boolean handleMsg(EventMsg eventMsg) throws ServerNoResponseException, ServerDownException {
        Logger.info("Start handling threat list message from event messaging mechanism");
        return handle(eventMsg.data);
    }

    /**
     * Returns false for an empty list. One event takes the single-message path, which runs the
     * working indicator and records the last analyze time. Several events are merged into one
     * aggregated wrapper holding each event's installed app, and each of those apps is tracked for
     * fast analysis before the shared check runs. This aggregated path neither starts the working
     * indicator nor updates the last analyze time.
     */
    @Override
    public boolean handleMsgs(List<EventMsg> events) throws ServerNoResponseException, ServerDownException {
        int size = events.size();
        if (size == 1) {
            return handleMsg(events.get(0));
        }
        if (size > 1) {
            Logger.info("Start handling aggregated Fast Analysis messages");
            StringBuilder appsInfo = new StringBuilder();
            List<AndroidAppInfo> aggregated = new ArrayList<>();
            AndroidAppsWrapper androidAppsWrapper = new AndroidAppsWrapper(aggregated);
            for (EventMsg event : events) {
                AndroidAppsWrapper androidAppsWrapperFromEvent = convertJsonToAndroidAppsWrapper(event.data);
                // The converter returns null when the JSON cannot be parsed, so such events are
                // skipped and the rest are still merged.
                if (androidAppsWrapperFromEvent != null) {
                    AndroidAppInfo newlyInstalledApp = androidAppsWrapperFromEvent.getInstalledApp();
                    aggregated.add(newlyInstalledApp);
                    fastAnalysisTracker.track(newlyInstalledApp.getPackageName());
                    appsInfo.append(newlyInstalledApp.getAppID()).append(" ").append(newlyInstalledApp.getName()).append(" ");
                }
            }
            // In checkAppsPolicy, a wrapper with no single installed app takes its install-flow
            // value from this flag. The aggregated batch is therefore handled as an install: the
            // server cache is skipped while online, and no cache ids are collected for
            // invalidation.
            androidAppsWrapper.setAggregated(true);
            try {
                // lets the catch of the checked server exceptions below compile
                if (false) {
                    throw (ServerDownException) null;
                }
                if (false) {
                    throw (ServerNoResponseException) null;
                }
                Logger.info("Prepared aggregated message with the following installed apps: " + appsInfo.toString());
                checkAppsPolicy(androidAppsWrapper);
                // Tracking is finished only after a check that did not throw.
                fastAnalysisTracker.finishTracking();
            } catch (ServerDownException | ServerNoResponseException e) {
                Logger.warn("Server is down. stop sending messages to server.  We will try later");
                // Rethrown so the caller can tell the server is unreachable and send the message
                // again later.
                throw e;
            } catch (Exception e) {
                Logger.error("Got the following error when retry sending threat list message to server", e);
                // Any other failure is reported as false instead of being thrown.
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * handle retry event regardless to the source ( retry/ event messaging )
     */
    private boolean handle(String data) throws ServerNoResponseException, ServerDownException {
        try {
            // lets the catch of the checked server exceptions below compile
            if (false) {
                throw (ServerDownException) null;
            }
            if (false) {
                throw (ServerNoResponseException) null;
            }
            // Started before the check. The finally block stops it whether the check succeeds,
            // fails or throws.
            workingIndicatorManager.start(WorkingIndicatorManager.IndicatorType.AnalyzeApps, "Analyzing Apps");
            checkAppsPolicy(data);
            fastAnalysisTracker.finishTracking();
            return true;
        } catch (ServerDownException | ServerNoResponseException e) {
            Logger.warn("Server is down. stop sending messages to server.  We will try later");
            // server is down exception is rethrown to the caller
            throw e;
        } catch (Exception e) {
            // any other error: report failure and move on
            Logger.error("Got the following error when retry sending threat list message to server", e);
            return false;
        } finally {
            // Recorded on every exit, including failures and rethrown server-down exceptions.
            persistenceManager.setLastAnalyzeTime(new Date().getTime());
            workingIndicatorManager.stop(WorkingIndicatorManager.IndicatorType.AnalyzeApps);
        }
    }

    /**
     * Synchronized on this handler, like the wrapper overload and onSyncResults, so only one check
     * runs at a time per instance. When the check on the raw data passes, it returns at once and
     * logs an empty app list.
     */
    private synchronized void checkAppsPolicy(String data) {

        if (k.a.a.c.c_2.c(data)) {
            Logger.debug("Got threat list message in retry mechanism with empty app list");
            return;
        }

        // parse the message back to a list of applications
        AndroidAppsWrapper androidAppsWrapper = convertJsonToAndroidAppsWrapper(data);
        // The parse error has already been logged by the converter, so a bad payload simply ends
        // the check.
        if (androidAppsWrapper == null) return;

        checkAppsPolicy(androidAppsWrapper);
    }

    /**
     * Stages run in a fixed order on appsOnDeviceMap: policy list, then server cache, then threat
     * factors, then fast analysis. Each later stage sees only the apps that earlier stages left.
     * Threats from every stage are gathered in threatsList. Analyze types go to appAnalyzeTypeMap,
     * and a later stage overwrites an earlier one for the same id. Exceptions are logged and
     * rethrown to handle().
     */
    private synchronized void checkAppsPolicy(AndroidAppsWrapper androidAppsWrapper) {
        boolean isInstallFlow = true;
        List<BasicThreatModel> threatsList = new ArrayList<>();
        Map<String, AppAnalyzeType> appAnalyzeTypeMap = new HashMap<>();
        // ids whose cache gets invalidated, only collected for a non-aggregated app list
        HashSet<String> appIds = null;

        Map<String, AndroidAppInfo> appsOnDeviceMap;
        // A null installed app means a whole app list was sent. Otherwise a single installed app
        // is scanned.
        if (androidAppsWrapper.getInstalledApp() == null) {

            // duplicate detector based on app id inside handler
            appsOnDeviceMap = getAppsOnDeviceMapWithTracking(androidAppsWrapper.getAppList());

            // A plain full-list scan is not an install flow, but an aggregated batch from
            // handleMsgs is.
            isInstallFlow = androidAppsWrapper.isAggregated();
            if (!isInstallFlow) {
                // Copied before any stage removes entries, so invalidation later covers every
                // distinct app id in the original list.
                appIds = new HashSet<>(appsOnDeviceMap.keySet());
            }


        } else {

            // duplicate detector based on app id inside handler
            appsOnDeviceMap = getAppsOnDeviceMapWithTracking(Collections.singletonList(androidAppsWrapper.getInstalledApp()));

            Logger.info("singleApp scan found");
            isInstallFlow = true;
        }

        // track size at the start of check
        final int appsCount = appsOnDeviceMap.size();
        // Counted before the stages shrink the map. A single installed app gives 1, which makes
        // getThreatFactors report its result to the tracker.
        Logger.info(String.format("Start with %s apps", appsCount));


        // The policy-list stage runs only when not built as an SDK library.
        if (!Utils.isSDKLibrary()) {
            List<BasicThreatModel> policyList = checkInPolicyList(appsOnDeviceMap, appAnalyzeTypeMap);
            if (k.a.a.a.a.g(policyList)) {
                threatsList.addAll(policyList);
            }
        }

        try {
            // Read once, so every later stage uses the same connectivity answer even if the
            // connection changes during the check.
            boolean connected = utils.isConnected(false);

            // Full-list scans always consult the server cache. Install scans consult it only while
            // offline, and online they go straight to the API.
            if (!isInstallFlow || !connected) {
                List<BasicThreatModel> serverCacheThreatsList = checkInServerCache(appsOnDeviceMap, appAnalyzeTypeMap, connected);
                // collecting threats
                if (k.a.a.a.a.g(serverCacheThreatsList)) {
                    threatsList.addAll(serverCacheThreatsList);
                }
            }

            if (k.a.a.a.b.b(appsOnDeviceMap)) {
                // isSingleApp comes from the count at the start, not from how many apps are left
                // now.
                List<BasicThreatModel> getThreatsFactorsList = getThreatFactors(appsOnDeviceMap, appAnalyzeTypeMap, connected, (appsCount == 1));

                if (k.a.a.a.a.g(getThreatsFactorsList)) {
                    threatsList.addAll(getThreatsFactorsList);
                }
            }
            // Fast analysis jobs are only queued while connected. Offline, the leftover apps get
            // no further check in this pass.
            if (connected) {
                callSyncAppApi(appsOnDeviceMap);
            } else {
                Logger.info("No connection skipping fast analysis");
            }


            Logger.info("appAnalyzeTypeMap size: " + appAnalyzeTypeMap.size() + ", threats found: " + threatsList.size() + ", is install flow:" + isInstallFlow);

            // Holds POLICY entries, cache states recorded on low memory, and the states from the
            // threat factors lookup.
            malwareDetection.handleApps(appAnalyzeTypeMap);
            threatsProcessor.process(threatsList, true, isInstallFlow, androidAppsWrapper);
            // don't invalidate the cache without a connection
            if (connected && k.a.a.a.a.g(appIds)) {
                // Only full-list scans reach here, because appIds stays null for single and
                // aggregated installs.
                appThreatFactorsUtils.invalidateCache(appIds);
            } else {
                Logger.info("Skip invalidate cache, is install flow:" + isInstallFlow);
            }
        } catch (Exception err) {
            Logger.info("Error getting threat factors", err);
            // Rethrown so handle() can tell server-down errors apart from other failures.
            throw err;
        } finally {
            Logger.debug(new Object[]{"End of checkAppsPolicy"});
        }
    }


    /**
     * Returns null rather than throwing when parsing fails. Every caller treats null as "nothing
     * to check".
     */
    private AndroidAppsWrapper convertJsonToAndroidAppsWrapper(String jsonData) {
        AndroidAppsWrapper androidAppsWrapper = null;
        try {
            Logger.info("Converting AndroidAppsWrapper");
            androidAppsWrapper = gsonUtils.fromJson(jsonData);
        } catch (Exception e) {
            Logger.error("Failed to convert AndroidAppsWrapper", e);
        }
        return androidAppsWrapper;
    }


    /**
     * Maps the apps by app id, so there are no duplicate app ids.
     * Apps are tracked for fast analysis only when the list holds more than one app.
     *
     * @param appList list of apps
     * @return a Map
     */
    private Map<String, AndroidAppInfo> getAppsOnDeviceMapWithTracking(List<AndroidAppInfo> appList) {

        // Keyed by app id, so if two apps share an id, the later one replaces the earlier one.
        Map<String, AndroidAppInfo> appsOnDeviceMap = new HashMap<>();

        if (k.a.a.a.a.g(appList)) {

            // A one-app list is not tracked here; a list of 3 apps tracks all 3 package names.
            boolean tracking = appList.size() > 1;

            for (AndroidAppInfo appInfo : appList) {
                appsOnDeviceMap.put(appInfo.getAppID(), appInfo);

                if (tracking) {
                    fastAnalysisTracker.track(appInfo.getPackageName());
                }
            }

        } else {
            Logger.warn("GOT EMPTY APP LIST");
        }
        return appsOnDeviceMap;
    }

    /**
     * policyUtils fills threatsList, and each threat's id is then used as an app id key. The app
     * is dropped from the shared map and marked POLICY. For example, 5 apps with 1 policy hit
     * leave 4 apps for the next stages.
     */
    private List<BasicThreatModel> checkInPolicyList(Map<String, AndroidAppInfo> appInfoMap, Map<String, AppAnalyzeType> appAnalyzeTypeMap) {

        List<BasicThreatModel> threatsList = new ArrayList<>();

        final int appsCount = appInfoMap.size();
        Logger.info(String.format("Checking policy list for: %s apps", appsCount));

        ArrayList<AndroidAppInfo> androidApps = new ArrayList<>(appInfoMap.values());
        policyUtils.checkInPolicy(androidApps, threatsList);
        for (BasicThreatModel threat : threatsList) {
            String hash = threat.getThreatId();
            Logger.warn(String.format("App in policy list: %s", threat.toLogString()));
            appInfoMap.remove(hash);
            appAnalyzeTypeMap.put(hash, AppAnalyzeType.POLICY);
        }

        Logger.info(String.format("Found in policy: %s threats for %s apps, %s apps left", threatsList.size(), appsCount, appInfoMap.size()));
        return threatsList;
    }


    /**
     * Gets the threat factors from server cache.
     *
     * @param appInfoMap         app map
     * @param appAnalyzeTypeMap  analyze type map to update
     * @param connected          we are connected to server (if false, expired cache entries are used too)
     * @return threat models found from the cached threat factors
     */
    private List<BasicThreatModel> checkInServerCache(Map<String, AndroidAppInfo> appInfoMap, Map<String, AppAnalyzeType> appAnalyzeTypeMap, boolean connected) {
        // For each remaining app with a cache entry, the entry is used while online only if it has
        // not expired, and always while offline. For example, with current 1000 and validUntil
        // 900, it is skipped online but used offline. Entries that are used are checked against
        // policy with the flag false. Apps whose details pass the check on their threat factors
        // are then removed from the map.
        List<BasicThreatModel> threatsList = new ArrayList<>();
        List<AppThreatFactorsDetails> appThreatFactorsList = new ArrayList<>();

        Map<String, AppThreatFactors> serverCache =  appThreatFactorsUtils.getServerCache();
        Logger.info(String.format("Checking TF in server cache for %s apps, cache size: %s", appInfoMap.size(), serverCache.size()));

        if (k.a.a.a.b.b(serverCache)) {
            long current = System.currentTimeMillis();
            // When true, an analyze type is recorded for every cache hit, including expired
            // entries that are not otherwise used.
            final boolean lowMemory = (persistenceManager.getLastTotalRam() <= 10);
            for (AndroidAppInfo appInfo : appInfoMap.values()) {
                String appId = appInfo.getAppID();

                AppThreatFactors threatFactors = serverCache.get(appId);

                if (threatFactors != null) {
                    // The boundary counts as valid: validUntil equal to current still gives true.
                    boolean validTtl = (current <= threatFactors.getValidUntil());
                    // Server down - take even invalid TTL
                    if (!connected || validTtl) {
                        AppThreatFactorsDetails temp = appThreatFactorsUtils.toDetails(threatFactors);
                        appThreatFactorsList.add(temp);
                        Logger.debug(new Object[]{String.format("found server cache TFs for [%s], connected: [%s], validTtl [%s], appId: [%s]", appInfo.getPackageName(), Boolean.valueOf(connected), Boolean.valueOf(validTtl), appId)});
                    }
                    if (lowMemory) {
                        appAnalyzeTypeMap.put(appId, AppAnalyzeType.convertToType(threatFactors.getState()));
                    }
                }
            }
        }

        if (k.a.a.a.a.g(appThreatFactorsList)) {
            policyUtils.checkThreatFactors(appThreatFactorsList, appInfoMap, threatsList, false);
            for (AppThreatFactorsDetails serverCacheTFs : appThreatFactorsList) {
                if (k.a.a.c.a.c(serverCacheTFs.getThreatFactors())) {
                    appInfoMap.remove(serverCacheTFs.getHash());
                }
            }
        }

        Logger.info(String.format("After cache TF: %s threats, %s apps left", threatsList.size(), appInfoMap.size()));

        return threatsList;
    }

    /**
     * Get Threat Factors from the server or, when offline, from the offline cache.
     *
     * @return list of threat models
     */
    private List<BasicThreatModel> getThreatFactors(Map<String, AndroidAppInfo> appsOnDeviceMap, Map<String, AppAnalyzeType> appAnalyzeTypeMap, boolean connected, boolean isSingleApp) {

        // Holds the return value
        List<BasicThreatModel> threatsList = new ArrayList<>();
        List<AppThreatFactorsDetails> threatFactorsDetailsList = new ArrayList<>();

        Logger.info(String.format("Getting TF for %s apps", appsOnDeviceMap.size()));
        if (connected) {
            threatFactorsDetailsList = threatFactorsApiHandler.getThreatFactors(appsOnDeviceMap);
            Logger.info(String.format("we are online, got TFs for %s apps", threatFactorsDetailsList.size()));
            if (isSingleApp) {
                AppBasicInfo appBasicInfo = appsOnDeviceMap.values().iterator().next();
                // The single remaining app's result is reported using the check on the returned
                // list.
                fastAnalysisTracker.trackResult(appBasicInfo.getPackageName(), k.a.a.a.a.g(threatFactorsDetailsList));
            }
        } else {
            // Check the Offline Data Cache for each app
            Logger.info(String.format("we are offline, let's check the TFs with the odd for %s apps", appsOnDeviceMap.size()));
            Map<String, AppThreatFactors> oddMap = appThreatFactorsUtils.getOfflineCache();
            for (Map.Entry<String, AndroidAppInfo> entry : appsOnDeviceMap.entrySet()) {
                AppThreatFactors threatFactors = oddMap.get(entry.getKey());
                if (threatFactors == null) {
                    // not in the offline cache - ask the API handler for this app
                    AppThreatFactorsDetails appThreatFactorsDetail = threatFactorsApiHandler.getThreatFactors(entry.getValue());
                    if (appThreatFactorsDetail != null) {
                        threatFactorsDetailsList.add(appThreatFactorsDetail);
                    }
                } else {
                    AppBasicInfo appInfo = entry.getValue();
                    Logger.debug(new Object[]{String.format("found ODD cache TFs [%s] appId: [%s]", appInfo.getPackageName(), appInfo.getAppID())});
                    AppThreatFactorsDetails temp = appThreatFactorsUtils.toDetails(threatFactors);
                    threatFactorsDetailsList.add(temp);
                }
            }
        }

        if (k.a.a.a.a.g(threatFactorsDetailsList)) {
            Logger.debug("get TF returned", threatFactorsDetailsList.size(), " apps");
            policyUtils.checkThreatFactors(threatFactorsDetailsList, appsOnDeviceMap, threatsList, false);
            for (AppThreatFactorsDetails threatFactorsDetails1 : threatFactorsDetailsList) {
                if (k.a.a.c.a.c(threatFactorsDetails1.getThreatFactors())) {
                    appsOnDeviceMap.remove(threatFactorsDetails1.getHash());
                }
                // Recorded for every returned detail, including apps that stay in the map and go
                // on to fast analysis.
                appAnalyzeTypeMap.put(threatFactorsDetails1.getHash(), AppAnalyzeType.convertToType(threatFactorsDetails1.getState()));
            }
            Logger.info(String.format("After get TF: %s threats, %s apps left", threatsList.size(), appsOnDeviceMap.size()));
        }
        return threatsList;
    }

    /*
        Starts fast analysis jobs for the apps that are still left.
     */
    private void callSyncAppApi(Map<String, AndroidAppInfo> appsOnDeviceMap) {
        // continue with Fast Analysis Job
        boolean shouldPerformFastAnalysis = k.a.a.a.b.b(appsOnDeviceMap);
        if (shouldPerformFastAnalysis) {
            ArrayList<AndroidAppInfo> appList = new ArrayList<>(appsOnDeviceMap.values());
            Logger.info("Starting FastAnalysisJob, apps left: " + appList.size());
            startFastAnalysis(appList);
        } else {
            Logger.info("fast analysis not needed");
        }
    }

    /**
     * Start jobs for fast analysis in chunks of at most maxNumberOfApps apps.
     *
     * @param appList list of apps to scan.
     */
    private void startFastAnalysis(ArrayList<AndroidAppInfo> appList) {
        // Splits the list into jobs of at most 10 apps. For example, 23 apps give the ranges
        // [0,10), [10,20) and [20,23), so three jobs are queued.
        final int maxNumberOfApps = 10;
        int appsListSize = appList.size();
        for (int startIndex = 0; startIndex < appsListSize; startIndex += maxNumberOfApps) {
            int endIndex = Math.min(startIndex + maxNumberOfApps, appsListSize);
            List<AndroidAppInfo> subList = appList.subList(startIndex, endIndex);
            Logger.debug("startFastAnalysis: call startJob with", subList.size(), " apps" +
                    " - [start index =", startIndex, "]" +
                    " [end index =", endIndex, " ]");

            // Each chunk is queued under the same job name with the APPEND policy.
            jobEnqueue.startJob(
                    "FAST_ANALYSIS_JOB",
                    IJobEnqueue.JobHandlerPolicy.APPEND,
                    AppListMapper.toJobData(subList),
                    null, false);

        }
    }

    /*
        Handles the threat factors returned for apps that went through fast analysis.
     */
    public synchronized void onSyncResults(ArrayList<AppThreatFactorsDetails> appThreatFactorsDetailsList, Map<String, AndroidAppInfo> appInfoHashMap) {
        // Any error here is logged with its exception and rethrown to the caller.
        try {
            if (k.a.a.a.a.g(appThreatFactorsDetailsList)) {

                // Got the list of threat factors
                ArrayList<BasicThreatModel> threatsList = new ArrayList<>();
                policyUtils.checkThreatFactors(appThreatFactorsDetailsList, appInfoHashMap, threatsList, true);
                Logger.info(String.format("After sync TF: %s threats, %s apps sync", threatsList.size(), appInfoHashMap.size()));

                // Update the On Device app status after the Fast Analysis operation
                Set<String> keys = appInfoHashMap.keySet();
                // Passes the key set of the map before the removals below.
                malwareDetection.handleApps(keys);

                if (k.a.a.a.a.g(threatsList)) {
                    // Process the results in the ThreatProcessor
                    threatsProcessor.process(threatsList);
                }

                for (AppThreatFactorsDetails threatFactorsDetails : appThreatFactorsDetailsList) {
                    // This removal changes the map the caller passed in.
                    appInfoHashMap.remove(threatFactorsDetails.getHash());
                }

            } else {
                Logger.info("empty sync results");
            }
        } catch (Exception err) {
            Logger.error("Error after sync TF", err);
            throw err;
        }
    }
}
