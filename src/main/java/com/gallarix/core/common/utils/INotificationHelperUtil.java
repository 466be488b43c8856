/*
 * Declares the notification operations other components call. They react to document scans,
 * app-list results, charger connection and fast analysis of an app, report installation status and
 * scanned file items, and supply the notification channels to block. Implementations decide what
 * each call shows or sends.
 */
package com.gallarix.core.common.utils;

import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.model.policy.details.PolicyMitigationFileDetails;

import java.util.List;
import java.util.Set;

import app.push2.WifiOnlyAppInfo;

/**
 * A sub-set of the notification API.
 */
public interface INotificationHelperUtil {

    void sendAppsInstallationStatus();

    void showFullAppReportNotificationIfNeeded(String packageName, boolean withSound);

    void onDocumentsScan(List<String> docs, boolean hasThreats);

    void onBatteryChargerConnected();

    void onAppListResult(List<WifiOnlyAppInfo> allApps, AndroidAppsWrapper allPackages);

    void onAppPassedToFastAnalysis(WifiOnlyAppInfo wifiOnlyApp);

    void sendFileScannedItems(List<PolicyMitigationFileDetails> fileDetails);

    Set<String> getNotificationChannelsToBlock();

}
