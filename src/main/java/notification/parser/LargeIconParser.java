/*
 * Builds ThumbnailContent from the payload's "large_icon" URL. The URL is stored as the label,
 * downloaded, and decoded down toward the platform's notification large icon size before being set
 * as the thumbnail. Without a URL, an empty ThumbnailContent is returned.
 */
package notification.parser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.json.JSONObject;

import app.http.HttpResponse;
import app.log.D360Logger;
import app.notification.NotificationException;
import notification.ThumbnailContent;

public class LargeIconParser extends BaseParser {

    private ThumbnailContent downloadLargeIcon(Context context, ThumbnailContent thumbnailContent) {
        // The label holds the icon URL set by parse. A null response, from the main thread or a
        // download error, makes this method, and so parse, return null instead of the content.
        HttpResponse httpResponse = downloadPicture(context, thumbnailContent.getLabel());

        if (httpResponse == null) {
            return null;
        }

        Bitmap bitmap = null;
        if (httpResponse.isSuccessful()) {
            String imagePath = httpResponse.getCachedFilePath();

            Resources resources = context.getResources();
            // Both sizes stay 0 if the dimension lookup fails; loadScaledBitmap then returns null,
            // so no thumbnail is set.
            int reqWidth = 0;
            int reqHeight = 0;
            try {
                reqWidth = (int)resources.getDimension(android.R.dimen.notification_large_icon_width);
                reqHeight = (int)resources.getDimension(android.R.dimen.notification_large_icon_height);
            } catch (Resources.NotFoundException ex) {
                D360Logger.error("[LargeIconParser#downloadLargeIcon()] " +
                        "Unable to get requested notification large icon sizes. Message: " + ex.getMessage());
            }

            if (imagePath != null) {
                bitmap = loadScaledBitmap(imagePath, reqWidth, reqHeight);
            }
        }

        if (bitmap != null) {
            thumbnailContent.setThumbnail(bitmap);
        }

        // An unsuccessful response or an undecodable file still returns the content, only without
        // a thumbnail.
        return thumbnailContent;
    }

    public ThumbnailContent parse(JSONObject payload, Context context) throws NotificationException {

        JSONObject notification = extractNotification(payload);
        if (notification == null) {
            throw new NotificationException("Notification not found in given payload");
        }

        String imageUri = notification.optString("large_icon", null);

        ThumbnailContent thumbnailContent = new ThumbnailContent();

        if (imageUri != null && !imageUri.isEmpty()) {
            thumbnailContent.setLabel(imageUri);
            thumbnailContent = downloadLargeIcon(context, thumbnailContent);
        } else {
            D360Logger.debug("[LargeIconParser#parse()] There is no valid large icon URL in the payload");
        }

        return thumbnailContent;
    }
}
