/*
 * Loads card images away from the calling thread. loadImage wraps its arguments in an
 * ImageLoadTask and queues it on a pool of five threads. Each task first looks the bitmap up in
 * ImageCache by URL, then by card id and URL, and finally downloads it, storing a successful
 * download under both the URL and the card id. Every bitmap found is handed to the caller's scaler
 * with the target view and its dimensions, so one load can invoke the scaler up to three times.
 * Failures inside a task are logged and swallowed.
 */
package cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import logs.Logger;
import sdk.ViewDimension;
import utils.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AsyncImageLoader {
    /**
     * Shared by every load through this loader. At most five tasks run at once, and further tasks
     * wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * A non-static inner class, so each task also holds a reference to the loader that created it.
     */
    public final class ImageLoadTask implements Runnable {
        private final Context context;
        private final String imageUrl;
        private final ImageView imageView;
        private final ViewDimension viewDimension;
        private final String cardId;
        private final Function3<ImageView, Bitmap, ViewDimension, Unit> scaler;
        private final String tag;

        public ImageLoadTask(Context context, String imageUrl, ImageView imageView, ViewDimension viewDimension,
                String cardModelId, Function3<? super ImageView, ? super Bitmap, ? super ViewDimension, Unit> scaler) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(viewDimension, "viewDimension");
            Intrinsics.checkNotNullParameter(cardModelId, "cardId");
            Intrinsics.checkNotNullParameter(scaler, "scaler");
            this.context = context;
            this.imageUrl = imageUrl;
            this.imageView = imageView;
            this.viewDimension = viewDimension;
            this.cardId = cardModelId;
            // Only the generic type is narrowed here. With erasure, the cast does no runtime
            // check.
            this.scaler = (Function3<ImageView, Bitmap, ViewDimension, Unit>) scaler;
            this.tag = "Cards_2.1.00_AsyncImageLoader";
        }

        @Override
        public void run() {
            try {
                // Everything in run executes on a pool thread, including each scaler call.
                ImageCache imageCache = ImageCache.companion.getInstance(context);
                Bitmap cachedImage = imageCache.getBitmapByUrl(imageUrl);
                if (cachedImage != null) {
                    scaler.invoke(imageView, cachedImage, viewDimension);
                }
                Bitmap cachedImageCardId = imageCache.getBitmapByCardId(cardId, imageUrl);
                if (cachedImageCardId != null) {
                    scaler.invoke(imageView, cachedImageCardId, viewDimension);
                }
                // The download runs even when a cached bitmap was already delivered above. A null
                // result ends the task with nothing cached and no further scaler call.
                Bitmap downloadBitmap = StringUtils.downloadBitmap(imageUrl);
                if (downloadBitmap == null) {
                    return;
                }
                // Stored before scaling, so the next task for this URL or card id finds the bitmap
                // in the cache.
                imageCache.putBitmap(imageUrl, downloadBitmap, cardId);
                scaler.invoke(imageView, downloadBitmap, viewDimension);
            } catch (Exception e) {
                Logger.error(tag + " run() : ", e);
            }
        }
    }

    /**
     * Returns at once; the image arrives later through the scaler. Null arguments fail here, on
     * the caller's thread, before anything is queued.
     */
    public final void loadImage(Context context, String imageUrl, ImageView imageView, ViewDimension viewDimension,
            String cardModelId, Function3<? super ImageView, ? super Bitmap, ? super ViewDimension, Unit> scaler) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(viewDimension, "viewDimension");
        Intrinsics.checkNotNullParameter(cardModelId, "cardId");
        Intrinsics.checkNotNullParameter(scaler, "scaler");
        this.executor.execute(new ImageLoadTask(context, imageUrl, imageView,
                viewDimension, cardModelId, scaler));
    }
}
