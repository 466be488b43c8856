package resources;

import de.telekom.protectmobile.R;

/**
 * The RippleBackground attributes: the array to read them with and each one's index in it.
 */
public final class Styleable {
    public static final int[] RippleBackground = R.styleable.RippleBackground;
    public static final int RippleBackground_rb_color = R.styleable.RippleBackground_rb_color;
    public static final int RippleBackground_rb_strokeWidth = R.styleable.RippleBackground_rb_strokeWidth;
    public static final int RippleBackground_rb_radius = R.styleable.RippleBackground_rb_radius;
    public static final int RippleBackground_rb_duration = R.styleable.RippleBackground_rb_duration;
    public static final int RippleBackground_rb_rippleAmount = R.styleable.RippleBackground_rb_rippleAmount;
    public static final int RippleBackground_rb_scale = R.styleable.RippleBackground_rb_scale;
    public static final int RippleBackground_rb_type = R.styleable.RippleBackground_rb_type;

    private Styleable() {
    }
}
