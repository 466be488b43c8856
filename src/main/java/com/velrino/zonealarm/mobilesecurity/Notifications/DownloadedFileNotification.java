/*
 * Tells the user the outcome of a downloaded-file check: a "file is safe" message with a details
 * action, or a prompt to scan when inspection failed. Each instance claims one of ten slots, kept
 * as a '0'/'1' string in shared preferences, and uses id 1000 plus the slot, so up to ten such
 * notifications can have distinct ids. The constructor sets state 2, so buildNotification goes on
 * to buildContent. Both layouts attach a delete intent that carries the id to
 * NotificationDeletedReceiver.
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

import java.io.File;
import java.util.Random;

public class DownloadedFileNotification extends AppNotification {
    private final String filePath;
    private final boolean hasError;

    public DownloadedFileNotification(Context context, String filePath, boolean hasError) {
        super(-1);
        this.filePath = filePath;
        this.hasError = hasError;
        // Allocation runs in the constructor and writes preferences, so creating an instance
        // reserves a slot even if the notification is never built.
        this.notificationId = allocateNotificationId(context);
        state = 2;
    }

    private Builder buildSafeFileNotification(Context context){
        // Only the last path segment is shown; for example, /sdcard/Download/a.apk yields "a.apk
        // is safe".
        String fileName = new File(filePath).getName();
        final String contentText = fileName + " is safe";

        // Creates bigText style to display full content
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle().bigText(contentText);

        Builder builder = new Builder(context)
                .setContentTitle(context.getResources().getString(R.string.long_app_name))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(bigStyle);

        // more_details action, open new activity on notification tapping
        Intent notifIntent = NotificationHelper.createMainActivityIntent(context);
        notifIntent.putExtra("open_fragment_from_notification", 20);

        PendingIntent detailsIntent = PendingIntent.getActivity(context, 20,
                notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(new NotificationCompat.Action(R.mipmap.more_details_icon,
                context.getResources().getString(R.string.more_details), detailsIntent));

        Intent deletionIntent = new Intent(context, NotificationDeletedReceiver.class);
        deletionIntent.putExtra("notification_deletion_intent_extra", "6");
        deletionIntent.putExtra("notification_id", notificationId);
        // The request code is the notification id, so each slot gets its own delete PendingIntent;
        // FLAG_CANCEL_CURRENT replaces any earlier one for that slot with fresh extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, deletionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setDeleteIntent(pendingIntent);

        return builder;
    }

    private Builder buildInspectionPendingNotification(Context context){
        final String contentText =  "File inspection hasn't completed. Please perform scan to ensure " +
                "your device is safe";

        // Creates bigText style to display full content
        NotificationCompat.BigTextStyle bigStyle =
                new NotificationCompat.BigTextStyle().bigText(contentText);

        Builder builder = new Builder(context)
                .setContentTitle(context.getResources().getString(R.string.long_app_name))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.notification_icon)
                .setStyle(bigStyle);

        Intent deletionIntent = new Intent(context, NotificationDeletedReceiver.class);
        deletionIntent.putExtra("notification_deletion_intent_extra", "6");
        deletionIntent.putExtra("notification_id", notificationId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, deletionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setDeleteIntent(pendingIntent);

        return builder;
    }

    /**
     * Returns the index of the first '0', or -1 when there is none, which covers an empty array or
     * a string with no '0' even if it is not all '1'.
     */
    private int indexOfFreeSlot(char[] idArr) {
        int i = 0;
            for (char c : idArr) {
                if (c == '0') {
                    return i;
                }
                i++;
            }

        return -1;
    }

    private int allocateNotificationId(Context context){

        SharedPreferences prefs = context.getSharedPreferences( PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);

        String ids = prefs.getString("notification_id", "0000000000"); // Should be 10 '0' for 10 different ID's.

        int newId;

        // When every slot is taken, a time-seeded random slot from 0 to 9 is picked and the stored
        // string is left unchanged, so the new notification shares its id with an existing one.
        if(ids.equals("1111111111")){ // All places are occupied
            Random ran = new Random(System.currentTimeMillis());
            newId = ran.nextInt(10);
        }
        else {
            char[] idArr = ids.toCharArray();
            int posToPutId = indexOfFreeSlot(idArr);
            if (posToPutId == -1) {
                FileLogger.warn("Not found a free place, yet not all place are occupied");
                Random ran = new Random(System.currentTimeMillis());
                newId = ran.nextInt(10);
            } else {
                // Marks the slot as taken before saving; for example, "1100000000" finds index 2,
                // stores "1110000000" and returns 1002.
                idArr[posToPutId] = '1';
                ids = String.valueOf(idArr);
                newId = posToPutId;
            }
        }
        FileLogger.info("pick Id = " + newId);
        FileLogger.debug("ids array = " + ids);
        // commit writes synchronously, so the reservation is on disk before the id is returned;
        // the string is saved even when no slot changed.
        prefs.edit().putString("notification_id", ids).commit();

        // Shift the slot index into the downloaded-file id range
        newId += 1000;
        return newId;
    }

    @Override
    protected BuiltNotification buildContent(Context context, ActivationController flavorApi) {
        try {
            Builder builder;
            String filePath = this.filePath;
            if (!hasError){
                 builder = buildSafeFileNotification(context);
                 FileLogger.info("Downloaded file notification has sent. File = " + filePath);
            }
            else{
                builder = buildInspectionPendingNotification(context);
                FileLogger.warn("Downloaded file notification has sent - Error accord. File = " + filePath);
            }
            // Both outcomes use the same priority value 16 and the "info_id" channel; only the
            // builder differs.
            return new BuiltNotification(builder, 16, "info_id", context, flavorApi);
        } catch (Exception e) {
            FileLogger.error("Error when creating content text", e);
            return null;
        }
    }

    @Override
    public int[] getNotificationIds() {
        // Lists the whole 1000 to 1009 range instead of this instance's id, covering every id
        // allocateNotificationId can hand out.
        return new int[]{1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009};
    }

    @Override
    protected int getSeverity() {
        if (hasError) {
            return 2;
        }
        else{
            return 1;
        }
    }
}
