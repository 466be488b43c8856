/*
 * Forwards touches that land outside a dialog's content to the dialog itself. On each touch, the
 * content bounds are worked out from the inset rect and the content view's position. Touches
 * inside those bounds are left to normal handling. Touches outside are copied and rewritten so the
 * dialog's own outside-touch handling sees them, then passed to Dialog.onTouchEvent.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {

    private final int topInset;
    private final int leftInset;
    private final Dialog dialog;
    private final int touchSlop;

    public OutsideTouchListener(final Dialog dialog, final Rect rect) {
        this.dialog = dialog;
        leftInset = rect.left;
        topInset = rect.top;
        // Read once here; it is used below to push rewritten events past the slop margin.
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, final MotionEvent event) {
        View contentView = view.findViewById(android.R.id.content);

        // The content view's position is relative to its parent, so the inset is added to compare
        // with the event coordinates. For example, inset left 16 and content left 4 with width 300
        // give a horizontal span of 20 to 320.
        int windowLeft = (int) (leftInset + contentView.getLeft());
        int windowRight = windowLeft + contentView.getWidth();
        int windowTop = (int) (topInset + contentView.getTop());
        int windowBottom = windowTop + contentView.getHeight();

        RectF windowRectF = new RectF(windowLeft, windowTop, windowRight, windowBottom);

        if (windowRectF.contains(event.getX(), event.getY())) {
            // Returning false leaves inside touches to the normal view handling.
            return false;
        }

        // The event is copied so the action and location can be changed without altering the event
        // the caller still owns.
        MotionEvent eventClone = MotionEvent.obtain(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // On Android P and later, down and move events outside the content are forwarded with
            // their action unchanged.
            eventClone.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Below Android P, report the event as a down event placed outside the dialog's bounds
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            eventClone.setAction(MotionEvent.ACTION_DOWN);
            // With a slop of 8, the event is placed at (-9, -9), just past the slop margin on both
            // axes.
            eventClone.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        view.performClick();

        return dialog.onTouchEvent(eventClone);
    }
}
