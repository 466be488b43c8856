/*
 * Reconciles one batch of scan results of a single threat type with the threat store, then
 * announces the outcome. Each public entry point maps its caller's flags onto processSignatures,
 * which first adds every incoming signature to the store and then loads stored signatures of that
 * type to compare against the batch. Stored threats that no longer exist are deleted (missing
 * file, uninstalled app, absent device property, or no entry in the batch). Stored threats whose
 * signature changed are replaced, and their threat-off actions are collected. dispatchResults then
 * notifies store listeners and the dispatcher, and onSignatureProcessed runs last; the store and a
 * MITM counter in preferences are the shared state it changes.
 */
package app.threat;

import android.content.Context;
import android.util.Pair;

import app.push2.AppScanner;
import org.apache.commons.lang3.StringUtils;
import app.policy.DevicePropertyDao;
import collections.CollectionUtils;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.policy.enums.ThreatType;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.DeviceDetectedAttributeInfo;
import com.gallarix.core.shared.model.LocalFileThreatInfo;
import com.gallarix.core.shared.model.MalwareInfo;
import com.gallarix.core.shared.model.PropertyInfo;

import app.dispatch.NotificationDispatcher;
import app.logging2.SbmLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every entry point except rescanThreats is synchronized on this instance, and all of them funnel
 * into the synchronized processSignatures, so batches are reconciled one at a time.
 */
public class ThreatResultProcessor implements ThreatReporter {

    /**
     * Read only for PROPERTY batches, to learn which threat ids still have a matching property on
     * the device.
     */
    private final DevicePropertyDao devicePropertySource;
    /**
     * Both receives the batch's signatures and supplies the stored ones to compare against;
     * protected so subclasses can reach it.
     */
    protected final ThreatManager threatStore;
    /**
     * Used only to ask whether a stored application threat's package is still installed.
     */
    private final AppScanner appPolicy;
    protected final Utils utils;
    /**
     * Holds the persisted MITM counter that countMitmProperty reads and writes back.
     */
    private final DevicePreferences prefs;
    private final NotificationDispatcher resultDispatcher;
    private final INotificationHelperUtil notificationHelper;

    /**
     * The Context is accepted but not stored.
     */
    public ThreatResultProcessor(Context context, ThreatManager threatStore, DevicePropertyDao devicePropertySource,
                                 AppScanner appPolicy, Utils utils, DevicePreferences prefs, NotificationDispatcher resultDispatcher,
                                 INotificationHelperUtil notificationHelper) {

        this.threatStore = threatStore;
        this.devicePropertySource = devicePropertySource;
        this.appPolicy = appPolicy;
        this.utils = utils;
        this.prefs = prefs;
        this.resultDispatcher = resultDispatcher;
        this.notificationHelper = notificationHelper;
    }


    /**
     * Adds one to the persisted MITM counter when a PROPERTY threat's key is one Utils classifies
     * as MITM; other threat types are ignored. The read and write are separate calls, and the
     * method is only called from the synchronized processSignatures.
     */
    private void countMitmProperty(BasicThreatModel model) {

        if (ThreatType.PROPERTY.equals(model.getThreatType())) {
            // A PROPERTY threat type is assumed to be a PropertyInfo; any other model class would
            // throw ClassCastException here.
            String propertyKey = ((PropertyInfo)model).getKey();
            if(utils.isMITMProperty(propertyKey)) {
                int mitmCount = prefs.getMitmCount();
                mitmCount++;
                prefs.setMitmCount(mitmCount);
            }
        }
    }

    /**
     * The store's listeners hear of the change, then the dispatcher gets the active threats as they
     * are after this batch's adds and deletes. The post-dispatch hook runs only after dispatch.
     */
    private void dispatchResults(List<BasicThreatModel> threats, List<Pair<BasicThreatModel, BasicThreatModel>> changedSignatures, boolean only_soft_changes,
                                 List<ThreatAction> threatOffActions, boolean forceEnforce, AndroidAppsWrapper wrapper) {

        // Combines newly added signatures with the new half of each replaced pair, so the
        // dispatcher and hook see both as this batch's signatures.
        List<BasicThreatModel> signatureList = buildSignatureList(threats, changedSignatures);

        threatStore.notifyListeners();
        resultDispatcher.onThreatsDetected(threatStore.getActiveThreats(true), forceEnforce, wrapper, signatureList, threatOffActions);

        // only_soft_changes here carries processSignatures' only_soft_auth_changes result, not its
        // flag of the same name.
        onSignaturesApplied(only_soft_changes, threatOffActions, signatureList);
    }


    /**
     * Runs after every dispatch; this class ignores all three arguments and only asks the
     * notification helper to send app installation status. Subclasses can override it.
     */
    public void onSignaturesApplied(boolean only_soft_changes, List<ThreatAction> threatOffActions, List<BasicThreatModel> signatures) {
        notificationHelper.sendAppsInstallationStatus();
    }

    /**
     * Called from processSignatures for APPLICATION and APK batches when not running as the SDK
     * library; here it only logs an error and ignores the list.
     */
    public void logUnexpectedCall(List<BasicThreatModel> activeNewSignatures){
        SbmLogger.logError("THIS METHOD SHOULD NOT CALLED FROM CORE");
    }

    /**
     * Last step of processSignatures, given the added signatures, the replaced (old, new) pairs
     * and the deleted ones; empty here so subclasses can override it.
     */
    public void onSignatureProcessed(ThreatType type, List<BasicThreatModel> added,
                                     List<Pair<BasicThreatModel, BasicThreatModel>> updated,
                                     List<BasicThreatModel> removed, AndroidAppsWrapper wrapper){
    }

    /**
     * Returns true only when id, type, threatOn, threatOff, threat factors and the
     * server-detection flag all match; when both are MalwareInfo the fast-analysis flag must match
     * too, and for two APK threats their paths as well. In SDK-library mode the group keys must
     * also match. Any exception, such as a null id or null groups map, is logged and counted as a
     * change, so the caller replaces the stored signature.
     */
    private boolean isSignatureUnchanged(BasicThreatModel prev, BasicThreatModel current) {
        try {
            // quick check  - the ids should match
            if (!prev.getThreatId().equals(current.getThreatId())) {
                SbmLogger.logWarning(String.format("signature change, different ids [%s] [%s]", prev.getThreatId(),current.getThreatId()));
                return false;
            }

            if (!prev.getThreatType().equals(current.getThreatType())) {
                SbmLogger.logWarning(String.format("signature change, different types [%s] [%s]", prev.getThreatType(),current.getThreatType()));
                return false;
            }

            // both threatOn and threatOff should contains the same elements

            String threatId = prev.getThreatId();
            if (!listsEqual(prev.getThreatOn(), current.getThreatOn())) {
                SbmLogger.logInfo("signature change, threatOn, " + threatId);
                return false;
            }

            if (!listsEqual(prev.getThreatOff(), current.getThreatOff())) {
                SbmLogger.logInfo("signature change, threatOff, " + threatId);
                return false;
            }

            // both should have the same threat factors
            if (!listsEqual(prev.getThreatFactors(), current.getThreatFactors())) {
                SbmLogger.logInfo("signature change, threat factors, " + threatId);
                return false;
            }

            if (prev.isDetectedOnServer() != current.isDetectedOnServer()) {
                SbmLogger.logWarning("signature change, isDetectedOnServer, " + threatId);
                return false;
            }

            if (prev instanceof MalwareInfo && current instanceof MalwareInfo) {
                MalwareInfo prevMalwareInfo = (MalwareInfo) prev;
                MalwareInfo currentMalwareInfo = (MalwareInfo) current;
                if (prevMalwareInfo.isDetectedByFastAnalysis() != currentMalwareInfo.isDetectedByFastAnalysis()) {
                    SbmLogger.logInfo("signature change, isDetectedByFastAnalysis, " + threatId);
                    return false;
                }

                // if both are of type APK threat, their path value should be equal
                if (prev.getThreatType() == ThreatType.APK && current.getThreatType() == ThreatType.APK) {
                    if (!listsEqual(prevMalwareInfo.getPaths(), currentMalwareInfo.getPaths())) {
                        SbmLogger.logInfo("signature change, path, " + threatId);
                        return false;
                    }
                }
            }

            // Group membership is compared only in SDK-library mode; otherwise a change of groups
            // alone leaves the signature unchanged.
            if (Utils.isSDKLibrary()) {
                Set<String> prevGroups = prev.getGroups().keySet();
                Set<String> currGroups = current.getGroups().keySet();

                if (!CollectionUtils.haveSameElements(prevGroups, currGroups)) {
                    SbmLogger.logInfo("Groups changed [old=" + prevGroups + ", new=" + currGroups + "]");
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            SbmLogger.logWarningWithException("Bad signature comparison", e);
            return false;
        }
    }


    /**
     * Treats null and empty as the same value: both empty gives false, exactly one empty gives
     * true, otherwise plain equals decides. Example: (null, "") gives false, ("", "high") gives
     * true, ("high", "high") gives false.
     */
    private boolean isValueChanged(String oldValue, String newValue) {
        if (StringUtils.isEmpty(oldValue) && StringUtils.isEmpty(newValue)) {
            return false;
        }

        if (StringUtils.isEmpty(oldValue) || StringUtils.isEmpty(newValue)) {
            return true;
        }
        return !oldValue.equals(newValue);
    }

    /**
     * Checks description, PropertyInfo title, risk level and DeviceDetectedAttributeInfo value in
     * that order, logging and returning true at the first difference. It is only consulted after
     * isSignatureUnchanged found the pair unchanged, so a true result leads to an in-place
     * updateThreat rather than delete and re-add.
     */
    private boolean hasDisplayedFieldChanged(BasicThreatModel oldModel, BasicThreatModel newModel) {

        if (isValueChanged(oldModel.getDescription(), newModel.getDescription())) {
            SbmLogger.logInfo(String.format("Description has changed from %s to %s", oldModel.getDescription(), newModel.getDescription()));
            return true;
        }

        if (oldModel instanceof PropertyInfo && newModel instanceof PropertyInfo) {
            String oldTitle = ((PropertyInfo) oldModel).getTitle();
            String newTitle = ((PropertyInfo) newModel).getTitle();
            if (isValueChanged(oldTitle, newTitle)) {
                SbmLogger.logInfo(String.format("Title has changed from %s to %s", oldTitle, newTitle));
                return true;
            }
        }

        if (isValueChanged(oldModel.getRiskLevel(), newModel.getRiskLevel())) {
            SbmLogger.logInfo(String.format("Risk Level has changed from %s to %s", oldModel.getRiskLevel(), newModel.getRiskLevel()));
            return true;
        }

        if (oldModel instanceof DeviceDetectedAttributeInfo && newModel instanceof DeviceDetectedAttributeInfo) {
            String oldValue = ((DeviceDetectedAttributeInfo) oldModel).getValue();
            String newValue = ((DeviceDetectedAttributeInfo) newModel).getValue();
            if (isValueChanged(oldValue, newValue)) {
                SbmLogger.logInfo(String.format("Value has changed from %s to %s", oldValue, newValue));
                return true;
            }
        }

        return false;
    }

    /**
     * Two null lists are equal, and a null list never equals a non-null one, even an empty one;
     * otherwise the decision is left to CollectionUtils.haveSameElements.
     */
    private <T> boolean listsEqual(List<T> list1, List<T> list2) {
        if (list1 == null && list2 == null) {
            return true;
        }

        if (list1 == null || list2 == null) {
            return false;
        }

        return CollectionUtils.haveSameElements(list1, list2);
    }

    /**
     * True as soon as any listed path exists on disk. An empty list gives false, so an APK threat
     * with no paths counts as gone; a null list would throw NullPointerException.
     */
    private boolean anyPathExists(List<String> appApkPaths) {
        for (String apkPath : appApkPaths) {
            File file = new File(apkPath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles PROPERTY results in mode 0, so the whole stored PROPERTY set is reconciled.
     * emptyResults is passed as only_soft_changes, which reaches the store query and the log;
     * forceEnforce is false.
     */
    @Override
    public synchronized void reportThreats(List<BasicThreatModel> resultsList, boolean emptyResults) {
        SbmLogger.logInfo("onPropertiesResults start");
        processSignatures(resultsList, ThreatType.PROPERTY, emptyResults, false, 0, null, null);
    }

    /**
     * Adds and reconciles APPLICATION signatures in mode 1, so only stored threats whose packages
     * appear in this batch are compared and possibly removed; dispatch is forced.
     */
    @Override
    public synchronized void ignoreThreats(List<BasicThreatModel> threatsInfo) {
        SbmLogger.logInfo("onAppsSyncResult start");
        processSignatures(threatsInfo, ThreatType.APPLICATION, false, true, 1, null, null);
    }

    /**
     * Not synchronized itself, but processSignatures is. A full scan uses mode 0 and checks every
     * stored APK threat against disk; otherwise mode 1 limits the check to packages in this batch.
     */
    @Override
    public void rescanThreats(List<BasicThreatModel> threatsInfo, boolean fullScan) {
        SbmLogger.logInfo("onApkFilesResults start " + "(" + threatsInfo.size() + " results, full scan:" + fullScan + ")");
        processSignatures(threatsInfo, ThreatType.APK, false, false, fullScan ? 0 : 1, null, null);
    }

    /**
     * Fast analysis uses mode 1, reconciling only packages in the batch; a full result uses mode
     * 0, where stored app threats missing from the batch are deleted. The installed-apps wrapper
     * is passed on to the dispatcher and the final hook.
     */
    @Override
    public synchronized void reportThreatsForApps(List<BasicThreatModel> threatsInfo, boolean forceEnforce, boolean isFastAnalysis, AndroidAppsWrapper installedAppsList) {
        SbmLogger.logInfo("onApplicationsResults start, FA: " + isFastAnalysis);
        processSignatures(threatsInfo, ThreatType.APPLICATION, false, forceEnforce, isFastAnalysis ? 1 : 0, null, installedAppsList);
    }

    /**
     * Copies the added list and appends the new signature of each pair, leaving the input list
     * unmodified. Example: two added signatures and one replaced pair give a list of three.
     */
    protected List<BasicThreatModel> buildSignatureList(List<BasicThreatModel> activeNewSignatures,
                                List<Pair<BasicThreatModel, BasicThreatModel>> updated) {
        List<BasicThreatModel> signatureList = new ArrayList<>(activeNewSignatures);
        for (Pair<BasicThreatModel, BasicThreatModel> pair : updated) {
            signatureList.add(pair.second);
        }
        return signatureList;
        }

    /**
     * Runs in three phases: store every incoming signature, compare stored signatures of this type
     * against the batch, then dispatch. Mode 1 compares only stored threats tied to this batch,
     * while any other mode compares the whole stored set of the type, or of configType when one is
     * given. Only the whole-set comparison lets threats missing from the batch be deleted.
     */
    protected synchronized void processSignatures(List<BasicThreatModel> resultsList, ThreatType type, boolean only_soft_changes, boolean forceEnforce,
                                                  int mode, String configType, AndroidAppsWrapper appWrapper) {

        // Gets each signature whose addThreat call returned true; it becomes the added list for
        // dispatch and the final hook.
        List<BasicThreatModel> unchangedList = new ArrayList<>();
        List<Pair<BasicThreatModel, BasicThreatModel>> updatedActionSignatures = new ArrayList<>();
        List<BasicThreatModel> deletedMalware = new ArrayList<>();
        List<ThreatAction> threatOffActions = new ArrayList<>();
        Map<String, BasicThreatModel> newSigsMap = new HashMap<>();

        // Starts true and stays true unless a signature processed from the first malware alert
        // onward has shouldApprove() false; with no alert at all it remains true.
        boolean only_soft_auth_changes = true;

        // Once set, it stays set for the rest of the batch, so every later signature also goes
        // through the approval and MITM checks.
        boolean show_alert = false;

        boolean isAppOrApkSignature = type.equals(ThreatType.APPLICATION) || type.equals(ThreatType.APK);
        SbmLogger.logVerbose("Processing signatures [", resultsList.size(), "], type: ", type, ", fromServer:", only_soft_changes);
        if (CollectionUtils.isNotEmpty(resultsList)) {
            for (BasicThreatModel newSignature : resultsList) {
                SbmLogger.logInfo(newSignature.toLogString());
                // A later signature with the same threat id replaces the earlier one in this map,
                // so only the last is compared against stored threats.
                newSigsMap.put(newSignature.getThreatId(), newSignature);
                List<ThreatAction> threatOn = newSignature.getThreatOn();
                List<ThreatAction> threatOff = newSignature.getThreatOff();

                // signatures without threatOn and threatOff actions are marked inactive
                if (CollectionUtils.isEmpty(threatOn) && CollectionUtils.isEmpty(threatOff)) {
                    newSignature.setActive(false);
                    SbmLogger.logVerbose("signature whitelisted:",newSignature);
                }

                // addThreat's result decides whether the signature counts as added; the comparison
                // below reads the store as it is after these adds.
                boolean wasUpdated = threatStore.addThreat(newSignature);
                if (wasUpdated) {
                    unchangedList.add(newSignature);
                }
                // && binds tighter than ||, so this reads (added and carrying SHOW_MALWARE_ALERT)
                // or an alert already seen earlier in this batch.
                if (wasUpdated && threatOn != null && threatOn.contains(ThreatAction.SHOW_MALWARE_ALERT) || show_alert) {
                    show_alert = true;
                    if (only_soft_auth_changes && newSignature.shouldApprove()) {
                        only_soft_auth_changes = true;
                    } else {
                        only_soft_auth_changes = false;
                    }
                    countMitmProperty(newSignature);
                }

            }

            // Only reached when the batch is non-empty; with an empty batch the hook is not called
            // at all.
            if(!Utils.isSDKLibrary() && isAppOrApkSignature) {
                logUnexpectedCall(unchangedList);
            }
        }

        // Map between threat id and the property found on the device
        Map<String, DevicePropertyModel> properties = new HashMap<>();
        // For other types the map stays empty; it is consulted only for stored PROPERTY threats
        // not detected on the server.
        if(type.equals(ThreatType.PROPERTY)){
            SbmLogger.logVerbose("Loading all props on device");
            for (DevicePropertyModel sig : this.devicePropertySource.getAll()) {
                properties.put(sig.threatId, sig);
            }
        }

        List<BasicThreatModel> oldMalwareSignatures = new ArrayList<>();
        // Mode 1 with an empty batch leaves the old list empty, so nothing is deleted. In other
        // modes the full stored set is checked, so an empty batch removes every threat whose check
        // needs a batch entry.
        if (mode == 1) {
            if (CollectionUtils.isNotEmpty(resultsList)) {
                if (isAppOrApkSignature) {
                    Set<String> packages = new HashSet<>();
                    Collection<BasicThreatModel> signatures = newSigsMap.values();
                    for (BasicThreatModel signature : signatures) {
                        // Every signature in an APPLICATION or APK batch is cast to MalwareInfo to
                        // get its package; another model class would throw ClassCastException.
                        packages.add(((MalwareInfo) signature).getPackageName());
                    }
                    oldMalwareSignatures = threatStore.getThreatsByPackage(type, packages);
                } else {
                    // consider only the signatures received in this result
                    oldMalwareSignatures = threatStore.getThreatsByIds(type, newSigsMap.keySet(), only_soft_changes);
                }
            }
        } else {
            // Every public entry point of this class passes a null configType, so
            // getDdaMalwareByType is reached only through calls that pass one.
            if (configType == null ) {
                oldMalwareSignatures = threatStore.getMalwareByType(type, only_soft_changes);
            } else {
                oldMalwareSignatures = threatStore.getDdaMalwareByType(configType);
            }
        }


        SbmLogger.logVerbose("Comparing signatures (", type, ") new list [", resultsList.size(), "] to old list [", oldMalwareSignatures.size(), "]");

        // How a stored threat proves it still exists depends on its kind. APK threats need a path
        // on disk, other MalwareInfo threats need an installed package and a batch entry, and
        // non-server PROPERTY threats need a device property. LOCAL_FILE threats need a batch
        // entry and their file, and everything else, including server-detected properties, needs a
        // batch entry.
        for (BasicThreatModel prevSig : oldMalwareSignatures) {
            boolean sigExists = true;
            BasicThreatModel newSig = newSigsMap.get(prevSig.getThreatId());
            List<ThreatAction> threatOff = prevSig.getThreatOff();

            if (prevSig instanceof MalwareInfo) {
                MalwareInfo prevSigMalwareInfo = (MalwareInfo) prevSig;
                if (prevSig.getThreatType() == ThreatType.APK) {
                    // for APK, look for the file on disk
                    boolean fileExists = anyPathExists(prevSigMalwareInfo.getPaths());
                    if (!fileExists) {
                        sigExists = false;
                    }
                } else {
                    boolean appInstalled = appPolicy.isInstalled(prevSigMalwareInfo.getPackageName());
                    if (!appInstalled || newSig == null) {
                        sigExists = false;
                    }
                }

                SbmLogger.logVerbose("App newSig: ", newSig != null, " isApproved: ", prevSig.isApproved(), ", id:",prevSig.getThreatId());
            } else if (prevSig.getThreatType().equals(ThreatType.PROPERTY) && !prevSig.isDetectedOnServer()) {
                sigExists = properties.containsKey(prevSig.getThreatId());
            } else if (prevSig.getThreatType().equals(ThreatType.LOCAL_FILE)) {
                // A LOCAL_FILE threat is assumed to be a LocalFileThreatInfo.
                LocalFileThreatInfo prevLocalFileThreatInfo = (LocalFileThreatInfo) prevSig;
                if (newSig != null) {
                    // the file that caused the threat should still exist
                    File f = new File(prevLocalFileThreatInfo.getPath());
                    sigExists = f.exists();
                } else {
                    sigExists = false;
                }
            } else if (newSig == null) {
                // for all other types - if the new signature does not exist, the threat no longer exists.
                sigExists = false;
            }

            // A gone threat queues its stored threatOff actions, is deleted and is reported as
            // deleted. A threat that still exists but has no batch entry is left untouched; only
            // APK and non-server PROPERTY threats reach that case.
            if (!sigExists) {
                if (CollectionUtils.isNotEmpty(threatOff)) {
                    SbmLogger.logInfo("Adding threat off actions: " + threatOff);
                    threatOffActions.addAll(threatOff);
                }
                SbmLogger.logInfo("Threat not exist anymore, removing: " + prevSig.getThreatId());
                threatStore.deleteThreat(prevSig.getThreatId());
                deletedMalware.add(prevSig);
            } else if (newSig != null) {
                // test whether the signature has changed
                if (!isSignatureUnchanged(prevSig, newSig)) {
                    // A changed signature is replaced by a delete and an add rather than
                    // updateThreat, and the old signature's threatOff actions are queued just as
                    // for a removal.
                    String threatId = prevSig.getThreatId();
                    SbmLogger.logInfo("Signature changed for threat, removing old: " + threatId);
                    threatStore.deleteThreat(threatId);

                    List<ThreatAction> threatOn = newSig.getThreatOn();
                    if (CollectionUtils.isEmpty(threatOn) && CollectionUtils.isEmpty(newSig.getThreatOff())) {
                        // signatures without threatOn and threatOff actions are marked inactive
                        newSig.setActive(false);                    }

                    // As in the first loop, a true add records the pair as replaced and an alert
                    // updates show_alert and only_soft_auth_changes, but MITM counting is not
                    // repeated here.
                    boolean wasUpdated = threatStore.addThreat(newSig);
                    if (wasUpdated) {
                        updatedActionSignatures.add(new Pair<>(prevSig, newSig));
                    }
                    if (wasUpdated && threatOn != null && threatOn.contains(ThreatAction.SHOW_MALWARE_ALERT) || show_alert) {
                        show_alert = true;
                        if (only_soft_auth_changes && newSig.shouldApprove()) {
                            only_soft_auth_changes = true;
                        } else {
                            only_soft_auth_changes = false;
                        }
                    }
                    if (CollectionUtils.isNotEmpty(threatOff)) {
                        SbmLogger.logInfo("Adding threat off actions: " + threatOff);
                        threatOffActions.addAll(threatOff);
                    }
                } else {
                    // test whether the displayed fields have changed
                    if (hasDisplayedFieldChanged(prevSig, newSig)) {

                        // keep the active flag of the stored signature
                        newSig.setActive(prevSig.isActive());
                        // Only display fields differ, so the stored entry is updated in place with
                        // its active flag kept, and nothing joins the dispatch lists or threat-off
                        // actions.
                        threatStore.updateThreat(newSig);
                    }
                }
            }
        }

        // Dispatch receives only the lists built here, while the dispatcher reads the currently
        // active threats from the store itself.
        dispatchResults(unchangedList, updatedActionSignatures, only_soft_auth_changes, threatOffActions, forceEnforce, appWrapper);
        onSignatureProcessed(type, unchangedList, updatedActionSignatures, deletedMalware, appWrapper);
    }

}
