/*
 * Draws its children into an offscreen bitmap, then erases chosen corners so the view appears with
 * 2dp rounded corners on all four sides, only the top, only the bottom, or none. init picks the
 * shape from an XML attribute, and the four square flags record which quarters keep a sharp
 * corner. createMask turns those flags and cornerRadius into an alpha mask, which draw caches per
 * canvas size. Each public setter changes the flags, drops the cached mask and can also
 * invalidate.
 */
package com.velrino.zonealarm.mobilesecurity.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.velrino.zonealarm.mobilesecurity.Styleables;

public class RoundedCornerLayout extends FrameLayout {

    /**
     * Radius in pixels, used on both axes of every corner and fixed at 2dp in init; for example,
     * at density 3.0 it is 6px.
     */
    private float cornerRadius;
    private Paint paint;
    private Paint clearPaint;

    /**
     * A true flag cancels rounding in one quarter of the view, so that corner stays square; when
     * all four are false, every corner is rounded.
     */
    private boolean squareTopLeft = false;
    private boolean squareTopRight = false;
    private boolean squareBottomLeft = false;
    private boolean squareBottomRight = false;

    private Bitmap maskBitmap;

    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // ViewGroups default to not drawing themselves, and the framework may then skip draw and
        // only dispatch to the children; clearing the flag keeps this draw override in the path.
        setWillNotDraw(false);

        int position = 0;
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    Styleables.RoundedCornerLayout, 0, 0);

            // Index 1 of the styleable array selects the shape; it is 0 (fully rounded) when unset
            // or when attrs is null.
            position = a.getInt(1, 0);
            a.recycle();
        }

        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
        // A value outside 0..3 matches no case and leaves every flag false, which gives the same
        // result as fully rounded. Passing false skips invalidate during construction, and the
        // mask is still null, so the first draw builds it.
        switch (position) {
            case 0:
                setFullRounded(false);
                break;
            case 1:
                setTopRounded(false);
                break;
            case 2:
                setBottomRounded(false);
                break;
            case 3:
                setFullRectangle(false);
                break;
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // Bitmap.createBitmap throws for a zero or negative width or height, so nothing is drawn
        // until the canvas has an area.
        if (canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            // Not safe to do anything
            return;
        }
        // A new full-size ARGB bitmap is allocated on every draw, and the children render into it
        // rather than into the real canvas.
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        super.draw(offscreenCanvas);

        // The mask is sized to the canvas and reused while that size holds. The shape setters drop
        // it so the next draw rebuilds it.
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth()
                || maskBitmap.getHeight() != canvas.getHeight()) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }
        // The mask is opaque only over the corner areas, and drawing it with the clear paint is
        // applied to the offscreen content before that content is copied to the real canvas at the
        // origin.
        offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, clearPaint);
        canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 keeps only alpha. The mask starts fully opaque, then the rounded rectangle is
        // cleared, which leaves opacity only in the corner slivers outside each curve.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // Clearing a whole quarter also wipes that quarter's corner sliver, so no corner is cut
        // there. Integer division sets the halves; for width 201 and height 100, the top-left
        // quarter spans x 0..100 and y 0..50.
        if (squareTopLeft) {
            canvas.drawRect(0, 0, width / 2, height / 2, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(width / 2, 0, width, height / 2, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, height / 2, width / 2, height, paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(width / 2, height / 2, width, height, paint);
        }
        return mask;
    }

    /**
     * Each setter returns without change when the flags already match its shape, which keeps the
     * cached mask. Otherwise it drops the mask so draw rebuilds it; with refresh false, the new
     * shape appears only at the next draw triggered elsewhere.
     */
    public void setTopRounded(boolean refresh) {
        if (!(!squareTopLeft && !squareTopRight && squareBottomLeft && squareBottomRight)) {
            squareTopLeft = false;
            squareTopRight = false;
            squareBottomLeft = true;
            squareBottomRight = true;
            maskBitmap = null;
            if (refresh) {
                invalidate();
            }
        }
    }

    public void setFullRounded(boolean refresh) {
        if (squareTopLeft || squareTopRight || squareBottomLeft || squareBottomRight) {
            squareTopLeft = false;
            squareTopRight = false;
            squareBottomLeft = false;
            squareBottomRight = false;
            maskBitmap = null;
            if (refresh) {
                invalidate();
            }
        }
    }

    public void setBottomRounded(boolean refresh) {
        if (!(squareTopLeft && squareTopRight && !squareBottomLeft && !squareBottomRight)) {
            squareTopLeft = true;
            squareTopRight = true;
            squareBottomLeft = false;
            squareBottomRight = false;
            maskBitmap = null;
            if (refresh) {
                invalidate();
            }
        }
    }

    public void setFullRectangle(boolean refresh) {
        if (!(squareTopLeft && squareTopRight && squareBottomLeft && squareBottomRight)) {
            squareTopLeft = true;
            squareTopRight = true;
            squareBottomLeft = true;
            squareBottomRight = true;
            maskBitmap = null;
            if (refresh) {
                invalidate();
            }
        }
    }

}
