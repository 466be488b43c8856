/*
 * Static helpers that write each dependency straight into a field of SubscriptionFragment. The
 * field names differ from the types they hold, for example flavorApi holds the
 * ActivationController and tracker holds the ProtectionEventListener. Nothing here checks for
 * null, and calling a helper again overwrites the value set earlier.
 */
package app.subscription;

import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.registration.subscribe.SubscriptionFragment;

import app.callback.ActivationController;

public final class SubscriptionFragmentMembersInjector {
  public static void injectActivationController(SubscriptionFragment instance, ActivationController activationController) {
    instance.flavorApi = activationController;
  }

  public static void injectProtectionEventListener(SubscriptionFragment instance, ProtectionEventListener protectionEventListener) {
    instance.tracker = protectionEventListener;
  }

  public static void injectNotificationHelper(SubscriptionFragment instance, NotificationHelper notificationHelper) {
    instance.notificationsHelper = notificationHelper;
  }
}
