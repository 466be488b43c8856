/*
 * Holds fixed integer resource identifiers as public static constants, grouped by name: the four
 * sides, packed/percent/spread variants, parent and wrap, gone and invisible, and start and end.
 */
package app.ids;

public final class ResourceIds {

    /**
     * Private so that no instance can be made.
     */
    private ResourceIds() {
    }

    public static final int left = 2131362203;
    public static final int right = 2131362365;
    public static final int top = 2131362543;
    public static final int bottom = 2131362006;

    public static final int packed = 2131362314;
    public static final int percent = 2131362327;
    public static final int spread = 2131362445;
    public static final int spread_inside = 2131362446;

    public static final int parent = 2131362318;
    public static final int wrap = 2131362595;

    public static final int gone = 2131362161;
    public static final int invisible = 2131362194;

    public static final int start = 2131362451;
    public static final int end = 2131362120;
}
