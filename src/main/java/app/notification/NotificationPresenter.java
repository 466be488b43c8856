/*
 * Runs four parsers over the same push JSON to fill one notification model. It then renders that
 * model through NotificationBuilder, passes the result through an optional customizer, and posts
 * it with the system NotificationManager. parseNotification must come before show, because show
 * needs the model that parse returns. clearTag changes the default channel that the core parser
 * uses for later parses. cancel is static and uses no parser state.
 */
package app.notification;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import d360.NotificationCustomizer;

import app.notification2.NotificationBuilder;


import notification.parser.ActionParser;
import notification.parser.BigPictureParser;
import notification.parser.LargeIconParser;
import notification.parser.NotificationParser;

import org.json.JSONObject;

import app.log.D360Logger;

/**
 * Turns push JSON into a notification.NotificationBuilder, then posts or cancels it through the system
 * NotificationManager.
 */
public class NotificationPresenter {

    private NotificationParser coreParser = new NotificationParser();
    private ActionParser styleParser = new ActionParser();
    private BigPictureParser actionParser = new BigPictureParser();
    private LargeIconParser iconParser = new LargeIconParser();
    private NotificationCustomizer builderModifier; // null if not available.

    private NotificationBuilder layoutBuilder;

    public NotificationPresenter() {
        layoutBuilder = new NotificationBuilder();
    }

    /**
     * When a customizer is set it may return a different builder. show treats a null result as a
     * signal not to post.
     */
    private NotificationCompat.Builder build(notification.NotificationBuilder notification, Context context) {
        NotificationCompat.Builder builder = layoutBuilder.build(notification, context);
        if (builderModifier != null) {
            builder = builderModifier.customize(builder, notification);
        }
        return builder;
    }

    public notification.NotificationBuilder parseNotification(JSONObject message, Context context)
            throws NotificationException {

        // The core parser creates the model and the other three fill it in. actionParser holds the
        // BigPictureParser, which fills rich content, and styleParser holds the ActionParser,
        // which fills the payload, so go by each field's type rather than its name.
        notification.NotificationBuilder notification = coreParser.parse(message, context);
        notification.setRichContent(actionParser.parse(message, context));
        notification.setThumbnailContent(iconParser.parse(message, context));
        notification.setPayload(styleParser.parse(message));
        return notification;
    }

    /**
     * Only sets the default channel id on the core parser. It removes nothing and affects only
     * notifications parsed afterwards.
     */
    public void clearTag(String channeldId) {
        coreParser.setDefaultChannelId(channeldId);
    }

    public void show(notification.NotificationBuilder notificationBuilder, Context context) {

        NotificationCompat.Builder notification = build(notificationBuilder, context);
        if (notification == null) {
            return;
        }
        // If the service is missing, nothing is posted and nothing is reported. An
        // IllegalArgumentException from notify is logged and not rethrown.
        NotificationManager notificationManager =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            try {
                // The model's id becomes the notification id, so posting a second model with the
                // same id replaces the first. cancel must be given this same id.
                notificationManager.notify(notificationBuilder.getId(), notification.build());

            } catch (IllegalArgumentException e) {
                D360Logger.error("Unable to display notification! Message: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public static void cancel(Context context, int notificationId) {
        // Ids of zero or below are ignored, so a notification posted under such an id cannot be
        // removed through this method.
        if (notificationId > 0) {
            NotificationManager notificationManager =
                    (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        }
    }
}
