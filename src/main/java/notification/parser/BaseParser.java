/*
 * Shared helpers for the notification parsers: they pull the "notification" object out of a
 * payload, download an image over HTTP off the main thread, and decode a cached image file
 * downsampled toward a target size. Both image parsers call downloadPicture and take the cached
 * file path of a successful response. They then pass it with their target size to
 * loadScaledBitmap, which sizes the decode through calculateSampleSize.
 */
package notification.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpExecutor;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.TlsSocketFactory;
import app.log.D360Logger;

class BaseParser {

    /**
     * Picks a power-of-two subsampling factor that keeps both halved dimensions above the
     * requested size. For example, a 4000x3000 image with a 1000x500 target gives halves of 2000
     * and 1500. The loop doubles 1 to 2, then stops because 2000/2 is not above 1000, so 2 is
     * returned. Returns 1 when the image already fits, and 0 for null options or a non-positive
     * target.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (options != null && reqHeight >= 1 && reqWidth >= 1) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            return inSampleSize;
        }
        return 0;
    }

    HttpResponse downloadPicture(Context context, String url) {

        // Network access is refused on the main thread, and callers get null, the same as for a
        // failed request.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            D360Logger.error("[BaseParser#downloadPicture()] " +
                    "Attempt to start downloading in a main thread. Escaping the method!");
            return null;
        }

        HttpRequest request = new HttpRequest();
        request.setMethod("GET").setUrl(url);
        try {
            HttpExecutor httpExecutor = new HttpExecutor(context, new TlsSocketFactory());
            return httpExecutor.executeRequest(request, true);
        } catch (NoSuchAlgorithmException | KeyManagementException | IOException ex) {
            D360Logger.error("[BaseParser#downloadPicture()] Unable to download the picture. Message: " + ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    JSONObject extractNotification(JSONObject payload) {
        JSONObject notification = null;
        try {
            // getJSONObject throws when the key is absent or is not an object, so both cases yield
            // null, which the calling parsers turn into a NotificationException.
            notification = payload.getJSONObject("notification");
        } catch (JSONException ex) {
            D360Logger.error("Unable to extract notification from given payload");
        }
        return notification;
    }

    Bitmap loadScaledBitmap(String imagePath, int reqWidth, int reqHeight) {
        if (imagePath == null || reqWidth < 1 || reqHeight < 1) {
            return null;
        }
        File imageFile = new File(imagePath);
        if (imageFile.exists()) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the bounds, filling outWidth and outHeight without
            // allocating pixels, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getPath(), options);
            if (reqWidth > 0 && reqHeight > 0) {
                options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                // The second pass decodes pixels with the chosen sample size, and it can still
                // return null if the file is not a decodable image.
                bitmap =  BitmapFactory.decodeFile(imageFile.getPath(), options);
            }
            return bitmap;
        }
        return null;
    }
}
