/*
 * Wraps an IThreatUtils malware store with logging and error handling, and adds checks against the
 * device: whether an application threat is still installed and whether a file threat's paths still
 * exist. The query, add, update and delete methods pass threat types to the store as enum names.
 * Several methods are synchronized on the instance, while clearThreats, deleteThreats and the
 * property-deletion methods are not. App scan types live in DevicePreferences rather than the
 * store, and deleteThreat raises a removed-apps counter there for application threats.
 */
package app.threat;

import android.content.pm.PackageManager;

import com.gallarix.core.app_manager.ScanType;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.IThreatUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.policy.enums.ThreatType;
import com.gallarix.core.shared.model.BasicThreatModel;
import com.gallarix.core.shared.model.MalwareInfo;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.collections4.CollectionUtils;
import app.logging2.SbmLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThreatManager {

    public interface ThreatListener {
        void onChanged();
    }

    /**
     * Guards listeners only. It is separate from the instance monitor used by the synchronized
     * methods, so notifying listeners does not wait on store calls.
     */
    private final Object lock = new Object();
    private final Set<ThreatListener> listeners = new HashSet<>();
    private final DevicePreferences prefs;
    private final Utils utils;
    private final IThreatUtils threatUtils;
    private final PackageManager packageManager;

    public ThreatManager(DevicePreferences prefs,
                         Utils utils,
                         IThreatUtils threatUtils,
                         PackageManager packageManager) {

        this.prefs = prefs;
        this.utils = utils;
        this.threatUtils = threatUtils;
        this.packageManager = packageManager;
    }

    /**
     * A threat counts as present unless existanceCheck is set and it is a MalwareInfo. For an
     * APPLICATION threat, it is present when getApplicationInfo finds the package; a null
     * packageManager leaves it counted as present. For other types with a non-null path list, at
     * least one existing path is needed, so an empty list gives false while a null list keeps
     * true.
     */
    private boolean isThreatPresent(boolean existanceCheck, BasicThreatModel threat) {
        boolean isPresent = true;
        if (existanceCheck && (threat instanceof MalwareInfo)) {
            MalwareInfo malwareInfo = (MalwareInfo) threat;
            if (malwareInfo.getThreatType() == ThreatType.APPLICATION) {
                try {
                    SbmLogger.logVerbose("get package info");
                    if (packageManager != null) {
                        packageManager.getApplicationInfo(((MalwareInfo) threat).getPackageName(), 0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    SbmLogger.logVerbose("isAppInstalled failed:", malwareInfo);
                    isPresent = false;
                }
            } else if (malwareInfo.getPaths() != null) {
                isPresent = false;
                for (String path : malwareInfo.getPaths()) {
                    if (new File(path).exists()) {
                        isPresent = true;
                        break;
                    }
                }
            }
        }
        return isPresent;
    }

    /**
     * A threat is kept only if it passes the presence check, is active and is not removed.
     * Example: an active APPLICATION threat whose package is uninstalled is dropped when
     * existanceCheck is true and kept when it is false.
     */
    public ArrayList<BasicThreatModel> getActiveThreats(boolean existanceCheck) {
        ArrayList<BasicThreatModel> activeThreats = new ArrayList<>();
        for (BasicThreatModel threatDetailed : getAllMalware()) {
            if (isThreatPresent(existanceCheck, threatDetailed) && threatDetailed.isActive() && !threatDetailed.isRemoved()) {
                activeThreats.add(threatDetailed);
            }
        }
        return activeThreats;
    }

    public synchronized List<BasicThreatModel> getAllMalware() {
        return threatUtils.getMalwareList();
    }

    public List<BasicThreatModel> getThreatsByPackage(ThreatType type, Collection<String> packageNames) {
        return threatUtils.getThreatByTypeAndPackage(type.name(), packageNames);
    }

    public synchronized List<BasicThreatModel> getThreatsByIds(ThreatType threatType, Collection<String> threatIds, boolean active) {
        return threatUtils.getThreatByTypeAndIds(threatType.name(),threatIds, active);
    }

    public synchronized List<BasicThreatModel> getMalwareByType(ThreatType type, boolean active) {
        return threatUtils.getMalwareListByType(type.name(), active);
    }

    public synchronized List<BasicThreatModel> getDdaMalwareByType(String packageName) {
        return threatUtils.getDDAMalwareListByType(packageName);
    }

    public synchronized void deleteMalwareByType(ThreatType threatType) {
        try {
            threatUtils.deleteFromMalwareListByType(threatType.name());
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not remove malware", e);
        }
    }

    /**
     * Collects the ids in list order and deletes them in one store call. An empty list makes no
     * store call.
     */
    public void deleteThreats(ArrayList<BasicThreatModel> list) {
        List<String> ids = new ArrayList<>();
        for (BasicThreatModel model : list) {
            ids.add(model.getThreatId());
        }
        if (CollectionUtils.isNotEmpty(ids)) {
            threatUtils.deleteByThreatIds(ids);
        }
    }

    /**
     * Leaves the threat store untouched: it only updates the saved scan types in preferences for
     * the apps named as the map's keys. A null or empty map does nothing.
     */
    public void deleteAppThreats(Map<String, ScanType> apps) {
        if (null != apps && apps.size() > 0) {
            Set<String> appNames = apps.keySet();
            if (CollectionUtils.isNotEmpty(appNames)) {
                prefs.updateExistingAppAnalyzeTypes(apps, appNames);
            }
        }
    }

    /**
     * Only sets the scan type of the named apps to FAST in preferences. A null or empty set does
     * nothing.
     */
    public void deleteAppsFast(Set<String> appNames) {
        if (CollectionUtils.isNotEmpty(appNames)) {
            prefs.setAppAnalyzeTypeForIds(appNames, ScanType.FAST);
        }
    }

    /**
     * Returns whether the store added the model. An existing threat and any exception both give
     * false, so the return value cannot tell a duplicate from a failure.
     */
    public synchronized boolean addThreat(BasicThreatModel model) {
        try {
            boolean added = threatUtils.addToMalwareListIfNotExist(model);
            String threatId = model.getThreatId();
            if (added) {
                SbmLogger.logInfo("New threat added: " + threatId);
            } else {
                SbmLogger.logInfo("Threat already exists, skipping adding " + threatId);
            }
            return added;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not add malware to malware list", e);
        }
        return false;
    }

    public void clearThreats() {
        try {
            SbmLogger.logInfo("Malwares clear data - remove all threats");
            threatUtils.deleteAll();
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not clear malware data", e);
        }
    }

    /**
     * True only when the store reports that it updated an existing entry. A missing entry and an
     * exception both give false.
     */
    public synchronized boolean updateThreat(BasicThreatModel model) {
        try {
            boolean updated = threatUtils.updateInMalwareListIfExist(model);
            if (updated) {
                SbmLogger.logInfo("Updating malware: " + model.getThreatId());
                SbmLogger.logVerbose("Updating malware:", model);
            } else {
                SbmLogger.logWarning("Couldn't update malware: " + model.getThreatId());
            }
            return updated;
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to updateDetectedMalware", e);
        }
        return false;
    }

    /**
     * A threat exists when the store's lookup by id returns non-null.
     */
    public synchronized boolean hasThreat(String threatId) {
        return threatUtils.getFromMalwareListById(threatId) != null;
    }

    /**
     * Deletes PROPERTY threats whose keys are outside the union of root and MiTM keys. The MiTM
     * keys are appended to the list returned by getRootKeys, so that list must accept additions;
     * otherwise the exception is caught and logged, and nothing is deleted.
     */
    public void deletePropertyThreatsExcept() {
        try {
            List<String> validPropertyNames = utils.getRootKeys();
            validPropertyNames.addAll(utils.getMiTMKeys());
            threatUtils.deleteByTypeAndExcludedKeys(ThreatType.PROPERTY.name(), validPropertyNames);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not remove malware", e);
        }
    }

    /**
     * The store returns the deleted threat's type name. Only an APPLICATION deletion raises the
     * removed-apps count in preferences by one, for example from 4 to 5. The read and the write
     * both happen inside this synchronized method, so two deleteThreat calls on one manager cannot
     * lose an increment.
     */
    public synchronized void deleteThreat(String threatId) {
        try {
            String threatType = threatUtils.deleteFromMalwareList(threatId);
            if (StringUtils.isNotEmpty(threatType) &&
                    ThreatType.APPLICATION.name().equals(threatType)) {

                //increment the malware removed count
                int malwareRemovedCount = prefs.getMalwareAppsRemovedCount();
                SbmLogger.logVerbose("old malware removed count", malwareRemovedCount, ", current malware removed count", ++malwareRemovedCount);
                prefs.setMalwareAppsRemovedCount(malwareRemovedCount);
            }
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not remove malware", e);
        }
    }

    /**
     * Unlike deletePropertyThreatsExcept, this removes the PROPERTY threats whose keys are in the
     * MiTM list.
     */
    public void deleteMitmThreats() {
        try {
            List<String> validPropertyNames = utils.getMiTMKeys();
            threatUtils.deleteByTypeAndKeys(ThreatType.PROPERTY.name(), validPropertyNames);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not remove malware", e);
        }
    }

    /**
     * Removes the PROPERTY threats whose keys are in the root list. Failures are logged and not
     * rethrown.
     */
    public void deleteRootThreats() {
        try {
            List<String> validPropertyNames = utils.getRootKeys();
            threatUtils.deleteByTypeAndKeys(ThreatType.PROPERTY.name(), validPropertyNames);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not remove malware", e);
        }
    }

    /**
     * Listeners are called in HashSet order, which is not fixed, while lock is held. A listener
     * must therefore not wait on another thread that needs lock. An exception from one listener
     * does not stop the rest.
     */
    public void notifyListeners() {
        synchronized (lock) {
            for (ThreatListener listener :
                    listeners) {
                try {
                    listener.onChanged();
                }catch (Exception e){
                    // a failing listener is ignored
                }
            }
        }
    }
}
