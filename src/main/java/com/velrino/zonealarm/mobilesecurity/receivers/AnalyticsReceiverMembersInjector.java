package com.velrino.zonealarm.mobilesecurity.receivers;

import app.settings.ProtectionEventListener;

import dagger.MembersInjector;

/**
 * Must be called before AnalyticsReceiver.onReceive reaches its loop.
 */
public final class AnalyticsReceiverMembersInjector implements MembersInjector<AnalyticsReceiver> {
  public static void injectAnalytics(AnalyticsReceiver instance, ProtectionEventListener analytics) {
    instance.analytics = analytics;
  }
}
