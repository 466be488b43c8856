package app.notification2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.log.D360Logger;
import notification.JsonPayload;
import notification.RichContent;
import notification.ThumbnailContent;
import app.validation.Validator;

/**
 * Maps an notification.NotificationBuilder onto a NotificationCompat.Builder. The styles and
 * large icon are applied in a fixed order, and later steps overwrite earlier ones.
 */
public class NotificationBuilder {

    private Validator validator = new Validator();


    /**
     * Sets the thumbnail as the large icon when thumbnail content exists. A null thumbnail bitmap
     * is passed through as is; build only calls this after checking it is non-null.
     */
    private NotificationCompat.Builder addLargeIcon(notification.NotificationBuilder notificationBuilder, NotificationCompat.Builder nBuilder) {

        ThumbnailContent thumbnailContent = notificationBuilder.getThumbnailContent();

        if (thumbnailContent != null) {
            D360Logger.debug("[NotificationBuilder#addLargeIcon()] Adding large icon to a notification");
            nBuilder.setLargeIcon(thumbnailContent.getThumbnail());
        }

        return nBuilder;
    }

    private NotificationCompat.Builder addBigPictureStyle(notification.NotificationBuilder notificationBuilder, NotificationCompat.Builder nBuilder) {

        RichContent richContent = notificationBuilder.getRichContent();

        if (richContent != null) {
            D360Logger.debug("[NotificationBuilder#addBigPicture()] Adding a big picture to a notification");
            // UI style: big picture
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            if (richContent.getImage() != null) {
                bigPictureStyle.bigPicture(richContent.getImage());
            }
            if (richContent.getSubtitle() != null && !richContent.getSubtitle().isEmpty()) {
                bigPictureStyle.setBigContentTitle(richContent.getSubtitle());
            }
            if (richContent.getCaption() != null && !richContent.getCaption().isEmpty()) {
                // The caption replaces the content text that build already set from the body, so
                // the collapsed view shows the caption.
                bigPictureStyle.setSummaryText(richContent.getCaption());
                // use BigPicture.summaryText as a body
                nBuilder.setContentText(richContent.getCaption());
                D360Logger.debug("[NotificationBuilder#addBigPicture()] BigPicture.summaryText used as notification's body");
            } else {
                // use the notification's body as the summary text
                bigPictureStyle.setSummaryText(notificationBuilder.getBody());
                D360Logger.debug("[NotificationBuilder#addBigPicture()] No summary text for big picture. Using default Notification.body as notification's body");
            }
            // setStyle replaces the BigTextStyle added from the body, so a notification with rich
            // content never expands to big text.
            nBuilder.setStyle(bigPictureStyle);
        }

        return nBuilder;
    }

    /**
     * Runs after addBigPictureStyle. It only acts when the rich content has an icon, and that icon
     * overwrites any thumbnail large icon set earlier.
     */
    private NotificationCompat.Builder addBigPictureWithTitle(notification.NotificationBuilder notificationBuilder, NotificationCompat.Builder nBuilder) {

        ThumbnailContent thumbnailContent = notificationBuilder.getThumbnailContent();
        RichContent richContent = notificationBuilder.getRichContent();

        // set a large icon
        if (richContent != null
                && richContent.getIcon() != null) {
            nBuilder.setLargeIcon(richContent.getIcon());
            if (thumbnailContent != null
                    && thumbnailContent.getThumbnail() != null) {
                // Only when a thumbnail also exists, this style replaces the one built by
                // addBigPictureStyle. The thumbnail is shown as the large icon in the expanded
                // view. The caption is used even when null or empty, with no fallback to the body.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigLargeIcon(thumbnailContent.getThumbnail());
                bigPictureStyle.bigPicture(richContent.getImage());
                bigPictureStyle.setSummaryText(richContent.getCaption());
                nBuilder.setStyle(bigPictureStyle);
            }
        }
        return nBuilder;
    }


    /**
     * The style is bound to nBuilder by its constructor and then set again explicitly. A later
     * setStyle call can still replace it.
     */
    private NotificationCompat.Builder addBigTextStyle(notification.NotificationBuilder notificationBuilder, NotificationCompat.Builder nBuilder) {

        // UI style: big text
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(nBuilder);
        bigTextStyle.bigText(notificationBuilder.getBody());
        nBuilder.setStyle(bigTextStyle);
        return nBuilder;
    }

    /**
     * Returns the application's launch Intent. If the PackageManager provides none, a HOME Intent
     * for the app's package is created instead.
     *
     * @return the app's launch Intent.
     */
    private Intent getAppLaunchIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        String appPackage = context.getPackageName();

        // app launch intent from a package manager
        Intent appLaunchIntent = null;
        // If there is no package manager, or it has no launcher entry for this package, the
        // fallback below applies. The result is therefore never null.
        if (pm != null) {
            D360Logger.debug("[NotificationBuilder#getAppLaunchIntent()] Attaching default launch intent from PackageManager to a notification");
            appLaunchIntent = pm.getLaunchIntentForPackage(appPackage);
        }

        // app launch intent is null? create one manually
        if (appLaunchIntent == null) {
            D360Logger.debug("[NotificationBuilder#getAppLaunchIntent()] Launch intent not attached. Creating one manually");
            // The fallback HOME intent is restricted to this app's package, so it cannot resolve
            // to another app's home screen.
            appLaunchIntent = new Intent(Intent.ACTION_MAIN);
            appLaunchIntent.addCategory(Intent.CATEGORY_HOME);
            appLaunchIntent.setPackage(appPackage);
        }

        return appLaunchIntent;
    }

    /**
     * Builds an Intent that will be attached to as a notification's content Intent. default application
     * main activity Intent won't be attached to a notification if a payload is null.
     *
     * The default action on tapping on a notification is 'open app'. The payload is passed to the
     * app under the 'd360' extra.
     */
    private PendingIntent createContentIntent(Context context, notification.NotificationBuilder notificationBuilder) {
        Intent appLaunchIntent = getAppLaunchIntent(context);
        JsonPayload payload = notificationBuilder.getPayload();
        // Without a payload no content intent is built, and build then leaves the notification
        // without a tap action.
        if (appLaunchIntent != null && payload != null && payload.getPayload() != null) {

            // The payload is passed as its string form, so the receiver has to parse it again.
            appLaunchIntent.putExtra("d360", notificationBuilder.getPayload().getPayload().toString());
            // NEW_TASK is needed because this may start an activity from a non-activity context.
            appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK only takes effect together with NEW_TASK. Below, FLAG_CANCEL_CURRENT with
            // the notification id as request code drops any earlier PendingIntent for the same id,
            // so a stale payload is not delivered.
            appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // NOTE: the notification id is used as the pending intent's request code
            return PendingIntent.getActivity(context, notificationBuilder.getId(), appLaunchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        return null;
    }


    /**
     * Returns null for a notification the validator rejects, so callers must handle null.
     */
    public NotificationCompat.Builder build(notification.NotificationBuilder notificationBuilder, Context context) {

        // invalid notification?
        if (!validator.isValid(notificationBuilder)) {
            D360Logger.debug("[NotificationBuilder#build()] Invalid notification: " + notificationBuilder);
            return null;
        }

        // build a notification
        D360Logger.debug("[NotificationBuilder#build()] Building a notification");
        NotificationCompat.Builder nBuilder;

        // android 8+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationBuilder.getChannelId() != null) {
            // use notification channel
            D360Logger.debug("[NotificationBuilder#build()] Using notification channel: "
                    + notificationBuilder.getChannelId());
            // A channel is used only on Android 8+ and only when a channel id is given. Otherwise
            // the channel-less constructor is used.
            nBuilder = new NotificationCompat.Builder(context, notificationBuilder.getChannelId());
        } else {
            // Reached on older Android versions, and on 8+ when the channel id is null.
            nBuilder = new NotificationCompat.Builder(context);
        }

        // set title
        if (notificationBuilder.getTitle() != null) {
            nBuilder.setContentTitle(notificationBuilder.getTitle());
        }

        // set body
        if (notificationBuilder.getBody() != null && !notificationBuilder.getBody().isEmpty()) {

            // Null or empty bodies are skipped, so no big-text style is added for them.
            nBuilder.setContentText(notificationBuilder.getBody());
            nBuilder = addBigTextStyle(notificationBuilder, nBuilder);
        }

        // set small icon (notification status bar)
        if (notificationBuilder.getSmallIcon() > 0) {
            // Values of 0 or below are treated as "no icon" and skipped.
            nBuilder.setSmallIcon(notificationBuilder.getSmallIcon());
        }

        // set timeout
        if (notificationBuilder.getTimeout() > 0) {
            // The timeout is in milliseconds, and 0 or below means no timeout.
            nBuilder.setTimeoutAfter(notificationBuilder.getTimeout());
        }

        // set badge
        if (notificationBuilder.getBadge() > -1) {
            // A badge of 0 is still set; only negative values are skipped.
            nBuilder.setNumber(notificationBuilder.getBadge());
        }

        // set content intent (the action that will be performed on tapping a notification in
        // notification tab). if pendingIntent is null, we won't attach it to a notification
        PendingIntent pendingIntent = createContentIntent(context, notificationBuilder);
        if (pendingIntent != null) {
            // The intent is also stored on the source object, so it stays reachable after
            // building.
            notificationBuilder.setContentIntent(pendingIntent);
            nBuilder.setContentIntent(pendingIntent);
        }

        // set auto cancel
        nBuilder.setAutoCancel(true);

        // set large icon
        ThumbnailContent thumbnailContent = notificationBuilder.getThumbnailContent();
        if (thumbnailContent != null && thumbnailContent.getThumbnail() != null) {
            // This step must precede the rich content steps, because addBigPictureWithTitle may
            // replace this icon.
            nBuilder = addLargeIcon(notificationBuilder, nBuilder);
        }

        // set rich content (big picture)
        RichContent richContent = notificationBuilder.getRichContent();
        if (richContent != null &&
                richContent.getImage() != null) {
            // Rich content is applied only when an image exists, even though both helpers check
            // other fields themselves.
            nBuilder = addBigPictureStyle(notificationBuilder, nBuilder);

            nBuilder = addBigPictureWithTitle(notificationBuilder, nBuilder);
        }

        return nBuilder;
    }
}
