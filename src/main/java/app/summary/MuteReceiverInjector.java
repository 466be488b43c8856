/*
 * Assigns a MuteReceiver's rootChecker, uiUpdater and zaNotificationManager fields from the given
 * objects, one static setter per field, each call replacing any earlier value.
 */
package app.summary;

import app.callback.ActivationController;
import com.velrino.zonealarm.mobilesecurity.Notifications.MuteReceiver;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;

import app.security.RootChecker;

public final class MuteReceiverInjector {
    public static void injectUserSettings(MuteReceiver instance, RootChecker userSettings) {
        instance.rootChecker = userSettings;
    }

    /**
     * The ActivationController argument is stored in the receiver's uiUpdater field.
     */
    public static void injectFeatureFlags(MuteReceiver instance, ActivationController featureFlags) {
        instance.uiUpdater = featureFlags;
    }

    public static void injectNotificationManager(MuteReceiver instance, NotificationHelper notificationManager) {
        instance.zaNotificationManager = notificationManager;
    }
}
