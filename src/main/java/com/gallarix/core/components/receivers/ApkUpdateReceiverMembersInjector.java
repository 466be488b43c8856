/*
 * Static setters, one for each dependency field of ApkUpdateReceiver. Each assigns the given
 * object straight to the package-private field with no null check.
 */
package com.gallarix.core.components.receivers;

import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.server.LocalServerService;

import app.push2.BulkDetector;
import app.scan.work.AppListScheduler;
import app.wifi.DetectionListener;
import detection.listener.ScanListener;

public final class ApkUpdateReceiverMembersInjector {

  public static void injectLocalServer(ApkUpdateReceiver instance,
      LocalServerService localServer) {
    // Must be set before onReceive reaches logEvent, or that call throws a NullPointerException.
    instance.localServer = localServer;
  }

  public static void injectEventHandler(ApkUpdateReceiver instance, ScanListener eventHandler) {
    instance.eventHandler = eventHandler;
  }

  public static void injectPrefs(ApkUpdateReceiver instance, DevicePreferences prefs) {
    instance.prefs = prefs;
  }

  public static void injectPackageTracker(ApkUpdateReceiver instance,
      AppListScheduler packageTracker) {
    instance.packageTracker = packageTracker;
  }

  public static void injectBulkMode(ApkUpdateReceiver instance, BulkDetector bulkMode) {
    // bulkMode is read on every event that gets past the package-name and replacing checks, so it
    // also must be set by then.
    instance.bulkMode = bulkMode;
  }

  public static void injectCloudSync(ApkUpdateReceiver instance, DetectionListener cloudSync) {
    instance.cloudSync = cloudSync;
  }
}
