/*
 * Keeps periodic MITM detection work queued or cancelled through WorkScheduler, and runs a one-off
 * check on demand. It tracks whether periodic work is believed queued in the mitmScheduled flag;
 * that flag lives only in memory and starts false, so the first checkMitm call after construction
 * schedules if the setting is enabled. Detection results come back through handleProperties, which
 * can rewrite attack flags when the VPN state says mitigation is active and then forwards them to
 * DevicePropertiesReporter. stopConnectivityJob cancels and reports every MITM key as clear.
 */
package app.wifi;

import android.os.Build;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import app.deviceproperties.DevicePropertiesReporter;
import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ForegroundServiceUtils;
import com.gallarix.core.common.utils.NetworkUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.common.work.WorkScheduler;
import com.gallarix.core.mitm.MitmDetectionWorker;
import com.gallarix.core.shared.model.DeviceProperty;
import app.logging2.SbmLogger;
import toggle.Switchable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MitmScheduler {

    /**
     * Set true after periodic work is enqueued, and false when cancelled or when the network
     * cannot be checked. The keep branch of cancelMitmJobs leaves it unchanged, so checkMitm will
     * not reschedule there.
     */
    private boolean mitmScheduled;
    private final DevicePreferences prefs;
    private final DevicePropertiesReporter reporter;
    private final NetworkUtils networkUtils;
    private final WorkScheduler workScheduler;
    private final Switchable vpnState;
    private final Utils utils;
    private final ForegroundServiceUtils foregroundServiceUtils;

    public MitmScheduler(DevicePreferences prefs,
                         DevicePropertiesReporter reporter,
                         NetworkUtils networkUtils,
                         WorkScheduler workScheduler,
                         Switchable vpnState, ForegroundServiceUtils foregroundServiceUtils, Utils utils) {
        this.prefs = prefs;
        this.reporter = reporter;
        this.networkUtils = networkUtils;
        this.workScheduler = workScheduler;
        this.vpnState = vpnState;
        this.foregroundServiceUtils = foregroundServiceUtils;
        this.utils = utils;
    }

    private void cancelMitmJobs() {
        // Without a running foreground service on API 24 and above the scheduled work is kept
        if (!foregroundServiceUtils.isForegroundServiceRunning() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SbmLogger.logInfo("Since we can't rely on connectivity change events we will not cancel the CONNECTIVITY_JOB scheduling");
        } else {
            SbmLogger.logInfo("We can cancel the job and the periodic jobs since we can rely on the connectivity change events");
            workScheduler.cancelWork(MitmDetectionWorker.class);
            mitmScheduled = false;
        }
    }

    private void scheduleMitmJob(HashSet<String> changedKeys) {
        // This flag is only logged. It does not change the request that is built.
        boolean mitmOnBluetooth3G = prefs.isBluetoothPairingCheckEnabled();

        if (networkUtils.canCheckMitm()) {
            long interval = prefs.getMitmScheduleInterval();

            SbmLogger.logInfo("Scheduling the Mitm detection interval " + interval + " check on 3g: " + mitmOnBluetooth3G);

            // Create the periodic work request
            PeriodicWorkRequest periodicWorkRequest = workScheduler.newPeriodicWorkRequestBuilder(MitmDetectionWorker.class, interval)
                    .build();

            // replace the scheduled work if the interval setting changed
            ExistingPeriodicWorkPolicy policy = prefs.isInSet(changedKeys, "mitm_schedule_interval")
                    ? ExistingPeriodicWorkPolicy.REPLACE
                    : ExistingPeriodicWorkPolicy.KEEP;

            workScheduler.enqueuePeriodicWork(periodicWorkRequest, policy);

            mitmScheduled = true;
        } else {
            SbmLogger.logInfo(" We are not connected to WiFi, we will not schedule MiTM scans");
            mitmScheduled = false;
        }
    }

    /**
     * This is an exact, case-sensitive match against three enum constant names. Calling it with a
     * null key throws, since equals is called on the key.
     */
    static boolean isSpecialProperty(String key) {
        return key.equals(PropertiesConsts.SpecialProperties.CertificatePinning.name()) ||
                key.equals(PropertiesConsts.SpecialProperties.SSLStripping.name()) ||
                key.equals(PropertiesConsts.SpecialProperties.InvalidCertificate.name());
    }

    private boolean reportProperties(List<DeviceProperty> physicalReport, boolean disableVPN) {
        if (disableVPN) {
            // Clearing the VPN checked state here means a following handleProperties call skips
            // the VPN mitigation rewrite.
            vpnState.setChecked(false);
        }

        String connectionData = networkUtils.addDefaultConnectionData(null).toString();
        ArrayList<DeviceProperty> combinedProperties = new ArrayList<>();
        if (physicalReport != null) {
            combinedProperties.addAll(physicalReport);
        }
        List<String> mitmKeys = utils.getMiTMKeys();
        // Captive is added on top of the configured MITM keys, so it is also reported as not
        // attacked.
        mitmKeys.add(PropertiesConsts.SpecialProperties.Captive.name());
        for (String key : mitmKeys) {
            SbmLogger.logVerbose("No Mitm for: ", key);
            // Every key gets value false with the same connection data snapshot. It is appended
            // after any physical properties passed in.
            DeviceProperty mitM = new DeviceProperty(key, false, connectionData);
            combinedProperties.add(mitM);
        }

        return reporter.reportProperties(combinedProperties, true, true);
    }

    private boolean reportNoMitm() {
        SbmLogger.logVerbose("reportNoMitm");
        return reportProperties(null, true);
    }

    private void runMitmNow() {
        OneTimeWorkRequest request = workScheduler.newOneTimeWorkRequestBuilder(MitmDetectionWorker.class).build();
        // KEEP means, under WorkManager's rules, that an unfinished request under the same unique
        // name stays and this one is not added. Repeated calls do not pile up runs.
        workScheduler.enqueueOneTimeWork(request, ExistingWorkPolicy.KEEP);
    }

    public void checkMitm (boolean forceMitmCheck){
        // The schedule is re-ensured only when the in-memory flag says nothing is queued and MITM
        // checking is enabled.
        if (!mitmScheduled) {
            if (prefs.isMitmCheckEnabled()) {
                SbmLogger.logInfo("Scheduling the Mitm since it was not scheduled");
                scheduleMitmJob(null);
            }
        }

        if (forceMitmCheck) {
            SbmLogger.logInfo("Scheduling the Mitm in force mode");
            runMitmNow();
        } else {
            long graceTimestamp = prefs.getMitmConnectivityChangeTimestamp();
            // The grace timestamp is an absolute time. While it lies in the future, only forced
            // checks run; once now reaches it, a run follows if the root monitor setting is on.
            if (graceTimestamp > System.currentTimeMillis()) {
                SbmLogger.logWarning("Not trying to perform mitm check. Grace period is until " + new Date(graceTimestamp).toString() + "(millis: " + graceTimestamp + ")");
            } else {
                SbmLogger.logInfo("Scanning the Mitm");
                if (prefs.isRootMonitorEnabled()) {
                    runMitmNow();
                }
            }
        }
    }

    /**
     * The VPN rewrite happens only while the VPN state is checked. The list is reported as given,
     * possibly with attack values flipped to false, and the reporter's result is returned.
     */
    public boolean handleProperties(List<DeviceProperty> deviceProperties) {
        if (vpnState.isChecked()) {
            boolean isVpnEnabled = vpnState.isEnabled();
            boolean searchForInvalidVpnState = false;

            for (DeviceProperty property : deviceProperties) {
                if (MitmScheduler.isSpecialProperty(property.getKey())) {
                    // The value is compared to the exact text "true". Any other value, including
                    // "TRUE", counts as not attacked.
                    boolean isAttacked = property.getValue().equals("true");

                    // remember whether any special property reported an attack
                    searchForInvalidVpnState = (searchForInvalidVpnState || isAttacked);

                    if (isVpnEnabled && isAttacked) {
                        // VPN is working so we will set it to false
                        property.setValue(false);

                        SbmLogger.logInfo("Vpn mitigation is working: setting " + property.getKey() + " to false");
                    }
                }
            }

            // The checked state stays on only if some special property reported an attack. For
            // example, with CertificatePinning "false" and SSLStripping "true", it stays checked;
            // with none true, it turns off.
            vpnState.setChecked(searchForInvalidVpnState);
        }
        return reporter.reportProperties(deviceProperties, true, true);
    }

    public void scheduleConnectivityJob (HashSet < String > changedKeys) {
        SbmLogger.logInfo("Scheduling the ConnectivityJob in SCHEDULE_MODE");
        scheduleMitmJob(changedKeys);
    }

    public void onConnectivityChanged () {
        cancelMitmJobs();
    }

    /**
     * Cancels, subject to cancelMitmJobs' keep branch, and returns whether the all-clear report
     * was accepted by the reporter.
     */
    public boolean stopConnectivityJob () {
        cancelMitmJobs();
        SbmLogger.logInfo("Stopping ConnectivityJob since we are not on wifi anymore");
        return reportNoMitm();
    }
}
