/*
 * Turns the payload's "notification" object into a NotificationBuilder, filling gaps from the
 * app's own package data. The small icon falls back from a payload drawable name to manifest
 * meta-data to the app icon, an empty title falls back to the app label, and a zero id is replaced
 * with a random one. On API 26 and later it also reads the badge, timeout and a channel id. It
 * keeps the payload channel only if it exists on the device, and otherwise uses the default set
 * through setDefaultChannelId, which must be called before parse for that fallback to apply.
 */
package notification.parser;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONObject;

import app.log.D360Logger;
import app.log.RandomUtil;
import app.notification.NotificationException;
import notification.NotificationBuilder;

public class NotificationParser extends BaseParser {

    /**
     * Fallback channel used when the payload names no existing channel; it is null until
     * setDefaultChannelId is called.
     */
    private String defaultChannelId = null;

    private ApplicationInfo getApplicationInfo(Context context, PackageManager packageManager, int metaDataFlag) {
        ApplicationInfo applicationInfo = null;
        try {
            // Looked up with the given flag, GET_META_DATA in parse, so the meta-data bundle is
            // filled; a missing package yields null after logging.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), metaDataFlag);
        } catch (PackageManager.NameNotFoundException ex) {
            D360Logger.error("[NotificationParser#getApplicationInfo()] Unable to get the ApplicationInfo instance");
        }
        return applicationInfo;
    }

    private String getAppName(PackageManager packageManager, ApplicationInfo applicationInfo) {
        String appName = null;
        // Prefers the label resolved by the package manager and falls back to the raw
        // non-localized label; the result is null if both are absent.
        CharSequence appNameSequence = packageManager.getApplicationLabel(applicationInfo);
        if (appNameSequence != null) {
            appName = appNameSequence.toString();
        } else {
            CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
            if (nonLocalizedLabel != null) {
                appName = nonLocalizedLabel.toString();
            }
        }
        return appName;
    }

    private int getMetaDataIcon(ApplicationInfo applicationInfo) {
        int metaDataIconId = 0;
        int googleMetaDataIcon = 0;

        // Bundle.getInt returns 0 for an absent key, so the first key wins when it is set and the
        // Firebase default notification icon key is used otherwise; 0 means neither is set.
        Bundle bundle = applicationInfo.metaData;
        if (bundle != null) {
            metaDataIconId = bundle.getInt("com.zenleren.sdk.notification_icon");
            googleMetaDataIcon = applicationInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
        }

        if (metaDataIconId == 0) {
            metaDataIconId = googleMetaDataIcon;
        }
        return metaDataIconId;
    }

    private int getResourceIdByName(String name, Context context) {
        // Resolves a drawable name in the app's own package. getIdentifier returns 0 when no such
        // drawable exists, which sends parse on to the next fallback.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    private int getDefaultIcon(ApplicationInfo applicationInfo) {
        return  applicationInfo.icon;
    }

    @TargetApi(26)
    private String getChannelId(Context context, String jsonChannelId) {
        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel defaultChannel = null;
        String defaultChannelId = this.defaultChannelId;
        if (jsonChannelId != null) {
            // getNotificationChannel returns null for a channel not created on this device, so an
            // unknown payload channel falls back to the default just like an absent one.
            defaultChannel = notificationManager.getNotificationChannel(jsonChannelId);
        }
        return defaultChannel != null ? defaultChannel.getId() : defaultChannelId;
    }

    public NotificationBuilder parse(JSONObject payload, Context context) throws NotificationException {

        JSONObject payloadNotification = extractNotification(payload);
        if (payloadNotification == null) {
            throw new NotificationException("Notification not found in given payload");
        }

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = getApplicationInfo(context, packageManager, PackageManager.GET_META_DATA);

        String title = payloadNotification.optString("title", null);
        String body  = payloadNotification.optString("body", null);
        String icon  = payloadNotification.optString("icon", null);

        int smallIconId = 0;
        if (icon != null) {
            smallIconId = getResourceIdByName(icon, context);
        }
        int id = payloadNotification.optInt("id", 0);
        boolean inbox = payloadNotification.optBoolean("inbox", false);
        String channelId = null;
        long timeout = 0;
        // These defaults are kept on devices below API 26: no channel, no timeout and a badge of
        // -1.
        int badge = -1;

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 26) {
            // Channels, badges and timeouts are only read on devices running API 26 or later.
            channelId = payloadNotification.optString("channel_id", null);
            channelId = getChannelId(context, channelId);
            badge = payloadNotification.optInt("badge", -1);
            timeout = payloadNotification.optLong("timeout", 0);
        }

        // The small icon fallback order is the payload drawable name, then manifest meta-data,
        // then the application icon.
        if (smallIconId == 0) {
            smallIconId = getMetaDataIcon(applicationInfo);
        }

        if (smallIconId == 0) {
            smallIconId = getDefaultIcon(applicationInfo);
        }

        if (title == null || title.isEmpty()) {
            title = getAppName(packageManager, applicationInfo);
        }

        // A missing or zero payload id is replaced by a random one. Only positive ids reach the
        // builder, so a non-positive id leaves the builder's id unset.
        if (id == 0) {
            id = RandomUtil.randomInt();
        }

        NotificationBuilder notificationBuilder = new NotificationBuilder();

        if (channelId != null) {
            notificationBuilder.setChannelId(channelId);
        } else {
            D360Logger.info("[NotificationParser#parse()] Channel ID is not set. " +
                    "On devices running Android O and later this will result in discarding " +
                    "the notification by the system!");
            D360Logger.debug("[NotificationParser#parse()] Channel ID is not set on the device running Android API " + sdkVersion);
        }

        if (title != null) {
            notificationBuilder.setTitle(title);
        }

        if (body != null) {
            notificationBuilder.setBody(body);
        }

        if (smallIconId > 0) {
            notificationBuilder.setSmallIcon(smallIconId);
        }

        if (id > 0) {
            notificationBuilder.setId(id);
        }

        // Inbox, badge and timeout are always passed to the builder, defaults included.
        notificationBuilder.setInbox(inbox);
        notificationBuilder.setBadge(badge);
        notificationBuilder.setTimeout(timeout);

        return notificationBuilder;
    }

    public void setDefaultChannelId(String defaultChannelId) {
        this.defaultChannelId = defaultChannelId;
    }
}
