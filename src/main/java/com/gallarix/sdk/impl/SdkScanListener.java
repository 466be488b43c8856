package com.gallarix.sdk.impl;

import java.io.File;
import java.util.List;

import app.logging2.SbmLogger;
import detection.listener.ScanListener;

/**
 * The SDK's side of the core's app-scan events. Scan results reach the host through SBMClient's
 * scan callbacks, so these events go to the SDK log.
 */
public class SdkScanListener implements ScanListener {

    public SdkScanListener() {
    }

    @Override
    public void onStart() {
        SbmLogger.logInfo("app analysis started");
    }

    @Override
    public void onLog(String message) {
        SbmLogger.logInfo("package changed: " + message);
    }

    @Override
    public void onResults(List<String> results) {
        SbmLogger.logInfo("app analysis results for " + (results == null ? 0 : results.size()) + " apps");
    }

    /**
     * @param gotThreatFactors whether the server returned threat factors for the app
     * @return true when it returned none, so the app is worth another try
     */
    @Override
    public boolean shouldRetry(String name, boolean gotThreatFactors) {
        SbmLogger.logInfo("threat factors for " + name + " received: " + gotThreatFactors);
        return !gotThreatFactors;
    }

    @Override
    public void onWarning(String warningMessage) {
        SbmLogger.logWarning("app analysis warning: " + warningMessage);
    }

    @Override
    public boolean isValid(String apkPath) {
        return apkPath != null && new File(apkPath).isFile();
    }
}
