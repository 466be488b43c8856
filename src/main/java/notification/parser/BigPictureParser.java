/*
 * Builds RichContent for a big-picture notification from the payload's "notification" object. The
 * title and rich text become the subtitle and caption, and the "big_picture" URL is stored as the
 * headline and then downloaded. The downloaded image is decoded near screen width, padded to a
 * 16:9 canvas and set as the image, and a centered square crop of that padded image becomes the
 * icon. A missing or failed picture leaves the image and icon unset rather than failing the parse.
 */
package notification.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.json.JSONObject;

import app.http.HttpResponse;
import app.log.D360Logger;
import app.log.DisplayInfo;
import app.notification.NotificationException;
import notification.RichContent;

public class BigPictureParser extends BaseParser {

    /**
     * Pads rather than crops: a wider-than-16:9 image keeps its width and gains height, and a
     * taller one keeps its height and gains width. For 1600x1200, 14400 < 19200, so the canvas is
     * 2133x1200 with the image 266 px from each side. An exact 16:9 source is returned as is.
     */
    private Bitmap fitTo16x9(Bitmap source) {
        if (source == null) return null;
        Bitmap result = source;
        if (source.getWidth() * 9 > source.getHeight() * 16) {
            result = centerOnCanvas(source, source.getWidth(), source.getWidth() * 9 / 16);
        } else if (source.getWidth() * 9 < source.getHeight() * 16) {
            result = centerOnCanvas(source, source.getHeight() * 16 / 9, source.getHeight());
        }
        return result;
    }

    /**
     * Draws the source centered on a new bitmap of the given size, using the source's config.
     * Returns null when the source has no config, and fitTo16x9 passes that null on.
     */
    private Bitmap centerOnCanvas(Bitmap source, int width, int height) {
        Bitmap result = null;
        if(source != null && source.getConfig() != null) {
            result = Bitmap.createBitmap(width, height, source.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(source, (width - source.getWidth()) / 2, (height - source.getHeight()) / 2, null);
        }
        return result;
    }

    /**
     * Takes the largest centered square; for 1600x900 the square is 900 with x = 800 - 450 = 350
     * and y = 0. Null or empty input gives null.
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return null;
        int squareSize;
        int x, y;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            squareSize = bitmap.getHeight();
            x = (bitmap.getWidth() / 2) - (bitmap.getHeight() / 2);
            y = 0;
        } else {
            squareSize = bitmap.getWidth();
            y = (bitmap.getHeight() / 2) - (bitmap.getWidth() / 2);
            x = 0;
        }
        return Bitmap.createBitmap(bitmap, x, y, squareSize, squareSize);
    }

    private Bitmap downloadBigPicture(RichContent richContent, Context context) {
        // The picture URL is read back from the headline, where parse stored it just before this
        // call.
        HttpResponse httpResponse = downloadPicture(context, richContent.getHeadline());
        if (httpResponse == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (httpResponse.isSuccessful()) {
            String imagePath = httpResponse.getCachedFilePath();

            DisplayInfo displayInfo = new DisplayInfo(context);
            int reqWidth = displayInfo.getScreenWidth();
            // The height target is the screen height times 9/16, so on a 1080x1920 portrait screen
            // both targets are 1080.
            int reqHeight = displayInfo.getScreenHeight() * 9 / 16; // 16 x 9 ratio: 9 / 16

            if (imagePath != null) {
                bitmap = loadScaledBitmap(imagePath, reqWidth, reqHeight);
            }

            if (bitmap != null) {
                bitmap = fitTo16x9(bitmap);
            }
        }

        if (bitmap != null) {
            richContent.setImage(bitmap);
            D360Logger.debug("[BigPictureParser#downloadBigPicture()] BigPicture downloaded!");
        } else {
            D360Logger.error("[BigPictureParser#downloadBigPicture()] Unable to set BigPicture bitmap");
        }

        return bitmap;
    }

    public RichContent parse(JSONObject payload, Context context) throws NotificationException {

        JSONObject notification = extractNotification(payload);
        if (notification == null) {
            throw new NotificationException("Notification not found in given payload");
        }

        String imageUri = notification.optString("big_picture", null);
        String subTitle = notification.optString("title", null);
        String caption  = notification.optString("rich_text", null);

        RichContent richContent = new RichContent();

        if (subTitle != null) {
            richContent.setSubtitle(subTitle);
        }

        if (caption != null) {
            richContent.setCaption(caption);
        }

        if (imageUri != null && !imageUri.isEmpty()) {
            richContent.setHeadline(imageUri);
            // there is a valid big picture URL, start downloading
            Bitmap bigPicture = downloadBigPicture(richContent, context);
            if (bigPicture != null) {
                richContent.setImage(bigPicture);
                D360Logger.debug("[BigPictureParser#parse()] BigPicture downloaded!");
            }

            // Runs even when the download failed, because cropToSquare returns null for null input
            // and the icon is then skipped; on success the square comes from the padded 16:9
            // bitmap.
            bigPicture = cropToSquare(bigPicture);
            if (bigPicture != null) {
                richContent.setIcon(bigPicture);
            }
        } else {
            D360Logger.debug("[BigPictureParser#parse()] There is no valid big picture URL in the payload");
        }

        return richContent;
    }
}
