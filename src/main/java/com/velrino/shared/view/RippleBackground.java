/*
 * Draws a set of circles that grow and fade in staggered, endlessly repeating waves, centered in
 * this layout. The constructor reads the styled attributes and builds one shared Paint. It then
 * adds one child circle view per ripple and wires three animators per circle (X scale, Y scale,
 * alpha) into a single AnimatorSet. startRipple reveals the circles and starts the set, stopRipple
 * ends it, and a running flag makes repeated calls harmless. Every circle draws with the Paint and
 * stroke width held by the outer class, so setColor only recolors that Paint and invalidates the
 * circles.
 */
package com.velrino.shared.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import resources.Styleable;

public class RippleBackground extends RelativeLayout {
    private static final int DEFAULT_DURATION_TIME = 3000;
    private static final float DEFAULT_SCALE = 6.0f;
    private static final int DEFAULT_FILL_TYPE = 0;
    /**
     * Shared by every circle view, so a change here shows on all circles at their next draw.
     */
    private final Paint paint;
    /**
     * Zero for the fill type, otherwise the outline width in pixels; it both enlarges each
     * circle's layout size and shrinks its drawn radius.
     */
    private final float strokeWidth;
    private final AnimatorSet animatorSet;
    private final ArrayList<RippleCircleView> circles = new ArrayList<>();

    /**
     * Lets startRipple and stopRipple ignore repeated calls instead of restarting or re-ending the
     * animator set.
     */
    private boolean running = false;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor no attributes are read and no circles are added; the final fields
        // must still be assigned before returning, so they get 0 and null.
        if(isInEditMode()){
            strokeWidth = 0;
            animatorSet = null;
            paint = null;
            return;
        }

        // new RippleBackground(context) passes null here, so outside edit mode that constructor
        // always throws.
        if (attrs == null) {
            throw new IllegalArgumentException("Attributes should be provided to this view");
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.RippleBackground);

        int rippleColor = typedArray.getColor(Styleable.RippleBackground_rb_color, getResources().getColor(android.R.color.white));
        float rippleRadius = typedArray.getDimension(Styleable.RippleBackground_rb_radius, 64.0f);
        int rippleDurationTime = typedArray.getInt(Styleable.RippleBackground_rb_duration, DEFAULT_DURATION_TIME);
        final int rippleAmount = typedArray.getInt(Styleable.RippleBackground_rb_rippleAmount, 6);
        float rippleScale = typedArray.getFloat(Styleable.RippleBackground_rb_scale, DEFAULT_SCALE);
        int rippleType = typedArray.getInt(Styleable.RippleBackground_rb_type, DEFAULT_FILL_TYPE);
        // Type 0 fills the circles and needs no stroke; any other value draws outlines using
        // rb_strokeWidth, which defaults to 2 pixels.
        if (rippleType == 0) {
            strokeWidth = 0;
        } else {
            strokeWidth = typedArray.getDimension(Styleable.RippleBackground_rb_strokeWidth, 2.0f);
        }
        typedArray.recycle();

        // Integer division spreads the start times over one cycle: with the defaults, 3000 / 6 =
        // 500 ms, so the circles start at 0, 500, ..., 2500 ms.
        final int rippleDelay = rippleDurationTime / rippleAmount;
        paint = createPaint(rippleType, rippleColor);
        // Each circle view is a square of twice the radius plus stroke, so the outline is not
        // clipped; radius 64 and stroke 2 give 132 px. All circles share these centered params.
        final LayoutParams rippleParams = new LayoutParams((int) (2 * (rippleRadius + strokeWidth)), (int) (2 * (rippleRadius + strokeWidth)));
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ArrayList<Animator> animatorList = new ArrayList();
        for (int i = 0; i < rippleAmount; i++) {
            final RippleCircleView rippleView = new RippleCircleView(getContext());
            addView(rippleView, rippleParams);
            circles.add(rippleView);
            final long delay = i * rippleDelay;
            // Each circle scales from 1 to rippleScale on both axes while its alpha falls from 1
            // to 0, with the same delay and duration so the three stay in step.
            animatorList.add(createScaleAnimator(rippleView, "ScaleX", delay, rippleDurationTime, 1.0f, rippleScale));
            animatorList.add(createScaleAnimator(rippleView, "ScaleY", delay, rippleDurationTime, 1.0f, rippleScale));
            animatorList.add(createScaleAnimator(rippleView, "Alpha", delay, rippleDurationTime, 1.0f, 0f));
        }
        animatorSet.playTogether(animatorList);
    }

    private static ObjectAnimator createScaleAnimator(RippleCircleView rippleView, String animationProperty, long delay, long rippleDurationTime, float... values) {
        final ObjectAnimator rScaleXAnimator = ObjectAnimator.ofFloat(rippleView, animationProperty, values);
        // RESTART jumps back to the start values on each repeat, and the start delay applies only
        // before the first cycle, so the staggering set by the index carries across repeats.
        rScaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rScaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rScaleXAnimator.setStartDelay(delay);
        rScaleXAnimator.setDuration(rippleDurationTime);
        return rScaleXAnimator;
    }

    private static Paint createPaint(int rippleType, int rippleColor) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(rippleType == DEFAULT_FILL_TYPE ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(rippleColor);
        return paint;
    }

    public boolean isRunning() {
        return running;
    }


    public void startRipple() {
        // Circles are created INVISIBLE, so they are shown here before the animation begins.
        if (!isRunning()){
            for (RippleCircleView view : circles){
                view.setVisibility(VISIBLE);
            }
            animatorSet.start();
            running = true;
        }
    }

    public void stopRipple() {
        if (isRunning()){
            // Circle visibility is not changed when stopping.
            animatorSet.end();
            running = false;
        }
    }

    public void setColor(int color){
        // One Paint serves all circles, so changing it once and invalidating each circle redraws
        // them all in the new color.
        paint.setColor(color);
        for (RippleCircleView view : circles){
            view.invalidate();
        }
    }

    /**
     * It's an animation view, used to draw a single circle.
     * One ripple contains animated circulars.
     */
    private class RippleCircleView extends View {

        public RippleCircleView(Context context) {
            super(context);
            this.setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            // Halves the smaller side with integer division. For a 132 px square the center is
            // (66, 66), and with a stroke of 2 the drawn radius is 66 - 2 = 64, which keeps the
            // outline inside the view.
            int radius = Math.min(width, height) / 2;
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }
}
