/*
 * Static setters that assign the foreground service's four dependency fields directly, one method
 * per field. They write package-private fields, so they sit in the same package. The service
 * expects preferences, serviceState and zaNotificationManager to be set before onStartCommand or
 * onDestroy run.
 */
package com.velrino.zonealarm.mobilesecurity.services.foreground;

import android.content.SharedPreferences;

import app.callback.ActivationController;
import app.threat3.SdkService;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

public final class ForegroundServiceTargetO_MembersInjector {

  public static void injectSettings(ForegroundServiceTargetO instance, ActivationController settings) {
    instance.settings = settings;
  }

  public static void injectServiceState(ForegroundServiceTargetO instance, SdkService serviceState) {
    instance.serviceState = serviceState;
  }

  public static void injectPreferences(ForegroundServiceTargetO instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectZaNotificationManager(ForegroundServiceTargetO instance,
      NotificationHelper zaNotificationManager) {
    instance.zaNotificationManager = zaNotificationManager;
  }
}
