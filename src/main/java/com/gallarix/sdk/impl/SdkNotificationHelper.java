package com.gallarix.sdk.impl;

import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.model.policy.details.PolicyMitigationFileDetails;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.logging2.SbmLogger;
import app.push2.WifiOnlyAppInfo;

/**
 * The SDK posts no notifications of its own: the host is told about threats through SBMClient
 * (status broadcast, risks), so the core's notification requests go to the SDK log and no
 * notification channel is blocked.
 */
public class SdkNotificationHelper implements INotificationHelperUtil {

    public SdkNotificationHelper() {
    }

    @Override
    public void sendAppsInstallationStatus() {
        SbmLogger.logInfo("apps installation status updated");
    }

    @Override
    public void showFullAppReportNotificationIfNeeded(String packageName, boolean withSound) {
        SbmLogger.logInfo("full app report ready for " + packageName);
    }

    @Override
    public void onDocumentsScan(List<String> docs, boolean hasThreats) {
        SbmLogger.logInfo("documents scanned: " + (docs == null ? 0 : docs.size()) + ", threats: " + hasThreats);
    }

    @Override
    public void onBatteryChargerConnected() {
        SbmLogger.logInfo("charger connected");
    }

    @Override
    public void onAppListResult(List<WifiOnlyAppInfo> allApps, AndroidAppsWrapper allPackages) {
        SbmLogger.logInfo("app list processed: " + (allApps == null ? 0 : allApps.size()) + " apps");
    }

    @Override
    public void onAppPassedToFastAnalysis(WifiOnlyAppInfo wifiOnlyApp) {
        SbmLogger.logInfo("app passed to fast analysis: " + (wifiOnlyApp == null ? null : wifiOnlyApp.getPackageName()));
    }

    @Override
    public void sendFileScannedItems(List<PolicyMitigationFileDetails> fileDetails) {
        SbmLogger.logInfo("files scanned: " + (fileDetails == null ? 0 : fileDetails.size()));
    }

    @Override
    public Set<String> getNotificationChannelsToBlock() {
        return Collections.emptySet();
    }
}
