package com.velrino.zonealarm.mobilesecurity.Notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;

import de.telekom.protectmobile.R;

import app.callback.ActivationController;
import app.scan.ThreatStateManager;

/**
 * Id 5: the malicious APK files found on storage that the user has not muted. None left cancels
 * the notification.
 */
public class ApkThreatNotification extends AppNotification {
    static final int APK_THREAT_ID = 5;

    private final int count;

    public ApkThreatNotification() {
        super(APK_THREAT_ID);
        // With showAll false only the files that are not muted are returned.
        count = ThreatStateManager.getInstance().getDefinitionStates(false).size();
        state = count == 0 ? 3 : 2;
    }

    @Override
    protected BuiltNotification buildContent(Context context, ActivationController flavorApi) {
        String text = context.getString(R.string.malicious_apk_files_notification_text, count);
        Intent intent = NotificationHelper.createMainActivityIntent(context);
        intent.setAction(alerts.AppHelper.appsAction);
        PendingIntent details = PendingIntent.getActivity(context, 12, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Builder builder = new Builder(context)
                .setContentTitle(context.getString(R.string.notification_threat_title))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.notification_icon)
                .addAction(new NotificationCompat.Action(R.mipmap.more_details_icon,
                        context.getString(R.string.more_details), details));
        return new BuiltNotification(builder, 0, "threat_channel_id", context, flavorApi);
    }

    @Override
    public int[] getNotificationIds() {
        return new int[]{APK_THREAT_ID};
    }

    @Override
    protected int getSeverity() {
        return 3;
    }
}
