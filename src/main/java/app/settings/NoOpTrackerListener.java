/*
 * Provides one empty static method for each AdjustTracker.TrackerListener callback, each taking
 * the listener as its first argument, so an implementation can delegate to it and ignore the
 * event. The listener AdjustTracker uses before an Adjust id exists delegates every callback here,
 * which is why those events are dropped.
 */
package app.settings;

import android.content.Context;

import app.scan.ThreatTracker;

// Empty default behaviour for AdjustTracker.TrackerListener
public final class NoOpTrackerListener {

  public static void onScanStarted(AdjustTracker.TrackerListener listener) {
  }

  /**
   * The parameters are unused; keeping them lets a delegating listener pass its own arguments
   * straight through.
   */
  public static void onScanReport(
      AdjustTracker.TrackerListener trackerListener, ThreatTracker threatTracker) {
  }

  public static void onSetupComplete(AdjustTracker.TrackerListener listener) {
  }

  public static void onAlertMessage(AdjustTracker.TrackerListener listener, String dataStored) {
  }

  public static void onAlertMuted(AdjustTracker.TrackerListener listener, int visitType, String status) {
  }

  public static void onAppReport(
      AdjustTracker.TrackerListener trackerListener, ThreatTracker threatTracker) {
  }

  public static void onNetworkReport(
      AdjustTracker.TrackerListener trackerListener, ThreatTracker threatTracker) {
  }

  public static void onDeviceReport(
      AdjustTracker.TrackerListener trackerListener, ThreatTracker threatTracker) {
  }

  public static void onScheduleChanged(AdjustTracker.TrackerListener listener) {
  }

  public static void onPermissionResult(AdjustTracker.TrackerListener listener, int visitType, boolean isFirstRun, boolean installed) {
  }

  public static void onBackgroundChanged(AdjustTracker.TrackerListener listener, boolean background) {
  }

  public static void onPushTokenRegistered(AdjustTracker.TrackerListener trackerListener, String token, Context context) {
  }
}
