/*
 * Handles an app-installation-change broadcast. It injects its dependencies and checks the
 * license, then parses the string extra into lists of new, updated and removed apps. New and
 * updated apps are matched by app id against stored threat records: matches that
 * ThreatStateManager reports as not enabled become alerted threats, and unmatched apps are
 * reported by name through showAppSafeNotifications. Removed apps are dropped from the
 * alerted-apps store, and their events are deleted on a background thread. The malware
 * notification is refreshed whenever the extra is non-empty.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.logging.FileLogger;
import app.scan.ThreatStateManager;
import app.stats.PackageInspector;
import app.stats.ThreatRecord;
import app.store.EventDbHelper;
import alerts.AlertedAppsManager;
import alerts.LicenseState;

import com.velrino.zonealarm.mobilesecurity.Events.db.AppEventDB;
import com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange.AppCollectionChangeConverter;
import com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange.AppCollectionChangeData;
import com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange.AppCollectionChangeDetails;
import com.velrino.zonealarm.mobilesecurity.Model.threatfactor.ThreatFactorUtils;
import com.velrino.zonealarm.mobilesecurity.Notifications.MalwareAppNotification;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppInstallationChangeReceiver extends BroadcastReceiver {

    LicenseState licenseChecker;

    EventDbHelper packageEventTracker;

    NotificationHelper alertNotifier;

    AlertedAppsManager threatRepository;

    PackageInspector scanConfig;

    ThreatFactorUtils threatUtils;

    AppEventDB appEventDb;

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.info("AppInstallationChangeReceiver.onReceive");

        if (context == null || intent == null) {
            return;
        }

        // Any other action is ignored before injection, so the fields stay unset for it.
        if ("com.gallarix.sdk.ACTION_APP_INSTALLATION_CHANGE".equals(intent.getAction())) {
            ((ZaApplication)context.getApplicationContext()).getZaComponent().injectAppInstallationChangeReceiver(this);

            // Without an active license every notification is cleared, and the extra is never
            // read.
            if (!licenseChecker.isLicenseActive()) {
                FileLogger.info("license is not ok, returning from AppInstallationChangeReceiver!");
                alertNotifier.removeAllNotifications();
                return;
            }

            String extraData = intent.getStringExtra("com.gallarix.sdk.ACTION_APP_INSTALLATION_CHANGE_EXTRA_DATA");
            if (!TextUtils.isEmpty(extraData)) {
                AppCollectionChangeDetails data =
                        AppCollectionChangeConverter.toAppCollectionChangeData(extraData);

                // The stored records are turned into a map that collectThreatApp looks up by each
                // app's id.
                List<ThreatRecord> storedApps = threatUtils.getThreatApplicationsFromTFDetails();

                List<AppCollectionChangeData> newInstalledData = data.getNewApps();
                List<AppCollectionChangeData> updatedInstalledData = data.getUpdatedApps();

                // Matching runs only when at least one app was added or updated, and removals
                // below are handled either way.
                if (!(newInstalledData.isEmpty() && updatedInstalledData.isEmpty())) {
                    List<ThreatRecord> newThreats = new ArrayList<>();
                    List<String> safeApps = new ArrayList<>();
                    HashMap<String, ThreatRecord> dbThreatModel = threatRepository.toModelMap(storedApps);
                    // Computed once per broadcast from the HTTPS state icon and passed unchanged
                    // to every isDefinitionEnabled check.
                    boolean globalAlertStatus = ThreatStateManager.getInstance().getHttpsState().getIcon() == 3;

                    for (AppCollectionChangeData newData : newInstalledData) {
                        FileLogger.info("New pkg installed: " + newData.getPackageName());
                        collectThreatApp(newData, dbThreatModel, newThreats, safeApps, globalAlertStatus);
                        // New installs log a scan event and updates log a visit event, in both
                        // cases after the app has been classified.
                        packageEventTracker.logScan(newData.getPackageName());
                    }

                    for (AppCollectionChangeData updateData : updatedInstalledData) {
                        FileLogger.info("Pkg has been updated: " + updateData.getPackageName());
                        collectThreatApp(updateData, dbThreatModel, newThreats, safeApps, globalAlertStatus);
                        packageEventTracker.logVisit(updateData.getPackageName());
                    }

                    if (!safeApps.isEmpty()) {
                        alertNotifier.showAppSafeNotifications(safeApps);
                    }

                    // show popup && store models for alerted apps
                    if (!newThreats.isEmpty()) {
                        // Only the first new threat gets a popup, but all are stored. For example,
                        // with threats A then B, A is shown and both A and B are saved.
                        threatRepository.showPopup(newThreats.get(0));
                        threatRepository.storeNewModels(newThreats);
                    }
                }

                // Remove models for uninstalled apps
                List<AppCollectionChangeData> removedInstalledData = data.getRemovedApps();
                // The loop only logs; the actual removal from the alerted store is one batch call
                // after it.
                if (!removedInstalledData.isEmpty()) {
                    for (AppCollectionChangeData removeData : removedInstalledData) {
                        FileLogger.info("Package removed: " + removeData.getPackageName() + "," +
                                " Removing from alerted popuped DB");
                    }

                    threatRepository.removeUninstalledApps(removedInstalledData);

                    // A one-off single-thread executor moves the event deletion off the receiver's
                    // thread. Calling shutdown still lets the submitted task finish but accepts no
                    // further work.
                    ExecutorService eventExecutor = Executors.newSingleThreadExecutor();
                    eventExecutor.submit(() -> AppInstallationChangeReceiver.this.removeAppEvents(removedInstalledData));
                    eventExecutor.shutdown();
                }
                // Runs for every non-empty extra, even when all three lists are empty.
                alertNotifier.handleAction(new MalwareAppNotification(threatUtils, scanConfig));
            } else {
                FileLogger.warn("receive event to AppInstallationChangeReceiver but extra data is empty");
            }

        }
    }

    private void removeAppEvents(List list) {
        appEventDb.deleteChangedApps(list);
    }

    /**
     * Classifies one app. A stored record that isDefinitionEnabled reports false is appended to
     * newThreats, a missing record adds the app's name to safeApps, and a record reported as
     * enabled adds nothing. For example, an unknown app "Foo" adds "Foo" to safeApps.
     */
    private static void collectThreatApp(final AppCollectionChangeData appInfo,
                                         final HashMap<String, ThreatRecord> threats,
                                         final List<ThreatRecord> newThreats,
                                         final List<String> safeApps,
                                         boolean globalAlertStatus) {

        ThreatRecord threatRecord = threats.get(appInfo.getAppId());

        if (threatRecord != null) {
            boolean enabled = ThreatStateManager.getInstance().isDefinitionEnabled(threatRecord, globalAlertStatus);
            if (!enabled) {
                newThreats.add(threatRecord);
            }
        }  else {
            safeApps.add(appInfo.getAppName());
        }
    }
}
