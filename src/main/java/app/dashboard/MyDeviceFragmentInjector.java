/*
 * Static setters assign the fragment's package-private analytics and navigator fields, so this
 * class has to stay in the same package.
 */
package app.dashboard;

import app.settings.ProtectionEventListener;


import alerts.AppHelper;

public final class MyDeviceFragmentInjector {
  public static void injectAnalytics(MyDeviceFragment instance, ProtectionEventListener analytics) {
    instance.analytics = analytics;
  }

  public static void injectNavigator(MyDeviceFragment instance, AppHelper navigator) {
    instance.navigator = navigator;
  }
}
