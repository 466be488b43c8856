package com.gallarix.sdk;

import android.app.Dialog;
import android.content.Context;

import com.velrino.odd.OnDeviceDetection;
import com.gallarix.sdk.details.SBMRisk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Public facade that delegates every call to the GallaRixClient built in the constructor.
 */
public final class SBMClient {

    /**
     * Broadcast action sent when the first scan is completed
     */
    public static final String ACTION_FIRST_SCAN = "com.gallarix.sdk.ACTION_FIRST_SCAN_COMPLETED";

    /**
     * Can be used to monitor apps installed
     */
    public static final String ACTION_APP_INSTALLATION_CHANGE = "com.gallarix.sdk.ACTION_APP_INSTALLATION_CHANGE";

    public static final String ACTION_APP_INSTALLATION_CHANGE_EXTRA_DATA = "com.gallarix.sdk.ACTION_APP_INSTALLATION_CHANGE_EXTRA_DATA";

    /**
     * Can be used to monitor app status update
     */
    public static final String ACTION_STATUS_CHANGED = "com.gallarix.sdk.ACTION_STATUS_CHANGED";

    /**
     * Can be used to monitor apps sent to FA
     */
    public static final String ACTION_APPS_SENT_TO_FA = "com.gallarix.sdk.ACTION_APPS_SENT_TO_FA";

    /**
     * Intent extra with the apps sent to FA
     */
    public static final String EXTRA_APPS_SENT_TO_FA = "com.gallarix.sdk.EXTRA_APPS_SENT_TO_FA";

    /**
     * Static, so it can be checked before any client is built, for example to skip SDK setup in
     * the detection process.
     */
    public static boolean isAuxiliaryProcess() {
        return OnDeviceDetection.isOddProcess();
    }

    private GallaRixClient sdkCore;
    private SBMAuthorizationCallback authorizationCallback;

    public int addClipboardProtection(Dialog dialog) {
        return sdkCore.addClipboardProtection(dialog);
    }

    public int getAppsDetectionSettings() {
        return sdkCore.getAppsDetectionSettings();
    }

    /**
     * Returns the threat groups as a map of strings.
     */
    public Map<String, String> getCurrentStatus() {
        return sdkCore.getThreatGroups();
    }

    public int getDeviceDetectionSettings() {
        return sdkCore.getDeviceDetectionSettings();
    }

    public String getDeviceId() {
        return sdkCore.getDeviceId();
    }

    public int getNetworksDetectionSettings() {
        return sdkCore.getNetworkDetectionSettings();
    }

    public List<SBMRisk> getRisks() {
        return sdkCore.getRisks();
    }

    public String getVersion() {
        return sdkCore.getLibraryVersion();
    }

    /**
     * Passes the authorization callback given to the builder, so authorization results reach the
     * same callback that hears about construction failures.
     */
    public void initialize() {
        sdkCore.initialize(authorizationCallback);
    }

    /**
     * Reports the first-scan flag (isSetupComplete reads it), which ScanController sets, sending
     * ACTION_FIRST_SCAN, when the first app analysis finishes.
     */
    public boolean isFirstScanCompleted() {
        return sdkCore.isSetupComplete();
    }

    /**
     * With no detection types, the scan covers all four types. Any value other than 1 to 4 throws
     * IllegalStateException in ScanController.
     */
    public void scan(SBMScanCallback sbmScanCallback, int timeout, TimeUnit timeUnit, int... detectionTypes) {
        sdkCore.scanApps(sbmScanCallback, timeout, timeUnit, detectionTypes);
    }

    public void scanFile(SBMFileScanCallback sbmFileScanCallback, String filePath) {
        sdkCore.scanFile(sbmFileScanCallback, filePath);
    }

    public void setAppsDetectionSettings(int enable) {
        sdkCore.setAppsDetectionSettings(enable);
    }

    public void setDeviceDetectionSettings(int enable) {
        sdkCore.setDeviceDetectionSettings(enable);
    }

    public void setForegroundServiceRunning(boolean running) {
        sdkCore.setForegroundServiceRunning(running);
    }

    public void setNetworksDetectionSettings(int enable) {
        sdkCore.setNetworkDetectionSettings(enable);
    }

    /**
     * Use an instance of the builder to create client instance
     */
    private SBMClient(Context applicationContext, String appKey, SBMAuthorizationCallback callback, SBMLoggerCallback loggerCallback, boolean debug, String publicKey, String disableServiceKey) {
        // Stored before create() so it is set even when creation throws.
        this.authorizationCallback = callback;
        try {
            // Any exception from create() is caught here, reported through the callback with
            // code 1, and then rethrown so no client is returned without a core.
            sdkCore = GallaRixClient.create(applicationContext, appKey, loggerCallback, debug, publicKey, disableServiceKey);
        } catch (Exception e) {
            // With no callback set, a failed creation is reported only by the exception.
            if (callback != null) {
                callback.onAuthorizationCompleted(false, new SBMEventResult(1, "Failed to init sdk"));
            }
            throw new IllegalStateException("Failed to init sdk", e);
        }
    }

    /**
     * Builder to create client instance
     */
    public static class Builder {
        private final String appKey;
        private final Context context;
        private boolean debugEnabled;
        private SBMAuthorizationCallback authorizationCallback;
        private SBMLoggerCallback loggerCallback;
        /**
         * Package-private with no setter here. Passed as publicKey and as disableServiceKey; null
         * unless assigned from within this package.
         */
        String primaryKey;
        String secondaryKey;

        public Builder(Context context, String apiKey) {
            // Keeps the application context, so a client built from an Activity does not hold on
            // to that Activity.
            this.context = context.getApplicationContext();
            this.appKey = apiKey;
        }

        /**
         * Each call builds a new client and calls GallaRixClient.create again.
         */
        public SBMClient build() {
            return new SBMClient(context, appKey, authorizationCallback, loggerCallback, debugEnabled, primaryKey, secondaryKey);
        }

        /**
         * add explicit debug / non debug flag
         */
        public Builder debug(boolean enabled) {
            this.debugEnabled = enabled;
            return this;
        }

        /**
         * add authorization callback
         */
        public Builder setAuthorizationCallback(SBMAuthorizationCallback callback) {
            this.authorizationCallback = callback;
            return this;
        }

        public Builder setLoggerCallback(SBMLoggerCallback loggerCallback) {
            this.loggerCallback = loggerCallback;
            return this;
        }
    }
}
