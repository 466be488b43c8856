package app.security;

import android.content.SharedPreferences;

import com.gallarix.sdk.SBMScanResult;
import com.gallarix.sdk.details.SBMRisk;
import com.gallarix.sdk.details.SBMRiskType;
import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;

import java.util.List;

import alerts.AppHelper;
import app.callback.CountListener;
import app.logging.FileLogger;
import app.logging.LogReport;
import app.prefs.keys.PreferenceKeys;
import app.scan.NetworkCheckResult;
import app.threat3.SdkService;

/**
 * Root detection through the SDK (detection type 1). The last state is kept in preferences; the
 * user's mute choice in the mute preferences. Also holds the current network result between scans.
 */
public class RootChecker {

    private final SharedPreferences preferences;
    private final SdkService sdkService;
    private volatile NetworkCheckResult currentResult;

    public RootChecker(SharedPreferences preferences, SdkService sdkService) {
        this.preferences = preferences;
        this.sdkService = sdkService;
    }

    public void scan(CountListener callback) {
        scanRoot(callback);
    }

    public void scanRoot(CountListener callback) {
        try {
            sdkService.getClient().scan(result -> onScanResult(callback, result), -1, null, 1);
        } catch (Exception e) {
            AppHelper.reportError("Failed to perform root scan", e, callback);
        }
    }

    /**
     * Runs the root scan again, e.g. after the user muted or unmuted the root row.
     */
    public void recheck() {
        scanRoot(null);
    }

    private void onScanResult(CountListener callback, List<SBMScanResult> result) {
        int status = result.get(0).getStatus();
        if (status == 0) {
            boolean rooted = false;
            for (SBMRisk risk : sdkService.getRisks("RootChecker")) {
                if (risk.metadata.riskType == SBMRiskType.ROOT) {
                    rooted = true;
                }
            }
            preferences.edit().putBoolean(PreferenceKeys.ROOT_STATE, rooted).commit();
        }
        FileLogger.info("Finished scanning root (result: " + status + ")");
        if (callback != null) {
            callback.onCount(status);
        }
    }

    public boolean isRooted() {
        return preferences.getBoolean(PreferenceKeys.ROOT_STATE, false);
    }

    public Boolean isDeviceRooted() {
        return isRooted();
    }

    /**
     * Root detection is on when the SDK's device detection is enabled.
     */
    public boolean isEnabled() {
        return sdkService.getClient() != null && sdkService.getClient().getDeviceDetectionSettings() != 0;
    }

    public void setMuted(SharedPreferences mutePreferences, boolean muted) {
        mutePreferences.edit().putBoolean(PreferenceKeys.SettingKeys.ROOT_KEY, muted).commit();
    }

    public void setCurrentResult(NetworkCheckResult result) {
        this.currentResult = result;
    }

    public NetworkCheckResult getCurrentResult() {
        return currentResult;
    }

    public LogReport buildReport() {
        return new LogReport(LogSection.ROOT)
                .setTitle("Root")
                .addField("Rooted", isRooted());
    }
}
