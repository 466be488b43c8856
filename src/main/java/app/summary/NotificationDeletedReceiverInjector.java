package app.summary;

import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationDeletedReceiver;
import dagger.MembersInjector;

/**
 * Sets NotificationDeletedReceiver's sharedPreferences field to the passed reference, with no
 * check.
 */
public final class NotificationDeletedReceiverInjector implements MembersInjector<NotificationDeletedReceiver> {
    public static void injectSharedPreferences(NotificationDeletedReceiver instance, SharedPreferences sharedPreferences) {
        instance.sharedPreferences = sharedPreferences;
    }
}
