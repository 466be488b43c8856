/*
 * Card view style IDs. CardView, set in the static block, is read at run time, not inlined.
 */
package cardview.res;

public final class CardViewStyleIds {
    public static final int Base_CardView = 2132017170;

    public static final int CardView;

    public static final int CardView_Dark = 2132017383;

    public static final int CardView_Light = 2132017384;

    static {
        CardView = 2132017382;
    }
}
