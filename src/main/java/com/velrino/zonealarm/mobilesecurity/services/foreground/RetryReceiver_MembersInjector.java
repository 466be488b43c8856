/*
 * Static setters that assign RetryReceiver's preferences and notification helper fields directly.
 * onReceive reads preferences right after requesting injection, so the field must be set by then.
 */
package com.velrino.zonealarm.mobilesecurity.services.foreground;

import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

public final class RetryReceiver_MembersInjector {

  public static void injectPreferences(ForegroundServiceTargetO.RetryReceiver instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectZaNotificationManager(ForegroundServiceTargetO.RetryReceiver instance,
      NotificationHelper zaNotificationManager) {
    instance.zaNotificationManager = zaNotificationManager;
  }
}
