/*
 * Assigns a RepeatingAlarmReceiver's summaryManager, licenseUtils and zaNotificationManager
 * fields, one static setter per field, each call replacing any earlier value.
 */
package app.summary;

import alerts.LicenseState;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.Notifications.RepeatingAlarmReceiver;

public final class RepeatingAlarmReceiverInjector {
    public static void injectSummaryManager(RepeatingAlarmReceiver instance, SummaryManager summaryManager) {
        instance.summaryManager = summaryManager;
    }

    /**
     * The LicenseState argument is stored in the receiver's licenseUtils field.
     */
    public static void injectAppStateStore(RepeatingAlarmReceiver instance, LicenseState appStateStore) {
        instance.licenseUtils = appStateStore;
    }

    public static void injectNotificationManager(RepeatingAlarmReceiver instance, NotificationHelper notificationManager) {
        instance.zaNotificationManager = notificationManager;
    }
}
