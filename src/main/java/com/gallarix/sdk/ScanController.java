/*
 * Runs requested detection scans and reports their completion to callers. startScan creates a
 * ScanCompletionTracker per call and records a result at once for each type that is disabled or
 * not part of a full scan. For each enabled type it registers the tracker in listenersByType and
 * triggers that detector. stoppedWorking maps each finished work category from EventRelay to a
 * detection type and status, hands it to the waiting trackers and drops those that report
 * complete. registerContext subscribes to the relay and stores the context used for the first-scan
 * broadcast, so it must run before events are expected.
 */
package com.gallarix.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import org.apache.commons.lang3.ArrayUtils;
import app.deviceproperties.DevicePropertiesReporter;
import app.logging2.SbmLogger;
import app.prefs.PreferencesStore;
import app.rootdetection.RootDetectionScheduler;
import app.scan.work.AppListScheduler;
import app.wifi.MitmScheduler;
import org.apache.commons.collections4.CollectionUtils;
import detection.config.DetectionTypesConfig;
import ui.EventRelay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class ScanController implements EventRelay.Listener {

    /**
     * Passed as the job tag when scheduling the one-time app scan.
     */
    private static final String TAG = "b";

    /**
     * trackers of running scans that still wait for results, by detection type
     */
    private final SparseArray<List<ScanCompletionTracker>> listenersByType = new SparseArray<>();

    PreferencesStore settings;

    MitmScheduler policyManager;

    RootDetectionScheduler rootDetector;

    DevicePropertiesReporter networkDetector;

    AppListScheduler appDetector;

    EventRelay workNotifier;

    private Context context;
    /**
     * Guards registration with workNotifier, so repeated startScan calls subscribe only once.
     */
    private boolean started = false;
    /**
     * True while a fast analysis runs; stoppedWorking uses it to ignore AnalyzeApps completions
     * until FastAnalysis ends.
     */
    private boolean fastAnalysisActive = false;

    public ScanController() {

    }

    private void scanProperties() {
        SbmLogger.logInfo("Starting properties and server detected attributes scan");
        networkDetector.runReportNow();
    }

    private void scanRoot() {
        SbmLogger.logInfo("Starting root detection");
        rootDetector.runRootDetectionNow();
    }

    /**
     * The broadcast goes out only when the stored flag flips from false to true, so repeated
     * completions send it once.
     */
    private void markFirstScanCompleted() {
        SbmLogger.logInfo("setFirstScanCompleted");
        if (!settings.isFirstScanCompleted()) {
            settings.setFirstScanCompleted(true);
            SbmLogger.logInfo("About to send first scan completed event");
            // send completed broadcast
            sendFirstScanBroadcast(context);
        }
    }

    /**
     * Start scan operation
     *
     * @param callback       - scan callback
     * @param timeout        - timeout for scan
     * @param detectionTypes - detection types to be scanned
     */
    public void startScan(Context context, SBMScanCallback callback, int timeout, TimeUnit timeUnit, boolean fullScan, int... detectionTypes) {
        SbmLogger.logInfo(String.format("start scan timeout %s timeUnit %s detectionTypes %s", timeout, timeUnit, Arrays.toString(detectionTypes)));
        registerContext(context);
        boolean actionToBeTaken = false;
        // Each call gets its own tracker, so overlapping scans complete independently.
        final ScanCompletionTracker completionTracker = new ScanCompletionTracker(callback, timeout, timeUnit);

        DetectionTypesConfig detectionTypesConfig = settings.getDetectionTypesConfig();
        boolean appsDetectionEnabled = detectionTypesConfig.isAppsEnabled();
        boolean propertiesDetectionEnabled = detectionTypesConfig.isPropertiesEnabled();
        boolean rootDetectionEnabled = detectionTypesConfig.isRootEnabled();
        boolean networkDetectionEnabled = detectionTypesConfig.isNetworkEnabled();
        List<Integer> allDetectionTypes = new ArrayList<>();
        // Null or empty means all four types, in the order apps, root, network, properties.
        if (detectionTypes == null || detectionTypes.length == 0) {
// default: all detection types
            allDetectionTypes.add(2);
            allDetectionTypes.add(1);
            allDetectionTypes.add(3);
            allDetectionTypes.add(4);
            detectionTypes = ArrayUtils.toPrimitive(allDetectionTypes.toArray(new Integer[allDetectionTypes.size()]));
        }

// detection types: 1 root, 2 apps, 3 network, 4 properties.
// every enabled type gets the tracker registered as a listener and its scan started

        for (final int type : detectionTypes) {
            // Each enabled case registers the tracker before starting its scan, so a completion
            // that arrives at once still finds it. A type disabled in settings gets result 3, and
            // fullScan false gives 4. A type listed twice registers the tracker twice and starts
            // that scan twice. An unknown type throws, but scans started for earlier entries keep
            // running: {2, 9} starts the app scan, then throws.
            switch (type) {
                case 2:
                    if (appsDetectionEnabled && fullScan) {
                        allDetectionTypes.add(type);
                        completionTracker.addPendingId(type);
                        addListener(type, completionTracker);
                        actionToBeTaken = true;
                        scanApps();
                    } else {
                        completionTracker.addResult(type, fullScan ? 3 : 4);
                    }
                    break;
                case 4:
                    if (propertiesDetectionEnabled && fullScan) {
                        allDetectionTypes.add(type);
                        completionTracker.addPendingId(type);
                        addListener(type, completionTracker);
                        actionToBeTaken = true;
                        scanProperties();
                    } else {
                        completionTracker.addResult(type, fullScan ? 3 : 4);
                    }
                    break;
                case 1:
                    if (rootDetectionEnabled && fullScan) {
                        allDetectionTypes.add(type);
                        completionTracker.addPendingId(type);
                        addListener(type, completionTracker);
                        actionToBeTaken = true;
                        scanRoot();
                    } else {
                        completionTracker.addResult(type, fullScan ? 3 : 4);
                    }
                    break;
                case 3:
                    if (networkDetectionEnabled && fullScan) {
                        allDetectionTypes.add(type);
                        completionTracker.addPendingId(type);
                        addListener(type, completionTracker);
                        actionToBeTaken = true;
                        scanNetwork();
                    } else {
                        completionTracker.addResult(type, fullScan ? 3 : 4);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown detection type: " + type);
            }
        }

        // When nothing was started, every type already has a result and no event would reach this
        // tracker, so it is asked to finish now.
        if (!actionToBeTaken) {
            SbmLogger.logWarning("There are no supported detection types. Scan is canceled");
            completionTracker.finishIfComplete();
        }

    }

    /**
     * Keeps the first non-null context for the broadcast and subscribes to the relay on the first
     * call only.
     */
    public void registerContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        if (!started) {
            workNotifier.register(this);
            started = true;
        }
    }

    private void scanNetwork() {
        SbmLogger.logInfo("Starting network scan");
        policyManager.checkMitm(true);
    }

    @Override
    public void startedWorking(EventRelay.EventType category, String reason) {
        SbmLogger.logVerbose("startedWorking with category: ", category);
        switch (category) {
            case FastAnalysis:
                fastAnalysisActive = true;
                break;
            case AnalyzeApps:
                fastAnalysisActive = false;
                break;
        }
    }

    @Override
    public void stoppedWorking(EventRelay.EventType category) {
        SbmLogger.logVerbose("stoppedWorking with category: ", category);
        // Network gives type 3, Root 1, Behaviour 4 and both analysis categories 2, all with
        // status 0. Error reports status 1 to the apps and root trackers. Unlisted categories do
        // nothing.
        switch (category) {
            case Network:
                notifyListeners(3, 0);
                break;
            case Error:
                notifyListeners(2, 1);
                notifyListeners(1, 1);
                break;
            case Root:
                notifyListeners(1, 0);
                break;
            case FastAnalysis:
                fastAnalysisActive = false;
                markFirstScanCompleted();
                notifyListeners(2, 0);
                break;
            case AnalyzeApps:
                // While a fast analysis runs, its own stop event reports the app result, so this
                // stop is skipped to avoid reporting type 2 twice.
                if (!fastAnalysisActive) {
                    markFirstScanCompleted();
                    notifyListeners(2, 0);
                }
                break;
            case Behaviour:
                notifyListeners(4, 0);
                break;
        }
    }

    private void sendFirstScanBroadcast(Context context) {
        SbmLogger.logInfo("fireFirstScanCompletedEvent: " + SBMClient.ACTION_FIRST_SCAN);
        Intent localIntent = new Intent(SBMClient.ACTION_FIRST_SCAN);

        // Limits delivery to receivers in this app's own package.
        localIntent.setPackage(context.getPackageName());
        context.sendBroadcast(localIntent);
    }

    /**
     * Builds a new list of the trackers that are still incomplete instead of removing while
     * iterating. With two trackers on type 2 where the first becomes complete, the key keeps only
     * the second. If both complete, the key is removed and later type 2 events reach no one.
     */
    private void notifyListeners(int detectionType, int resultStatus) {
        // Same lock as addListener, so registration and notification never interleave on one list.
        synchronized (listenersByType) {
            List<ScanCompletionTracker> trackers = listenersByType.get(detectionType);
            if (CollectionUtils.isNotEmpty(trackers)) {
                // keep only the trackers that still wait for results
                List<ScanCompletionTracker> trackersCopy = new ArrayList<>();
                for (ScanCompletionTracker tracker : trackers) {
                    tracker.recordResult(detectionType, resultStatus);
                    if (!tracker.isComplete()) {
                        trackersCopy.add(tracker);
                    }
                }

                if (CollectionUtils.isNotEmpty(trackersCopy)) {
                    listenersByType.put(detectionType, trackersCopy);
                } else {
                    listenersByType.delete(detectionType);
                }

            }
        }
    }

    private void scanApps() {
        SbmLogger.logInfo("Starting apps scan");
        appDetector.scheduleOneTimeJob(TAG);
    }

    /**
     * Synchronized on listenersByType, like notifyListeners.
     */
    private void addListener(int detectionType, ScanCompletionTracker listener) {
        synchronized (listenersByType) {
            List<ScanCompletionTracker> trackers = listenersByType.get(detectionType);
            // Creates the list on first use of a type; the same tracker added twice is kept twice.
            if (trackers == null) {
                trackers = new ArrayList<>();
                listenersByType.put(detectionType, trackers);
            }
            trackers.add(listener);
        }
    }

}
