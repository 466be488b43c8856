/*
 * Static setters, one per ActivationDialog field, that each place a single dependency. The field
 * names differ from the method and parameter names, so read the assignment to find the target. For
 * example, injectPolicyStore stores an AppHelper in dialogUtils.
 */
package alerts;


import app.activation3.ActivationClient;
import app.settings.ProtectionEventListener;
import app.setup.TokenRegistrar;

public final class ActivityMembersInjector {
  public static void injectPrimaryStore(ActivationDialog instance,
      ActivationClient activationRestClient) {
    instance.licenseRestClientUsage = activationRestClient;
  }

  public static void injectLogger(ActivationDialog instance, push.OneSignalApi logger) {
    // The parameter named logger is a push API client, and it goes into the dialog's push API
    // field.
    instance.oneSignalApi = logger;
  }

  public static void injectSessionManager(ActivationDialog instance,
      TokenRegistrar sessionManager) {
    instance.registrationManager = sessionManager;
  }

  public static void injectAnalyticsTracker(ActivationDialog instance,
      ProtectionEventListener analyticsTracker) {
    instance.tracker = analyticsTracker;
  }

  public static void injectPolicyStore(ActivationDialog instance, AppHelper policyStore) {
    instance.dialogUtils = policyStore;
  }
}
