/*
 * Fixed integer resource IDs for card view attributes. All but cardViewStyle are compile-time
 * constants that javac copies into callers. cardViewStyle is set in the static block, so it is
 * read from this class at run time.
 */
package cardview.res;

public final class CardViewAttrIds {
    public static final int cardBackgroundColor = 2130968698;

    public static final int cardCornerRadius = 2130968699;

    public static final int cardElevation = 2130968700;

    public static final int cardMaxElevation = 2130968702;

    public static final int cardPreventCornerOverlap = 2130968703;

    public static final int cardUseCompatPadding = 2130968704;

    public static final int cardViewStyle;

    public static final int contentPadding = 2130968835;

    public static final int contentPaddingBottom = 2130968836;

    public static final int contentPaddingLeft = 2130968837;

    public static final int contentPaddingRight = 2130968838;

    public static final int contentPaddingTop = 2130968839;

    static {
        cardViewStyle = 2130968705;
    }
}
