/*
 * Announces a newly checked Wi-Fi network, choosing the message from the network name and its
 * overall threat level. The constructor does all the gating and id rotation. A null context, a
 * false send_wifi_notification_supported resource or a null check result leaves state 1, so no
 * content is built. Otherwise it takes the id stored in preferences, starting at 1100, and saves
 * the next one, so each notification gets its own id.
 */
package com.velrino.zonealarm.mobilesecurity.Notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Builder;

import de.telekom.protectmobile.R;

import app.callback.ActivationController;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;
import app.scan.NetworkCheckResult;
import app.scan.ThreatStateManager;

public class WifiConnectionNotification extends AppNotification {
    /**
     * Overall threat level from ThreatStateManager; 0 picks the plain message and any other value
     * picks the no-password message.
     */
    private int securityType = 0;
    private String networkName = "";

    public WifiConnectionNotification(Context context,  NetworkCheckResult networkCheckResult) {
        super(-1);

        if (context == null) {
            this.state = 1;
            FileLogger.error("WifiConnectionNotification - context is null, returning");
            return;
        }

        if(!context.getResources().getBoolean(R.bool.send_wifi_notification_supported)){
            this.state = 1;
            return;
        }
        if(networkCheckResult == null){
            this.state = 1;
            FileLogger.warn("CheckResult is null, no information on current network");
            return;
        }

        SharedPreferences globalPref = context
                .getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);

        notificationId = globalPref.getInt(PreferenceKeys.WIFI_CONNECTIVITY_CHANGED_NOTIFICATION_ID,
                1100);

        state = 2;

        networkName = networkCheckResult.getNetworkName();
        securityType = ThreatStateManager.getInstance().getOverallThreatLevel(networkCheckResult);

        // Store the id for the next notification, wrapping back to the start of the range
        int nextId = notificationId + 1;
        int maxVal = 1999;
        int minVal = 1100;
        // Starting from the 1100 default, ids count upward and reset when the next would be 1999,
        // so stored values stay within 1100 to 1998; for example, an id of 1998 stores 1100 for
        // the next notification.
        nextId = nextId == maxVal ? minVal : nextId;
        SharedPreferences.Editor editPref = globalPref.edit();
        // Saved synchronously in the constructor, so the id is used up even if the notification is
        // never built.
        editPref.putInt(PreferenceKeys.WIFI_CONNECTIVITY_CHANGED_NOTIFICATION_ID, nextId).commit();
    }


    @Override
    protected BuiltNotification buildContent(Context context, ActivationController flavorApi) {
        String contentText;
        // This fixed name from a failed network lookup gets a separate message that leaves out the
        // network name.
        if ("unknown network name (network info failed)".equals(networkName)) {
            contentText = context.getResources().getString(R.string.background_network_scan_event_with_android_o_changes);
        } else {
                if (securityType == 0) {
                contentText = String.format(context.getResources()
                                .getString(R.string.background_network_scan_event),
                        networkName);
            } else {
                contentText = String.format(context.getResources()
                                .getString(R.string.background_network_scan_event_no_wifi_password),
                        networkName);
            }
        }
        FileLogger.info("Send new wifi notification (" + networkName + ")");

        Builder builder = new Builder(context)
                .setContentTitle(context.getResources()
                                .getString(R.string.network_scan))
                .setContentText(contentText)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setSmallIcon(R.drawable.notification_icon);

        // more_details action, open new activity on notification tapping
        Intent notifIntent = NotificationHelper.createMainActivityIntent(context);
        notifIntent.putExtra("open_fragment_from_notification", 10);
        PendingIntent rcIntent = PendingIntent.getActivity(context, 10, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        builder.addAction(new NotificationCompat.Action(R.mipmap.more_details_icon,
                context.getResources().getString(R.string.more_details),
                rcIntent));

        // Uses the same priority value 16 and "info_id" channel as the downloaded-file and weekly
        // summary notifications.
        return new BuiltNotification(builder, 16, "info_id", context, flavorApi);
    }

    @Override
    public int[] getNotificationIds() {
        // Returns no ids, because each Wi-Fi notification has a rotating id that this class does
        // not keep after construction.
        return new int[0];
    }

    @Override
    protected int getSeverity() {
        return 1;
    }
}
