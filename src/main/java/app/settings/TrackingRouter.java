/*
 * Receives protection events as a ProtectionEventListener and passes each one to up to three
 * targets: TealiumBridge in scanHandler, AdjustTracker in trackerHandler, and for push tokens also
 * the D360Sdk push service. The constructor builds the trackers from the application context. The
 * MoEngageTracker is created here so that AdjustTracker can register the Adjust id with it. Events
 * not overridden here fall through to the empty base methods.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import alerts.AppHelper;

import app.callback.ActivationController;

import app.captive.CaptivePortalChecker;

import app.scan.ThreatTracker;

import d360.D360Sdk;

public class TrackingRouter extends ProtectionEventListener {

  private TealiumBridge scanHandler;
  private MoEngageTracker pushHandler;
  private AdjustTracker trackerHandler;

  public TrackingRouter(Context context, CaptivePortalChecker captivePortalChecker,
      AppHelper appHelper, SharedPreferences preferences,
      ActivationController activationController) {
    // Each tracker gets the application context cast to ZaApplication, so a context from any other
    // application class makes construction throw ClassCastException.
    this.scanHandler = new TealiumBridge((ZaApplication) context.getApplicationContext(), context,
        this, captivePortalChecker, activationController);
    // Built before trackerHandler because AdjustTracker takes it as a constructor argument.
    this.pushHandler = new MoEngageTracker((ZaApplication) context.getApplicationContext(),
        appHelper);
    this.trackerHandler = new AdjustTracker((ZaApplication) context.getApplicationContext(),
        this.pushHandler, preferences);
  }

  /**
   * Every action goes to TealiumBridge, but only reasons equal to mute reach Adjust; a null
   * reasons throws on equals.
   */
  @Override
  public void onAlertMuted(int visitType, String status, String reasons) {
    this.scanHandler.trackViewEvent(visitType, status, reasons);
    if (reasons.equals("mute")) {
      this.trackerHandler.trackAlertMuted(visitType, status);
    }
  }

  @Override
  public void onScanCategoryChanged(int visitType, String visitName, boolean visitStatus, int visitDuration) {
    this.scanHandler.trackViewEventWithState(visitType, visitName, visitStatus, visitDuration);
  }

  @Override
  public void onScanProgress(int visitType) {
    this.scanHandler.trackSkip(visitType);
  }

  /**
   * Both trackers get the same three values; in AdjustTracker they end up as MoEngage notification
   * or background-scan attributes.
   */
  @Override
  public void onPermissionResult(int visitType, boolean isFirstRun, boolean installed) {
    this.scanHandler.trackSwitch(visitType, isFirstRun, installed);
    this.trackerHandler.trackPermissionResult(visitType, isFirstRun, installed);
  }

  @Override
  public void onSendInBackgroundChanged(boolean allGood) {
    this.scanHandler.trackScanTapHint(allGood);
    this.trackerHandler.trackBackgroundChanged(allGood);
  }

  @Override
  public void onSessionStarted() {
    this.scanHandler.trackAppDemo();
  }

  @Override
  public void onRiskLevelChanged(int visitType) {
    this.scanHandler.trackNext(visitType);
  }

  @Override
  public void onNotificationChanged(int visitType, boolean isFirstRun) {
    this.scanHandler.trackFeatureToggle(visitType, isFirstRun);
  }

  @Override
  public void onScanCompleted() {
    this.scanHandler.trackAccountInactive();
  }

  @Override
  public void onAlertShown(int visitType) {
    this.scanHandler.trackAlertShown(visitType);
  }

  @Override
  public void onPushTokenChanged(boolean isEnabled) {
    this.scanHandler.trackCancelScan(isEnabled);
  }

  @Override
  public void onAlertDismissed(int visitType) {
    this.scanHandler.trackModeChange(visitType);
  }

  @Override
  public void onSyncStarted() {
    this.scanHandler.trackCloseApps();
  }

  @Override
  public void onDeviceInfoUpdated() {
    this.scanHandler.trackCloseDevice();
  }

  @Override
  public void onWifiChanged() {
    this.scanHandler.trackCloseNetwork();
  }

  @Override
  public void onNetworkCheck(int visitType) {
    this.scanHandler.trackPageView(visitType);
  }

  @Override
  public void onDeviceSettingChanged(int visitType, boolean isFirstRun) {
    this.scanHandler.trackPageViewSecurity(visitType, isFirstRun);
  }

  @Override
  public void onLogout() {
    this.trackerHandler.trackScanStarted();
  }

  @Override
  public void onUpdateAvailable() {
    this.scanHandler.trackAccountActive();
  }

  @Override
  public void onAppResumed() {
    this.scanHandler.trackScanTap();
  }

  /**
   * success is ignored and only the result feeds Adjust's scan report; TealiumBridge gets nothing
   * for this event.
   */
  @Override
  public void onScanResultReceived(boolean success, ThreatTracker result) {
    this.trackerHandler.trackScanReport(result);
  }

  /**
   * Adjust is notified before TealiumBridge, and isEnabled is passed to neither.
   */
  @Override
  public void onScheduleChanged(boolean isEnabled) {
    this.trackerHandler.trackScheduleChanged();
    this.scanHandler.trackScanView();
  }

  @Override
  public void onAlertCountChanged(int visitType) {
    this.scanHandler.trackTutorialSkip(visitType);
  }

  @Override
  public void onAlertMessage(int visitType, String visitName) {
    this.trackerHandler.trackAlertMessage(visitName);
    this.scanHandler.trackClick(visitType, visitName);
  }

  @Override
  public void onSetupComplete() {
    this.trackerHandler.trackSetupComplete();
  }

  @Override
  public void onStatusChanged(int threatLevel) {
    this.scanHandler.trackBack(threatLevel);
  }

  @Override
  public void onSubscriptionChanged(int visitType) {
    this.scanHandler.trackMenu(visitType);
  }

  /**
   * This event drives the app-category report: TealiumBridge gets trackMyApps and Adjust the
   * category_app event.
   */
  @Override
  public void onScanReportDelivered(ThreatTracker tracker) {
    this.scanHandler.trackMyApps();
    this.trackerHandler.trackAppReport(tracker);
  }

  @Override
  public void onDeviceReport(ThreatTracker overallStatus) {
    this.scanHandler.trackMyDevice();
    this.trackerHandler.trackDeviceReport(overallStatus);
  }

  @Override
  public void onNetworkReport(ThreatTracker networkStatus) {
    this.scanHandler.trackMyNetwork();
    this.trackerHandler.trackNetworkReport(networkStatus);
  }

  /**
   * The token goes to Adjust, TealiumBridge and the D360 push service in that order; Adjust drops
   * an empty token and discards any token that arrives before its device id is known.
   */
  @Override
  public void onPushTokenRegistered(String token, Context context) {
    this.trackerHandler.registerPushToken(token, context);
    this.scanHandler.registerPushToken(token, context);
    D360Sdk.getPushService().registerPushToken(token);
  }

  @Override
  public void onWarningShown() {
    this.scanHandler.trackReportBug();
  }
}
