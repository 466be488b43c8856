// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): its memory cache of card images, kept by image url and
// by card id.
package cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    public static final Companion companion = new Companion();

    private static ImageCache instance;

    private final LruCache<String, Bitmap> byUrl = new LruCache<>(50);
    private final Map<String, String> urlByCardId = new HashMap<>();

    public Bitmap getBitmapByUrl(String url) {
        return byUrl.get(url);
    }

    /** The card's image, if the card's last cached image is the one at this url. */
    public synchronized Bitmap getBitmapByCardId(String cardId, String url) {
        return url.equals(urlByCardId.get(cardId)) ? byUrl.get(url) : null;
    }

    public synchronized void putBitmap(String url, Bitmap bitmap, String cardId) {
        byUrl.put(url, bitmap);
        urlByCardId.put(cardId, url);
    }

    public static class Companion {
        public synchronized ImageCache getInstance(Context context) {
            if (instance == null) {
                instance = new ImageCache();
            }
            return instance;
        }
    }
}
