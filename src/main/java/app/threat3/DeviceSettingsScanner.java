/*
 * Runs a device-settings scan through the SDK client and turns the risks it reports into four
 * boolean flags. scan starts the client scan, and onScanResult takes the first result, logs its
 * status and calls processScanResult. When the status is 0, processScanResult reads the risks from
 * SdkService, commits the flags to SharedPreferences and logs two of them to the state store. The
 * getters and buildReport only read the stored flags, so they show the last successful scan, with
 * false before any scan.
 */
package app.threat3;

import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;
import com.gallarix.sdk.SBMScanResult;
import com.gallarix.sdk.details.SBMFinding;
import com.gallarix.sdk.details.SBMRisk;
import com.gallarix.sdk.details.SBMRiskType;

import alerts.AppHelper;
import app.callback.CountListener;
import app.logging.FileLogger;
import app.logging.LogReport;
import app.prefs.keys.PreferenceKeys;
import app.store.EventDbHelper;
import org.apache.commons.collections4.CollectionUtils;

import java.util.List;

/**
 * Scans the device settings through the SDK and keeps the detected states
 */
public class DeviceSettingsScanner {

    private final SharedPreferences preferences;
    private final SdkService sdkService;
    private final EventDbHelper stateStore;

    public DeviceSettingsScanner(SharedPreferences preferences,
                                 SdkService sdkService,
                                 EventDbHelper stateStore) {

        this.preferences = preferences;
        this.sdkService = sdkService;
        this.stateStore = stateStore;
    }


    private void onScanResult(CountListener callback, List<SBMScanResult> result) {
        //we only care about one result
        SBMScanResult SBMScanResult = result.get(0);
        // The status is read before processing, so the log line and the callback get the raw SDK
        // value whatever the processing does.
        int resultStatus = SBMScanResult.getStatus();
        processScanResult(SBMScanResult);
        FileLogger.info("Finished scanning device settings (result: " + resultStatus + ")");

        if (callback != null) {
            // The callback receives the status, not the flags; for example, 0 for a completed
            // scan.
            callback.onCount(resultStatus);
        }
    }

    private void processScanResult(SBMScanResult SBMScanResult) {
        // status 0 means the scan completed
        if (SBMScanResult != null && SBMScanResult.getStatus() == 0) {
            // Every flag starts false on each scan, so a factor missing from this scan overwrites
            // an earlier true with false.
            boolean usbDebuggingState = false;
            boolean isUnknownSourcesEnabled = false;
            boolean achillesVulnerability = false;
            boolean appCertificateRepackaged = false;
            try {
                // SdkService returns an empty list when the SDK throws, so the scan then commits
                // all four flags as false.
                List<SBMRisk> risks = sdkService.getRisks("DeviceSettingsChecker");
                for (SBMRisk risk : risks) {
                    if (risk.metadata.riskType == SBMRiskType.DEVICE_SETTINGS) {
                        for (SBMFinding finding : risk.findings) {
                            if ("OS_INTEGRITY_COMPROMISED".equals(finding.group)) {
                                List<String> threatFactors = finding.threatFactors;

                                if (CollectionUtils.isEmpty(threatFactors)) {
                                    // An empty or null factor list stops checking the rest of this
                                    // risk's findings, not only the current one.
                                    break;
                                }
                                if (threatFactors.contains("ADB_ENABLED")) {
                                    usbDebuggingState = true;
                                }
                                if (threatFactors.contains("UNKNOWN_SOURCES")) {
                                    isUnknownSourcesEnabled = true;
                                }
                                if (threatFactors.contains("TF_QUALCOMM_HEXAGONDSP_VULNERABLE")) {

                                    achillesVulnerability = true;
                                }
                            } else if ("APP_INTEGRITY_GROUP".equals(finding.group)) {
                                List<String> threatFactors = finding.threatFactors;

                                if (CollectionUtils.isEmpty(threatFactors)) {
                                    break;
                                }
                                if (threatFactors.contains("TF_TEMPERED_APP_CERTIFICATE")) {
                                    appCertificateRepackaged = true;
                                }
                            }
                        }
                    }
                }

                // commit writes synchronously, so the getters called right after the scan already
                // see the new values.
                preferences.edit()
                        .putBoolean(PreferenceKeys.USB_DEBUGGING_STATE, usbDebuggingState)
                        .putBoolean(PreferenceKeys.UNKNOWN_SOURCES, isUnknownSourcesEnabled)
                        .putBoolean(PreferenceKeys.ACHILLES_VULNERABILITY, achillesVulnerability)
                        .putBoolean(PreferenceKeys.APP_CERTIFICATE_REPACKAGED, appCertificateRepackaged)
                        .commit();

                // Only the USB debugging and unknown-sources flags go to the state store; the two
                // other flags live in preferences only.
                stateStore.logFeatureChange(usbDebuggingState, false);
                stateStore.logSettingChange(isUnknownSourcesEnabled, false);
                stateStore.logFirstRun();
            } catch (Exception e) {
                // An exception raised before the commit leaves the previously stored flags as they
                // were.
                AppHelper.reportError("Fail to parse device settings json", e);
            }
        } else {
            FileLogger.info("Failed to scan device settings. Reason: " + SBMScanResult.toString());
        }
    }

    public void scan(CountListener callback) {
        try {
            // The lambda passes the SDK result list, together with the caller's callback, to
            // onScanResult.
            sdkService.getClient().scan(result -> onScanResult(callback, result), -1, null, 4);
        } catch (Exception e) {
            // If starting the scan throws, onCount is not called; the callback is passed to
            // reportError instead.
            AppHelper.reportError("Failed to perform device settings scan", e, callback);
        }
    }


    public boolean isUsbDebuggingEnabled() {
        // Each getter defaults to false when no scan has stored a value yet.
        return preferences.getBoolean(PreferenceKeys.USB_DEBUGGING_STATE, false);
    }

    public boolean isUnknownSourcesEnabled() {
        return preferences.getBoolean(PreferenceKeys.UNKNOWN_SOURCES, false);
    }

    public boolean isAchillesVulnerable() {
        return preferences.getBoolean(PreferenceKeys.ACHILLES_VULNERABILITY, false);
    }

    public boolean isAppRepackaged() {
        return preferences.getBoolean(PreferenceKeys.APP_CERTIFICATE_REPACKAGED, false);
    }

    public LogReport buildReport() {
        // The report is built from the stored values, so it does not start a new scan.
        return new LogReport(LogSection.DEVICE_SETTINGS)
                .setTitle("Device Settings")
                .addField("Usb debugging state", isUsbDebuggingEnabled())
                .addField("Unknown sources state", isUnknownSourcesEnabled())
                .addField("Achilles vulnerability state", isAchillesVulnerable())
                .addField("App certificate repackaged state", isAppRepackaged());
    }

}
