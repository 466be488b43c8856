/*
 * Handles package install, replace and removal broadcasts. On older platforms or targets it first
 * requires the component to be enabled. It then injects its dependencies, takes the package name
 * from the intent data, and drops events that have no name or that are intermediate steps of an
 * update. It logs the event to the local server and either leaves it for bulk handling or
 * schedules an app-list job and notifies the scan and cloud listeners.
 */
package com.gallarix.core.components.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.server.LocalServerService;

import app.push2.BulkDetector;
import app.scan.work.AppListScheduler;
import app.wifi.DetectionListener;
import detection.listener.ScanListener;
import receiverdi.ReceiverComponent;

import app.logging2.SbmLogger;

public class ApkUpdateReceiver extends BaseBroadcastReceiver {
    public static final String TAG = ApkUpdateReceiver.class.getSimpleName();

    ScanListener eventHandler;
    BulkDetector bulkMode;
    DevicePreferences prefs;
    AppListScheduler packageTracker;
    LocalServerService localServer;
    DetectionListener cloudSync;

    /**
     * Reads this app's own targetSdkVersion from its package info; a NameNotFoundException for its
     * own package is rethrown unchecked.
     */
    public int getTargetSdkVersion(Context context) {
        int targetSdkVer;
        try {
            targetSdkVer = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo
                    .targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen ...
            throw new IllegalStateException(e);
        }
        return targetSdkVer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context != null && intent != null) {
            // before Android O, or with an older target SDK, only continue while the component is enabled
            if ((Build.VERSION.SDK_INT < 26) || (getTargetSdkVersion(context) < 26)) {
                // Only the explicit ENABLED state passes, so a component still in
                // COMPONENT_ENABLED_STATE_DEFAULT or DISABLED returns here without any work.
                if (context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, ApkUpdateReceiver.class)) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    return;
                }
            }

            // This should always be called inside onReceive!!!
            ReceiverComponent receiverComponent = getReceiverComponent();
            // The base class returns null after its first call on this instance, so injection runs
            // at most once and later events keep the fields set the first time.
            if (receiverComponent != null) {
                receiverComponent.injectApkUpdateReceiver(this);
            }

            SbmLogger.logInfo("App list has changed, updating cloud");
            String action = intent.getAction();
            Uri data = intent.getData();
            String packageName = null;

            if (data != null) {
                // Package broadcasts carry a package URI, so "package:com.example.app" yields
                // "com.example.app" here.
                packageName = data.getSchemeSpecificPart();
            }
            SbmLogger.logInfo(String.format(
                    "ApkUpdateReceiver got the following action - [%s] for package - [%s]",
                    action, packageName));

            // If we don't have a package name, exit.
            if (packageName == null) {
                SbmLogger.logInfo("No package name, therefore we exit");
                return;
            }

            // if the package is replacing another one(update), wait for the next event
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) &&
                    !Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                // During an update the platform also sends removed and added broadcasts with
                // EXTRA_REPLACING true; only the REPLACED action gets through, so an update is
                // handled once.
                SbmLogger.logInfo(String.format(
                        "ApkUpdateReceiver got the following action - [%s] with EXTRA_REPLACING true --> ignore.",
                        action));
                return;
            }

            localServer.logEvent("PACKAGE_UPDATE", "Package: " + packageName + "\nType: " + intent.getAction());

            // Only ADDED and REPLACED count as added; any other action reaching this point, such
            // as PACKAGE_REMOVED, takes the removal branch below.
            boolean added = Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                    Intent.ACTION_PACKAGE_REPLACED.equals(action);

            // The event is reported before bulk mode is read, so every event that reaches this
            // point is counted, whether or not it is deferred.
            bulkMode.onAppEvent();

            if (bulkMode.isBulkMode()) {
                SbmLogger.logInfo(String.format("bulk mode, package: [%s] will be handled later", packageName));

            } else {
                if (added) {
                    // schedule a job for the added or replaced package
                    packageTracker.scheduleOneTimeJobWithPackage(packageName, action, TAG);
                    // update events
                    eventHandler.onLog(packageName);
                } else {
                    // a removed package gets a job without a package
                    packageTracker.scheduleOneTimeJob(TAG);
                }
                // Runs for both added and removed packages, but never while bulk mode is active.
                cloudSync.onSettingChanged(action, packageName);
            }
        }
    }
}
