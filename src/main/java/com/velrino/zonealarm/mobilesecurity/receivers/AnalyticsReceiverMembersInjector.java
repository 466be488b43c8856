/*
 * Writes AnalyticsReceiver's package-private listener field, which onReceive reads only after
 * asking the component to inject it.
 */
package com.velrino.zonealarm.mobilesecurity.receivers;

import app.settings.ProtectionEventListener;


public final class AnalyticsReceiverMembersInjector {
  public static void injectAnalytics(AnalyticsReceiver instance, ProtectionEventListener analytics) {
    instance.analytics = analytics;
  }
}
