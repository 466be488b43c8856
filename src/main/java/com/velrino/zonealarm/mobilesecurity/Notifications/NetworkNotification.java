package com.velrino.zonealarm.mobilesecurity.Notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;

import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import de.telekom.protectmobile.R;

import app.callback.ActivationController;
import app.logging.FileLogger;
import app.scan.NetworkCheckResult;
import app.scan.ThreatStateManager;

/**
 * The network notifications: id 2 for a threat on the current network (from a check result), id 3
 * for web protection (the VPN inspection) being off (from the URL-filtering manager). A muted
 * state, or no threat, cancels the notification.
 */
public class NetworkNotification extends AppNotification {
    static final int NETWORK_THREAT_ID = 2;
    static final int WEB_PROTECTION_ID = 3;

    private String networkName = "";
    private int severity = 1;

    public NetworkNotification(Context context, NetworkCheckResult result) {
        super(NETWORK_THREAT_ID);
        if (result == null) {
            state = 3;
            return;
        }
        networkName = result.getNetworkName();
        if (ThreatStateManager.getInstance().getOverallThreatLevel(result) == ThreatStateManager.ThreatState.LEVEL_ACTIVE_THREAT) {
            state = 2;
            severity = 3;
            FileLogger.info("Network threat notification (" + networkName + ")");
        } else {
            state = 3;
        }
    }

    public NetworkNotification(Context context, UrlFilteringManager urlFilteringManager) {
        super(WEB_PROTECTION_ID);
        if (!urlFilteringManager.isOnpFeatureSupported()) {
            state = 3;
            return;
        }
        ThreatStateManager.ThreatState onp = ThreatStateManager.getInstance().getOnpState();
        // The icon value 3 is the muted icon.
        if (onp.getLevel() == ThreatStateManager.ThreatState.LEVEL_MUTED_THREAT && onp.getIcon() != 3) {
            state = 2;
            FileLogger.info("Web protection is off - notification");
        } else {
            state = 3;
        }
    }

    @Override
    protected BuiltNotification buildContent(Context context, ActivationController flavorApi) {
        String title = context.getString(R.string.notification_threat_title);
        String text = notificationId == NETWORK_THREAT_ID
                ? context.getString(R.string.network_threat_notification_text, networkName)
                : context.getString(R.string.web_protection_off_notification_text);
        Intent intent = NotificationHelper.createMainActivityIntent(context);
        intent.putExtra("open_fragment_from_notification", 10);
        PendingIntent details = PendingIntent.getActivity(context, 10, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Builder builder = new Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(R.drawable.notification_icon)
                .addAction(new NotificationCompat.Action(R.mipmap.more_details_icon,
                        context.getString(R.string.more_details), details));
        String channel = notificationId == NETWORK_THREAT_ID ? "threat_channel_id" : "risk_id";
        return new BuiltNotification(builder, 0, channel, context, flavorApi);
    }

    @Override
    public int[] getNotificationIds() {
        return new int[]{notificationId};
    }

    @Override
    protected int getSeverity() {
        return severity;
    }
}
