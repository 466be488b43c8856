/*
 * Card view dimension IDs. The one set in the static block is read at run time, not inlined.
 */
package cardview.res;

public final class CardViewDimenIds {
    public static final int cardview_compat_inset_shadow;

    public static final int cardview_default_elevation = 2131165274;

    public static final int cardview_default_radius = 2131165275;

    static {
        cardview_compat_inset_shadow = 2131165273;
    }
}
