// Stand-in for the MoEngage SDK cards module (not served; MoEngage refused): puts a loaded card image into its view on the main
// thread.
package com.moengage.cards.ui.adapter.sdkdefault;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapScaleRunnable implements Runnable {
    private final ImageView imageView;
    private final Bitmap bitmap;

    BitmapScaleRunnable(ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        imageView.setImageBitmap(bitmap);
    }
}
