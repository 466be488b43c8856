/*
 * Reports whether the app may post notifications, as 0x7 when enabled and 0 otherwise.
 */
package app.log;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationStatus {

    public static byte getNotificationStatus(Context context) {
        byte notifStatus = 0;

        if ( NotificationManagerCompat.from(context).areNotificationsEnabled() )
            notifStatus = 0x7; // SOUND | VIBRATION | BADGE

        return notifStatus;
    }


}
