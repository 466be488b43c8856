package app.ui.screens;

import dagger.MembersInjector;

import alerts.PermissionReporter;

/**
 * Injects the PermissionReporter into the logUtils field of MaliciousAppAlertFragment.
 */
public final class ObjectInjector implements MembersInjector<MaliciousAppAlertFragment> {
  public static void injectValue(MaliciousAppAlertFragment instance, PermissionReporter value) {
    instance.logUtils = value;
  }
}
