/*
 * Static setter that assigns a PermissionReporter to MaliciousAppAlertFragment's logUtils field.
 */
package app.ui.screens;


import alerts.PermissionReporter;

public final class ObjectInjector {
  public static void injectValue(MaliciousAppAlertFragment instance, PermissionReporter value) {
    instance.logUtils = value;
  }
}
