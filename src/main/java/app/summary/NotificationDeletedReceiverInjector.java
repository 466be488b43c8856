/*
 * Assigns the SharedPreferences that a NotificationDeletedReceiver reads, overwriting any earlier
 * value; it does nothing else.
 */
package app.summary;

import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationDeletedReceiver;

public final class NotificationDeletedReceiverInjector {
    public static void injectSharedPreferences(NotificationDeletedReceiver instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
