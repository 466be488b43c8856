// Stand-in for at.markushi.ui.CircleButton (the circlebutton library is not served): a round image
// button filled with its cb_color attribute, lighter while pressed and grey while disabled.
package at.markushi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.res.CircleButtonStyleable;

public class CircleButton extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.rgb(30, 136, 229);

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, CircleButtonStyleable.CircleButton);
            color = a.getColor(CircleButtonStyleable.CircleButton_cb_color, color);
            a.recycle();
        }
        setMinimumWidth(48);
        setMinimumHeight(48);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int fill = !isEnabled() ? Color.LTGRAY : isPressed() ? Color.argb(160, Color.red(color), Color.green(color), Color.blue(color)) : color;
        paint.setColor(fill);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
