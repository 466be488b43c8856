/*
 * Serves as the base for receivers of protection and scan events. Every callback has an empty
 * body, so a subclass overrides only the events it handles and the rest are silently dropped. It
 * also holds an int level with a public setter and a package-private getter.
 */
package app.settings;

import android.content.Context;

import app.scan.ThreatTracker;

public abstract class ProtectionEventListener {

  /**
   * Defaults to 0 until setLevel runs; getLevel is visible only inside app.settings.
   */
  private int level;

  /**
   * Protected, and the class is abstract, so instances come only from subclasses such as
   * TrackingRouter.
   */
  protected ProtectionEventListener() {
  }

  public void setLevel(int i) {
    this.level = i;
  }

  int getLevel() {
    return this.level;
  }

  public void onAlertMessage(int type, String message) {
  }

  public void onSetupComplete() {
  }

  public void onAlertMuted(int type, String description, String action) {
  }

  public void onAppReport(ThreatTracker tracker) {
  }

  public void onDeviceReport(ThreatTracker tracker) {
  }

  public void onNetworkReport(ThreatTracker tracker) {
  }

  public void onScanResultReceived(boolean success, ThreatTracker tracker) {
  }

  public void onScheduleChanged(boolean enabled) {
  }

  public void onScanCategoryChanged(int type, String name, boolean state, int value) {
  }

  public void onScanProgress(int type) {
  }

  public void onRiskLevelChanged(int type) {
  }

  public void onPermissionResult(int type, boolean enabled, boolean promptUser) {
  }

  public void onStatusChanged(int status) {
  }

  public void onBackgroundToggled(boolean enabled) {
  }

  public void onThreatCountChanged(int count) {
  }

  public void onSendInBackgroundChanged(boolean enabled) {
  }

  public void onSyncStarted() {
  }

  public void onDeviceInfoUpdated() {
  }

  public void onDeviceSettingChanged(int type, boolean enabled) {
  }

  public void onLocationUpdated(double value, String label) {
  }

  public void onWifiChanged() {
  }

  public void onWarningShown() {
  }

  public void onAppResumed() {
  }

  public void onLinkReceived(String link) {
  }

  public void onSessionStarted() {
  }

  public void onFeatureToggled(int type, boolean enabled) {
  }

  public void onNotificationChanged(int type, boolean enabled) {
  }

  public void onScanStarted() {
  }

  public void onScanCompleted() {
  }

  public void onSubscriptionChanged(int type) {
  }

  public void onLogout() {
  }

  public void onAlertShown(int type) {
  }

  public void onAlertDismissed(int type) {
  }

  public void onAlertCountChanged(int count) {
  }

  public void onScanReportDelivered(ThreatTracker tracker) {
  }

  public void onNetworkCheck(int visitType) {
  }

  /**
   * Not abstract, so a new subclass compiles without handling push tokens; TrackingRouter
   * overrides it to pass the token to three services.
   */
  public void onPushTokenRegistered(String token, Context context) {
  }

  public void onPushTokenChanged(boolean enabled) {
  }

  public void onUpdateAvailable() {
  }
}
