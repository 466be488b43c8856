/*
 * Decides whether the device is rooted by running the configured checks through an IRootDetection
 * service, then reports the outcome as DeviceProperty entries and persists it in
 * DevicePreferences. detectRoot is the entry point. It first applies pending resets, which come
 * from device-id lists in preferences or from detections switched off in configuration. It then
 * always runs the unofficial ROM check. Only when root detection and advanced detection are both
 * enabled does it fill a RootStatus, move the persisted state machine (Normal, RootedCommunity,
 * RootedNonCommunity), append properties and save the detection flags. The stored state, cause and
 * flags carry over between runs, so earlier results shape later ones. Any failure is logged, and
 * the run ends without rethrowing.
 */
package app.rootdetection;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.IRootDetection;
import com.gallarix.core.common.utils.Preconditions;
import com.gallarix.core.common.utils.RootDetectionState;
import com.gallarix.core.common.utils.RootStatus;
import com.gallarix.core.model.Detections.DetectionsAndroid.Root;
import com.gallarix.core.model.RootDetectionCause;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.shared.model.DeviceProperty;

import org.apache.commons.lang3.StringUtils;
import app.logging2.SbmLogger;
import org.apache.commons.collections4.CollectionUtils;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the root state of the device and adds the results to the supplied device properties list.
 */
public class RootDetector {

    /**
     * Supplies both configuration and persisted detection state; almost every method here reads or
     * writes it.
     */
    private final DevicePreferences prefs;
    private final LocalServerService service;
    private final Pattern rootMountPattern;

    public RootDetector(DevicePreferences prefs, LocalServerService service) {
        this.prefs = prefs;
        this.service = service;
        // Compiled once per instance. It matches a mountinfo fragment where a path is mounted rw
        // with noatime or relatime and the mount source is ext4 on /dev/block/loop plus one digit,
        // with options rw,seclabel,data=ordered.
        rootMountPattern = Pattern.compile("/[a-zA-Z]+ rw,(no|rel)atime.*?- ext4 /dev/block/loop[0-9] rw,seclabel,data=ordered");
    }

    private Pair<Boolean, Boolean> determineRootState(RootDetectionCause currentRootDetectionCause, RootStatus rootStatus, boolean mountChange) {

        // Returns (isRooted, isRootedNonCommunity) and persists the new state; the possible
        // results are (false,false) Normal, (true,false) RootedCommunity and (false,true)
        // RootedNonCommunity. For example, a stored RootedCommunity with no su file now returns
        // (false,true) and stores RootedNonCommunity.
        boolean isRooted = false;
        boolean isRootedNonCommunity = false;

        RootDetectionState currentState = prefs.getRootDetectionState();
        RootDetectionState newState = currentState;

        // RootedNonCommunity is terminal here; only the reset paths (clearDmVerityState,
        // resetRootState) put the device back to Normal.
        if (RootDetectionState.RootedNonCommunity.equals(currentState)) {
            SbmLogger.logInfo("current state is rooted non community it will always remain RootedNonCommunity");
            isRootedNonCommunity = true;

        } else if (RootDetectionState.RootedCommunity.equals(currentState)) {
            // A su file that was seen before and is now gone is treated as non-community rooting.
            if (!rootStatus.hasSuFile()) {
                SbmLogger.logInfo("su file is missing, state becomes RootedNonCommunity");
                isRooted = false;
                isRootedNonCommunity = true;
                newState = RootDetectionState.RootedNonCommunity;
            } else {
                SbmLogger.logInfo("su file exists, state remains RootedCommunity");
                isRooted = true;
            }
        } else {

            // This branch covers Normal or any other stored value. A su file takes precedence over
            // every other detection.
            if (!rootStatus.hasSuFile()) {
                if (rootStatus.oneOfTheRootedNonCommunityDetectionsIsPositive() || mountChange) {
                    SbmLogger.logInfo("su file is missing, state becomes RootedNonCommunity");
                    isRooted = false;
                    isRootedNonCommunity = true;

                    // Records which detections caused the state, so that checkConfigurationChange
                    // can later undo the state if one of those detections is switched off.
                    currentRootDetectionCause.setDmVerityChange(rootStatus.isDmVerityChanged());
                    currentRootDetectionCause.setPartitionRWPermission(rootStatus.hasRwPermission());
                    currentRootDetectionCause.setUnixSocketOpened(rootStatus.hasUnixSocketOpened());
                    currentRootDetectionCause.setSystemProperty(rootStatus.isSystemProperty());
                    currentRootDetectionCause.setMountChange(mountChange);
                    currentRootDetectionCause.setMagiskHide(rootStatus.magiskHideSucceededAndDetected());

                    newState = RootDetectionState.RootedNonCommunity;
                } else {
                    SbmLogger.logInfo("state is Normal");
                    newState = RootDetectionState.Normal;
                }

            } else {
                SbmLogger.logInfo("su file found, state becomes RootedCommunity");
                isRooted = true;
                isRootedNonCommunity = false;
                currentRootDetectionCause.setSuFileFound(true);
                newState = RootDetectionState.RootedCommunity;
            }
        }

        // Written even when the state is unchanged, stored by enum name.
        prefs.setRootDetectionState(newState.name());

        return Pair.create(isRooted, isRootedNonCommunity);
    }

    /**
     * Builds the extra data JSON describing the detections.
     */
    private String buildExtraData(boolean mountChange, RootStatus rootStatus, String rootedApps) {

        // Builds the JSON stored with the ROOTED properties: a rootedTypes array naming the checks
        // that fired, one boolean per check, and detail strings only for positive checks with
        // non-empty details. For example, a mount change plus a su file gives rootedTypes
        // ["rootedMountChange","suFileFound"].
        JsonObject extraData = new JsonObject();

        JsonArray types = new JsonArray();

        if (mountChange) {
            types.add(new JsonPrimitive("rootedMountChange"));
        }
        if (rootStatus.isDmVerityChanged()) {
            types.add(new JsonPrimitive("rootedDMVerify"));
        }
        if (rootStatus.hasRwPermission()) {
            types.add(new JsonPrimitive("rootedRWSystem"));
        }
        if (rootStatus.hasUnixSocketOpened()) {
            types.add(new JsonPrimitive("rootedSocket"));
        }
        // Exactly one of the two su entries is added every time, so rootedTypes is never empty.
        if (rootStatus.hasSuFile()) {
            types.add(new JsonPrimitive("suFileFound"));
        } else {
            types.add(new JsonPrimitive("suFileNotFound"));
        }

        extraData.add("rootedTypes", types);

        extraData.addProperty(PropertiesConsts.RootDetectionProperties.SUFileFound.name(), rootStatus.hasSuFile());

        if (rootStatus.hasSuFile()) {
            if (StringUtils.isNotEmpty(rootedApps)) {
                extraData.addProperty("suFile", rootedApps);
            }

            if (StringUtils.isNotEmpty(rootStatus.suFileDetection)) {
                extraData.addProperty("suFileDetection", rootStatus.suFileDetection);
            }

            if (StringUtils.isNotEmpty(rootStatus.suFileOutput)) {
                extraData.addProperty("suFileOutput", rootStatus.suFileOutput);
            }

        } else {
            // Reports whether the previous saved run found a su file. This works because
            // detectRoot calls saveRootState only after this JSON is built, so true here means the
            // su file has disappeared since then.
            extraData.addProperty("suFileRemoved", prefs.isSuFileFound());
        }

        boolean partitionWritable = rootStatus.hasRwPermission();
        extraData.addProperty(PropertiesConsts.RootDetectionProperties.PartitionWritable.name(), partitionWritable);

        // The rw output detail is attached only when the partition is actually writable.
        if (partitionWritable && StringUtils.isNotEmpty(rootStatus.rwPermissionOutput)) {
            extraData.addProperty("rwPermissionOutput", rootStatus.rwPermissionOutput);
        }

        extraData.addProperty(PropertiesConsts.RootDetectionProperties.DMVerityChanged.name(), rootStatus.isDmVerityChanged());
        extraData.addProperty(PropertiesConsts.RootDetectionProperties.SUPartitionAdded.name(), mountChange);
        extraData.addProperty(PropertiesConsts.RootDetectionProperties.UnixSocketOpened.name(), rootStatus.hasUnixSocketOpened());
        extraData.addProperty(PropertiesConsts.RootDetectionProperties.MagiskHideDetected.name(), rootStatus.magiskHideSucceededAndDetected());

        boolean systemPropertyRoot = rootStatus.isSystemProperty();
        extraData.addProperty(PropertiesConsts.RootDetectionProperties.SystemRootProperties.name(), systemPropertyRoot);

        if (systemPropertyRoot) {

            if (StringUtils.isNotEmpty(rootStatus.systemPropertyDetection)) {
                extraData.addProperty("systemPropertyDetection", rootStatus.systemPropertyDetection);
            }

            if (StringUtils.isNotEmpty(rootStatus.systemPropertyOutput)) {
                extraData.addProperty("systemPropertyOutput", rootStatus.systemPropertyOutput);
            }
        }

        extraData.addProperty(PropertiesConsts.RootDetectionProperties.MagiskHideDetected.name(), rootStatus.magiskHideSucceededAndDetected());

        String magiskHideDescription = rootStatus.getMagiskHideDetectionDescription();
        if (StringUtils.isNotEmpty(magiskHideDescription)) {
            extraData.addProperty("magiskHideDescription", magiskHideDescription);
        }

        return extraData.toString();
    }

    private void saveRootState(RootStatus rootStatus, boolean mountChange, RootDetectionCause currentRootDetectionCause) {
        // Runs after the properties are built, so those properties still see the previous run's
        // saved values.
        prefs.setDMVeritiyChanged(rootStatus.isDmVerityChanged());
        prefs.setDmVerityOn(rootStatus.isDmVerityOn());
        prefs.setRWPartitionExists(rootStatus.hasRwPermission());
        // This value becomes the fallback result of isMountMatched on the next run, so a detected
        // mount change stays reported until a reset clears it.
        prefs.setRootMountedChanged(mountChange);
        prefs.setUnixSocketOpened(rootStatus.hasUnixSocketOpened());
        prefs.setCompromiseProperty(rootStatus.isSystemProperty());
        prefs.setSuFileFound(rootStatus.hasSuFile());
        prefs.setRootDetectionCause(currentRootDetectionCause);
        prefs.setMagiskHideDetected(rootStatus.magiskHideSucceededAndDetected());
    }

    private void resetStateIfNeeded(Root detectionsRoot, RootDetectionCause currentRootDetectionCause) {
        // Order matters. A full reset sets the state to Normal first, so checkConfigurationChange
        // then returns early instead of resetting again.
        checkDmVerityReset();
        checkRootStatusReset(currentRootDetectionCause);
        checkConfigurationChange(detectionsRoot, currentRootDetectionCause);
    }

    private void addDeviceProperties(List<DeviceProperty> deviceProperties, Pair<Boolean, Boolean> rootState, RootStatus rootStatus, String rootedApps, boolean mountChange, String mountInfo) {

        // The unboxed pair values become the ROOTED and RootedNonCommunity property values.
        boolean isRooted = Preconditions.checkNotNull(rootState.first, "first");
        boolean isRootedNonC = Preconditions.checkNotNull(rootState.second, "second");

        String extraData = buildExtraData(mountChange, rootStatus, rootedApps);

        SbmLogger.logInfo("Extra data contains: " + extraData);

        // Appends thirteen properties. Only ROOTED and RootedNonCommunity carry the extra-data
        // JSON, while SUFileFound and DMVerityDisabled carry the rooted-apps string.
        deviceProperties.add(new DeviceProperty("ROOTED", isRooted, extraData));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.RootedNonCommunity.name(), isRootedNonC, extraData));

        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.SUFileFound.name(), rootStatus.hasSuFile(), rootedApps));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.PartitionWritable.name(), rootStatus.hasRwPermission(), null));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.SUPartitionAdded.name(), mountChange, null));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.DMVerityChanged.name(), rootStatus.isDmVerityChanged(), null));
        // Reported as disabled, the inverse of isDmVerityOn.
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.DMVerityDisabled.name(), !rootStatus.isDmVerityOn(), rootedApps));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.UnixSocketOpened.name(), rootStatus.hasUnixSocketOpened(), null));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.SystemRootProperties.name(), rootStatus.isSystemProperty(), null));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.MountInfo.name(), mountInfo, null));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.MagiskInstalled.name(), rootStatus.isMagiskInstalled, null));
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.Ports.name(), rootStatus.ports, null));

        boolean magiskHideDetected = rootStatus.magiskHideSucceededAndDetected();
        deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.MagiskHideDetected.name(), magiskHideDetected, null));
    }

    private boolean isMountInfoCached() {
        // The cache is the internal file that getMountInfo writes on its first successful read.
        return prefs.isFileExists("mount_info");
    }

    private void checkRootStatusReset(RootDetectionCause currentRootDetectionCause) {
        try {
            // Runs at most once per install state: the persisted flag is set after the reset, so
            // later runs skip it even if the device id stays in the list.
            if (!prefs.isRootStateWasReset()) {
                List<String> resetIds = prefs.getResetRootStateIds();
                String deviceId = prefs.getDeviceId();

                // A full reset happens only when the list is non-empty, the device id is
                // non-empty, and the list contains that id.
                if (CollectionUtils.isNotEmpty(resetIds) && StringUtils.isNotEmpty(deviceId) && resetIds.contains(deviceId)) {
                    SbmLogger.logInfo("We found out that we need to reset our root state. device id: " + deviceId);
                    resetAll(currentRootDetectionCause);
                    prefs.setRootStateWasReset(true);
                }
            }
        } catch (Exception exc) {
            // Errors are logged and detection continues with whatever state exists.
            SbmLogger.logErrorWithException("Failed to checkRootStatusReset", exc);
        }
    }

    /**
     * Runs unofficial ROM check.
     */
    private void checkUnofficialRom(List<DeviceProperty> deviceProperties, IRootDetection rootDetectionService) {

        // Adds exactly one AndroidUnofficialRom property on every call, whether or not root
        // detection itself is enabled.
        boolean unofficialRomEnabled = prefs.getBoolean(DevicePreferences.BooleanSettingKey.UNOFFICIAL_ROM_DETECTION_ENABLED);

        String res;
        String unofficialRomDescription = null;

        if (!unofficialRomEnabled) {
            SbmLogger.logInfo("unofficialRomCheck id flag OFF");
            prefs.setHasUnofficialRom(false);
            deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.AndroidUnofficialRom.name(), false, unofficialRomDescription));

        } else {
            SbmLogger.logVerbose("unofficialRomCheck");
            List<String> unofficialROMs = prefs.getUnofficialRomList();
            List<String> unofficialRomReferentPackages = prefs.getUnofficialRomPackageList();

            // The check runs when at least one of the two lists is non-empty. When both are empty,
            // the result is false with a warning.
            if (!(CollectionUtils.isEmpty(unofficialROMs) && CollectionUtils.isEmpty(unofficialRomReferentPackages))) {
                res = "false";

                try {
                    unofficialRomDescription = rootDetectionService.runUnofficialRomCheck(unofficialROMs, unofficialRomReferentPackages);
                } catch (Exception e) {
                    // A failing check leaves the description null, so the result stays false.
                    SbmLogger.logErrorWithException("unofficialRomCheck: failed to run UnofficialRomCheck", e);
                }

                // Any non-empty description from the service counts as a found unofficial ROM and
                // is reported as the property's description.
                if (StringUtils.isNotEmpty(unofficialRomDescription)) {
                    SbmLogger.logInfo("unofficialRomCheck: Found Unofficial Rom");
                    res = "true";
                }

            } else {
                res = "false";
                SbmLogger.logWarning("unofficialRomCheck: there are no roms to check");
            }

            // The persisted flag mirrors the string result.
            prefs.setHasUnofficialRom("true".equals(res));

            deviceProperties.add(new DeviceProperty(PropertiesConsts.RootDetectionProperties.AndroidUnofficialRom.name(), res, unofficialRomDescription));
        }
    }

    private void checkDmVerityReset() {
        try {
            // A one-time DM verity reset for devices whose id appears in the stored list. Same
            // flag pattern as checkRootStatusReset.
            if (!prefs.isDmVerityRootStateWasReset()) {
                List<String> resetIds = prefs.getResetRootDmVerityIds();
                String deviceId = prefs.getDeviceId();

                if (CollectionUtils.isNotEmpty(resetIds) && StringUtils.isNotEmpty(deviceId) && resetIds.contains(deviceId)) {
                    SbmLogger.logInfo("We found out that we need to reset our dm verity root state. device id: " + deviceId);
                    clearDmVerityState();
                    prefs.setDmVerityRootStateWasReset(true);
                }
            }
        } catch (Exception exc) {
            SbmLogger.logErrorWithException("Failed to checkRootStatusReset", exc);
        }
    }

    /**
     * Reads the first /system line of the process mount information.
     */
    private String readMountInfo() throws IOException {

        // Runs through a shell so the pipe to grep works. Only the first /system line is read, and
        // the result is null when there is none.
        String[] args = {"sh", "-c", "cat /proc/self/mountinfo | grep /system"};

        Process process = Runtime.getRuntime().exec(args);

        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));

        try {
            String line = reader.readLine();
            SbmLogger.logVerbose("readMountInfo:", line);

            return line;
        } finally {
            // The reader is closed and the process destroyed even when readLine throws.
            reader.close();
            process.destroy();
        }
    }

    /**
     * Clear any DM status and state.
     */
    private void clearDmVerityState() {

        // Removes the persisted DM verity keys and forces the state to Normal. Unlike
        // resetRootState, it leaves the cause object untouched.
        prefs.removeEncrypted("dm_verity_changed");
        prefs.removeEncrypted("dm_verity_pervious_status");
        prefs.removeEncrypted("dm_verity_on");
        prefs.removeEncrypted("veritymode_last_check_time_millis");
        prefs.removeEncrypted("android_version_in_veritymode_last_check");
        prefs.removeEncrypted("veritymode_last_value");
        prefs.removeEncrypted("veritymode_skip_prop");

        prefs.setRootDetectionState(RootDetectionState.Normal.name());
    }

    void resetAll(RootDetectionCause currentRootDetectionCause) {
        // A full reset: every detection flag is cleared.
        resetRootState(currentRootDetectionCause, true, true, true, true, true, true, true);
    }

    void resetRootState(RootDetectionCause currentRootDetectionCause, boolean resetSuFile, boolean resetDmVerity,
                        boolean resetPartitionWritable, boolean resetUnixSocket, boolean resetSystemProperty, boolean resetMountChange, boolean resetMagiskHide) {

        // The state becomes Normal and the whole cause is cleared whatever flags are passed; the
        // flags only select which stored detection results are cleared. For example, with only
        // resetMountChange true, the state is Normal, the cause is empty and only the mount flag
        // is set to false.
        prefs.setRootDetectionState(RootDetectionState.Normal.name());
        // The cause is reset in place. detectRoot reuses this same object, so determineRootState
        // then records causes onto a clean cause.
        currentRootDetectionCause.reset();
        prefs.setRootDetectionCause(currentRootDetectionCause);

        if (resetSuFile) {
            prefs.setSuFileFound(false);
        }

        if (resetDmVerity) {
            clearDmVerityState();
        }

        if (resetPartitionWritable) {
            prefs.setRWPartitionExists(false);
        }

        if (resetUnixSocket) {
            prefs.setUnixSocketOpened(false);
        }

        if (resetSystemProperty) {
            prefs.setCompromiseProperty(false);
        }

        if (resetMountChange) {
            prefs.setRootMountedChanged(false);
        }

        if (resetMagiskHide) {
            prefs.setMagiskHideDetected(false);
        }
    }

    /**
     * Runs root detection (if configuration allows it) and updates the supplied device properties list.
     */
    public void detectRoot(List<DeviceProperty> deviceProperties, IRootDetection rootDetectionService) {

        try {
            // This one cause object is passed through the resets and determineRootState, then
            // saved at the end.
            RootDetectionCause currentRootDetectionCause = prefs.getRootDetectionCause();
            Root detectionsRoot = prefs.getDetectionsRoot();

            resetStateIfNeeded(detectionsRoot, currentRootDetectionCause);

            // Runs before the enabled check, so the unofficial ROM property is reported even when
            // root detection is disabled.
            checkUnofficialRom(deviceProperties, rootDetectionService);

            // When disabled, no state is re-evaluated; checkConfigurationChange has already reset
            // a non-Normal state to Normal.
            if (!detectionsRoot.isEnabled()) {
                SbmLogger.logWarning("Root detection is disabled by configuration");
                return;
            }

            SbmLogger.logInfo("Running RootDetection");

            RootStatus rootStatus = createRootStatus();

            // With advanced detection off, these two checks are the only ones run, and no state
            // change, root properties or saved flags follow. Only what runSuCheck adds to the list
            // is reported.
            if (detectionsRoot.getSuFileFound()) {
                rootDetectionService.runSuCheck(rootStatus, deviceProperties);
            }

            if (detectionsRoot.shouldDetectMagiskHide()) {
                rootDetectionService.runMagiskHideCheck(rootStatus);
            }

            /**
             * Run Advanced part of root checks only if supported by configuration.
             */
            if (!prefs.shouldDetectRootAdvanced()) {
                SbmLogger.logInfo("Root Advanced Detection is turned off!");
                return;
            }

            // Returns the cached baseline mount line when one exists, otherwise the current one.
            String mountInfo = getMountInfo();
            String rootedApps = rootDetectionService.iterateSuProperties(rootStatus, deviceProperties);

            // Short-circuits, so mountinfo is scanned only when mount-change detection is
            // configured.
            boolean mountChange = detectionsRoot.getMountChange() && isMountMatched();

            if (mountChange) {
                SbmLogger.logInfo("Detected Root - on mount check (SUPartitionAdded)");
            }

            // The DM check always runs in advanced mode; the three checks below depend on
            // configuration.
            rootDetectionService.runDmCheck(rootStatus);

            if (detectionsRoot.getPartitionRWPermission()) {
                rootDetectionService.runRwCheck(rootStatus);
            }

            if (detectionsRoot.getUnixSocketOpened()) {
                rootDetectionService.runSocketCheck(rootStatus);
            }

            if (detectionsRoot.getSystemProperty()) {
                rootDetectionService.runPropertyCheck(rootStatus);
            }

            rootDetectionService.runStatistics(rootStatus);

            // Order matters: the state is decided, then properties are built from the previous
            // saved flags, and only then are this run's flags saved.
            Pair<Boolean, Boolean> rootState = determineRootState(currentRootDetectionCause, rootStatus, mountChange);

            addDeviceProperties(deviceProperties, rootState, rootStatus, rootedApps, mountChange, mountInfo);

            saveRootState(rootStatus, mountChange, currentRootDetectionCause);

            // Logs the state that determineRootState has just persisted.
            service.logEvent("ROOT_DETECTION", prefs.getRootDetectionState().name());

        } catch (Exception exc) {
            SbmLogger.logErrorWithException("Failed to run root detection", exc);
        } catch (IncompatibleClassChangeError error) {
            SbmLogger.logErrorWithException("ERROR in root detection", error);
        }
    }

    /**
     * Resets the state machine if a detection that caused the current state
     * has been turned off in the configuration.
     */

    void checkConfigurationChange(Root detectionsRoot, RootDetectionCause currentRootDetectionCause) {

        // Nothing to undo while the state is Normal.
        if ((prefs.getRootDetectionState() == RootDetectionState.Normal)) {
            return;
        }

        if (!detectionsRoot.isEnabled()) {
            // Turning off root detection entirely clears all state.
            SbmLogger.logInfo("Root detection is disabled by configuration. Reset everything.");
            resetAll(currentRootDetectionCause);
            return;
        }

        // Each flag is true only when a detection is now off in configuration and was a recorded
        // cause. For example, with mount change off and cause.mountChange true, only
        // resetMountChange is true, and the reset clears the state, the cause and the mount flag.
        boolean resetSuFile = !detectionsRoot.getSuFileFound() && currentRootDetectionCause.getSuFileFound();
        boolean resetDmVerity = !detectionsRoot.getDmVerityChange() && currentRootDetectionCause.getDmVerityChange();
        boolean resetPartitionWritable = !detectionsRoot.getPartitionRWPermission() && currentRootDetectionCause.getPartitionRWPermission();
        boolean resetUnixSocket = !detectionsRoot.getUnixSocketOpened() && currentRootDetectionCause.getUnixSocketOpened();
        boolean resetSystemProperties = !detectionsRoot.getSystemProperty() && currentRootDetectionCause.getSystemProperty();
        boolean resetMountChange = !detectionsRoot.getMountChange() && currentRootDetectionCause.getMountChange();

        /*
         * If it was configured as ON, but now it's not, we want to reset our state
         * If it was configured as OFF, but now it's ON, we can't do anything anyway, so no reset
         */
        boolean resetMagiskHide = !detectionsRoot.shouldDetectMagiskHide() && currentRootDetectionCause.isMagiskHide();

        boolean reset = resetSuFile || resetDmVerity || resetPartitionWritable || resetUnixSocket || resetSystemProperties || resetMountChange || resetMagiskHide;

        // Logged whether or not a reset follows, with the configuration and cause as text.
        SbmLogger.logInfo(String.format("Configuration changed, %sneed to reset the state (conf=%s, state=%s)", (reset ? "" : "no "), detectionsRoot.toString(), currentRootDetectionCause.toString()));

        if (reset) {
            resetRootState(currentRootDetectionCause, resetSuFile, resetDmVerity, resetPartitionWritable, resetUnixSocket, resetSystemProperties, resetMountChange, resetMagiskHide);
        }
    }

    /**
     * Reads the system mount points and looking for a match to indicate a device was rooted.
     */
    boolean isMountMatched() {

        boolean result = false;

        try {

            // Starts from the stored flag. A match returns true, while no match or an exec or read
            // error falls back to the previous run's result.
            result = prefs.isRootMountedChanged();

            // Executed without a shell; every mount line is scanned until the first pattern match.
            Process p = Runtime.getRuntime().exec("cat /proc/self/mountinfo");
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            String line;

            try {
                while ((line = in.readLine()) != null) {
                    SbmLogger.logVerbose("Mount file line content:", line);
                    Matcher matcher = rootMountPattern.matcher(line);
                    if (matcher.find()) {
                        SbmLogger.logInfo("Found mount match. Reporting device as rooted!");
                        return true;
                    }
                }
            } finally {
                in.close();
                p.destroy();
            }

        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not check mount match", e);
        }
        return result;
    }

    RootStatus createRootStatus() {
        // Package-private and non-final, so subclasses can supply a different RootStatus. Each run
        // gets a fresh one.
        return new RootStatus();
    }

    public String getMountInfo() {

        // The first mount line read becomes a permanent baseline. Once cached, it is returned on
        // every later call even if mounts change, and a read failure gives "failed".
        if (isMountInfoCached()) {
            SbmLogger.logInfo("Mount info base line exists. Exiting");
            try {
                String data = prefs.readInternalFile("mount_info");
                return data != null ? data : "failed";
            } catch (Exception e) {
                SbmLogger.logErrorWithException("Could not read mount info content", e);
            }

            return "failed";
        }

        String data;
        try {

            data = readMountInfo();
            SbmLogger.logInfo("Mount info file contains the following line: " + data);

            // Only a non-empty line is cached. An empty string is returned as is, while null
            // becomes "failed".
            if (StringUtils.isNotEmpty(data)) {
                prefs.writeInternalFile("mount_info", data);
            }

        } catch (Exception e) {
            SbmLogger.logErrorWithException("Could not save mountinfo data", e);
            return "failed";
        }

        return data != null ? data : "failed";
    }
}
