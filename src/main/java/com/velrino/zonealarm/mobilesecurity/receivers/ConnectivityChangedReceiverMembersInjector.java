/*
 * Static setters that assign ConnectivityChangedReceiver's package-private dependencies one by
 * one. The receiver reads them only after injecting itself inside onReceive.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController;

import app.callback.ActivationController;

public final class ConnectivityChangedReceiverMembersInjector {
  public static void injectConnectionHandler(ConnectivityChangedReceiver instance,
      ActivationController connectionHandler) {
    // The connection handler is prepared on each connect event.
    instance.connectionHandler = connectionHandler;
  }

  public static void injectReferrerManager(ConnectivityChangedReceiver instance,
      InstallReferrerManager referrerManager) {
    instance.referrerManager = referrerManager;
  }

  public static void injectMitmTracker(ConnectivityChangedReceiver instance,
      MitmScheduleController mitmTracker) {
    // The MITM tracker starts a scan on each connect event.
    instance.mitmTracker = mitmTracker;
  }

  public static void injectAlertNotifier(ConnectivityChangedReceiver instance,
      NotificationHelper alertNotifier) {
    // The alert notifier removes network notifications on disconnect.
    instance.alertNotifier = alertNotifier;
  }
}
