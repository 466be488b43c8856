/*
 * Dispatches storage scan work to StorageScanningManager by numeric type and converts path lists
 * to and from JSON for job parameters. Type 1 checks APK paths, type 2 reports documents, and
 * anything else is logged and ignored. The scheduler registers itself with LocalServerService on
 * construction. When the device is removed, it stops the manager's observer and handler and
 * cancels the periodic STORAGE_SCANNING_JOB.
 */
package app.velrador;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.server.LocalServerListener;
import com.gallarix.core.server.LocalServerService;

import app.logging2.SbmLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VelraDorScheduler implements LocalServerListener {
    /**
     * Keeps List<String> available at runtime despite generic erasure, so Gson reads each JSON
     * array element back as a String.
     */
    private static final Type stringListType = new TypeToken<List<String>>() {
    }.getType();

    private final IJobEnqueue jobEnqueue;
    private final StorageScanningManager storageScanningManager;
    private final LocalServerService localServerService;

    VelraDorScheduler(IJobEnqueue jobEnqueue,
                         StorageScanningManager storageScanningManager,
                         LocalServerService localServerService) {

        this.jobEnqueue = jobEnqueue;
        this.storageScanningManager = storageScanningManager;
        this.localServerService = localServerService;
        // onEvent stops the scans once the device is removed
        localServerService.addListener(this);
    }

    /**
     * Falls back to an empty JSON array when serialization fails, so the job parameter is still a
     * JSON array.
     */
    public static String serializePaths(List<String> paths) {
        try {
            return new Gson().toJson(paths, stringListType);
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to stringify paths: " + paths, e);
            return "[]";
        }
    }

    /**
     * Never returns null: null input, the JSON literal null and malformed JSON all give an empty
     * list, and malformed JSON is also logged.
     */
    public static List<String> parsePaths(String pathsJson) {
        try {
            if (pathsJson == null) {
                return new ArrayList<>();
            }

            List<String> paths = new Gson().fromJson(pathsJson, stringListType);
            return paths != null ? paths : new ArrayList<>();
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Failed to parse JSON as an array: " + pathsJson, e);
            return new ArrayList<>();
        }
    }

    private void cancelDailyScan() {
        SbmLogger.logInfo("Cancelling daily storage scan");
        jobEnqueue.cancelAllPeriodicJobsByType("STORAGE_SCANNING_JOB", -1);
    }

    /**
     * Synchronized on the scheduler; scanFiles also takes the manager's lock, so it cannot overlap
     * a full scan.
     */
    synchronized public void scanByType(int type, List<String> paths) {

        if (1 == type) {
            storageScanningManager.scanFiles(paths);
        } else if (2 == type) {
            storageScanningManager.reportDocumentScan(paths);
        } else {
            SbmLogger.logWarning("Unknown scheduling type");
        }
    }

    public boolean isEnabled() {
        return storageScanningManager.isStorageScanningEnabled();
    }

    public synchronized void runFullScan() {
        storageScanningManager.scanAllFiles();
    }

    public void stopScanning() {
        SbmLogger.logInfo("Stopping scheduled StorageScanningManager functions");
        storageScanningManager.stopScanning();
        cancelDailyScan();
    }

    @Override
    public void onEvent(LocalServerService.LocalEvent event) {
        if (event == LocalServerService.LocalEvent.DEVICE_REMOVED) {
            stopScanning();
        }
    }

    @Override
    public void onDeviceConfigurationReceived(boolean deviceExistOnServer, HashSet<String> privileges) {
        // do nothing
    }

    /**
     * Label for a type code, matching the codes scanByType accepts.
     */
    public static String typeName(int type) {
        if (1 == type) {
            return "APPS";
        } else if (2 == type) {
            return "DOCS";
        } else {
            return "unknown";
        }
    }
}
