/*
 * Integer resource identifiers, one public static final constant per name, ordered by name as text
 * with values rising alongside. Readers inline these values at compile time.
 */
package app.res.ids;

public final class MotionResourceIds {

    /**
     * The three design names take 2130837504 to 2130837506. Nine values, 2130837507 to 2130837515,
     * are then skipped before the twelve mtrl names, which run unbroken to 2130837527.
     */
    public static final int design_appbar_state_list_animator = 2130837504;

    public static final int design_fab_hide_motion_spec = 2130837505;

    public static final int design_fab_show_motion_spec = 2130837506;

    public static final int mtrl_btn_state_list_anim = 2130837516;

    public static final int mtrl_btn_unelevated_state_list_anim = 2130837517;

    public static final int mtrl_card_state_list_anim = 2130837518;

    public static final int mtrl_chip_state_list_anim = 2130837519;

    public static final int mtrl_extended_fab_change_size_motion_spec = 2130837520;

    public static final int mtrl_extended_fab_hide_motion_spec = 2130837521;

    public static final int mtrl_extended_fab_show_motion_spec = 2130837522;

    public static final int mtrl_extended_fab_state_list_animator = 2130837523;

    public static final int mtrl_fab_hide_motion_spec = 2130837524;

    public static final int mtrl_fab_show_motion_spec = 2130837525;

    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837526;

    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837527;
}
