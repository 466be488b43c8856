/*
 * Integer identifiers for color resources, one public static final constant per name. Names run in
 * ascending text order and values rise with them. As compile-time constants, these values are
 * copied into every class that reads them, so a changed value takes effect in a caller only after
 * that caller is recompiled. The values are not contiguous, and numbers in the gaps have no name
 * in this table.
 */
package app.res.ids;

public final class ColorResourceIds {

	/**
	 * Lowest value in the table, 2131099648; the next four names take each following number up to
	 * 2131099652.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = 2131099648;

	/**
	 * Here and throughout this table, a name ending in _dark is directly followed by the same name
	 * ending in _light, valued exactly one higher, as 2131099648 and 2131099649 show.
	 */
	public static final int abc_background_cache_hint_selector_material_light = 2131099649;

	public static final int abc_btn_colored_borderless_text_material = 2131099650;

	public static final int abc_btn_colored_text_material = 2131099651;

	public static final int abc_color_highlight_material = 2131099652;

	/**
	 * Two values are skipped before this one: 2131099652 is followed by 2131099655, so 2131099653
	 * and 2131099654 have no name here.
	 */
	public static final int abc_hint_foreground_material_dark = 2131099655;

	public static final int abc_hint_foreground_material_light = 2131099656;

	public static final int abc_primary_text_disable_only_material_dark = 2131099657;

	public static final int abc_primary_text_disable_only_material_light = 2131099658;

	public static final int abc_primary_text_material_dark = 2131099659;

	public static final int abc_primary_text_material_light = 2131099660;

	/**
	 * The four search_url_text names take consecutive values from 2131099661 to 2131099664 in text
	 * order: the base name, then normal, pressed and selected.
	 */
	public static final int abc_search_url_text = 2131099661;

	public static final int abc_search_url_text_normal = 2131099662;

	public static final int abc_search_url_text_pressed = 2131099663;

	public static final int abc_search_url_text_selected = 2131099664;

	public static final int abc_secondary_text_material_dark = 2131099665;

	public static final int abc_secondary_text_material_light = 2131099666;

	/**
	 * The abc_tint names run unbroken from 2131099667 to 2131099672, and the table then jumps to
	 * 2131099674 for accent_material_dark.
	 */
	public static final int abc_tint_btn_checkable = 2131099667;

	public static final int abc_tint_default = 2131099668;

	public static final int abc_tint_edittext = 2131099669;

	public static final int abc_tint_seek_thumb = 2131099670;

	public static final int abc_tint_spinner = 2131099671;

	public static final int abc_tint_switch_track = 2131099672;

	public static final int accent_material_dark = 2131099674;

	public static final int accent_material_light = 2131099675;

	/**
	 * After accent_material_light at 2131099675, five numbers from 2131099676 to 2131099680 are
	 * skipped before this entry at 2131099681.
	 */
	public static final int background_floating_material_dark = 2131099681;

	public static final int background_floating_material_light = 2131099682;

	public static final int background_material_dark = 2131099683;

	public static final int background_material_light = 2131099684;

	/**
	 * The gap before this entry spans 2131099685 to 2131099689; the bright_foreground and button
	 * pairs then fill 2131099690 to 2131099697 without holes.
	 */
	public static final int bright_foreground_disabled_material_dark = 2131099690;

	public static final int bright_foreground_disabled_material_light = 2131099691;

	public static final int bright_foreground_inverse_material_dark = 2131099692;

	public static final int bright_foreground_inverse_material_light = 2131099693;

	public static final int bright_foreground_material_dark = 2131099694;

	public static final int bright_foreground_material_light = 2131099695;

	public static final int button_material_dark = 2131099696;

	public static final int button_material_light = 2131099697;

	/**
	 * The cardview names carry dark and light inside the name rather than as a suffix, yet still
	 * sit one apart at 2131099701 and 2131099702.
	 */
	public static final int cardview_dark_background = 2131099701;

	public static final int cardview_light_background = 2131099702;

	public static final int cardview_shadow_end_color = 2131099703;

	public static final int cardview_shadow_start_color = 2131099704;

	/**
	 * Closes a short run at 2131099705; the next value, 2131099725, leaves nineteen numbers
	 * unnamed.
	 */
	public static final int checkbox_themeable_attribute_color = 2131099705;

	public static final int design_bottom_navigation_shadow_color = 2131099725;

	public static final int design_box_stroke_color = 2131099726;

	/**
	 * The thirteen design_dark_default_color names fill 2131099727 to 2131099739. Their
	 * design_default_color counterparts follow in the same order thirteen values later, so primary
	 * is 2131099734 here and 2131099747 below.
	 */
	public static final int design_dark_default_color_background = 2131099727;

	public static final int design_dark_default_color_error = 2131099728;

	public static final int design_dark_default_color_on_background = 2131099729;

	public static final int design_dark_default_color_on_error = 2131099730;

	public static final int design_dark_default_color_on_primary = 2131099731;

	public static final int design_dark_default_color_on_secondary = 2131099732;

	public static final int design_dark_default_color_on_surface = 2131099733;

	public static final int design_dark_default_color_primary = 2131099734;

	public static final int design_dark_default_color_primary_dark = 2131099735;

	public static final int design_dark_default_color_primary_variant = 2131099736;

	public static final int design_dark_default_color_secondary = 2131099737;

	public static final int design_dark_default_color_secondary_variant = 2131099738;

	public static final int design_dark_default_color_surface = 2131099739;

	/**
	 * Starts the second thirteen-name block at 2131099740, exactly thirteen above
	 * design_dark_default_color_background at 2131099727.
	 */
	public static final int design_default_color_background = 2131099740;

	public static final int design_default_color_error = 2131099741;

	public static final int design_default_color_on_background = 2131099742;

	public static final int design_default_color_on_error = 2131099743;

	public static final int design_default_color_on_primary = 2131099744;

	public static final int design_default_color_on_secondary = 2131099745;

	public static final int design_default_color_on_surface = 2131099746;

	public static final int design_default_color_primary = 2131099747;

	public static final int design_default_color_primary_dark = 2131099748;

	public static final int design_default_color_primary_variant = 2131099749;

	public static final int design_default_color_secondary = 2131099750;

	public static final int design_default_color_secondary_variant = 2131099751;

	public static final int design_default_color_surface = 2131099752;

	/**
	 * Sorts after both design color blocks as text and belongs to neither, taking the next free
	 * value, 2131099753.
	 */
	public static final int design_error = 2131099753;

	/**
	 * The seven design_fab names take 2131099754 to 2131099760 with no gap: the three shadow names
	 * first, then the four stroke names.
	 */
	public static final int design_fab_shadow_end_color = 2131099754;

	public static final int design_fab_shadow_mid_color = 2131099755;

	public static final int design_fab_shadow_start_color = 2131099756;

	public static final int design_fab_stroke_end_inner_color = 2131099757;

	public static final int design_fab_stroke_end_outer_color = 2131099758;

	public static final int design_fab_stroke_top_inner_color = 2131099759;

	public static final int design_fab_stroke_top_outer_color = 2131099760;

	public static final int design_icon_tint = 2131099761;

	public static final int design_snackbar_background_color = 2131099762;

	/**
	 * The dim_foreground pairs occupy 2131099763 to 2131099766, directly after
	 * design_snackbar_background_color at 2131099762.
	 */
	public static final int dim_foreground_disabled_material_dark = 2131099763;

	public static final int dim_foreground_disabled_material_light = 2131099764;

	public static final int dim_foreground_material_dark = 2131099765;

	public static final int dim_foreground_material_light = 2131099766;

	/**
	 * Three values, 2131099767 to 2131099769, are skipped before this entry.
	 */
	public static final int error_color_material_dark = 2131099770;

	public static final int error_color_material_light = 2131099771;

	/**
	 * Sits at 2131099777 after a five-number gap from 2131099772 to 2131099776. The
	 * highlighted_text pair then follows after two more skipped values.
	 */
	public static final int foreground_material_dark = 2131099777;

	public static final int foreground_material_light = 2131099778;

	public static final int highlighted_text_material_dark = 2131099781;

	public static final int highlighted_text_material_light = 2131099782;

	/**
	 * Thirteen numbers, 2131099783 to 2131099795, are skipped before the material names, which
	 * then run unbroken up to 2131099823.
	 */
	public static final int material_blue_grey_800 = 2131099796;

	public static final int material_blue_grey_900 = 2131099797;

	public static final int material_blue_grey_950 = 2131099798;

	public static final int material_deep_teal_200 = 2131099799;

	public static final int material_deep_teal_500 = 2131099800;

	public static final int material_grey_100 = 2131099801;

	public static final int material_grey_300 = 2131099802;

	/**
	 * Order follows the name as text, not the shade number: material_grey_50 at 2131099803 comes
	 * after material_grey_300 at 2131099802, because '5' sorts after '3'.
	 */
	public static final int material_grey_50 = 2131099803;

	public static final int material_grey_600 = 2131099804;

	public static final int material_grey_800 = 2131099805;

	public static final int material_grey_850 = 2131099806;

	public static final int material_grey_900 = 2131099807;

	/**
	 * The three on_background, three on_primary and four on_surface names take 2131099808 to
	 * 2131099817 in that order.
	 */
	public static final int material_on_background_disabled = 2131099808;

	public static final int material_on_background_emphasis_high_type = 2131099809;

	public static final int material_on_background_emphasis_medium = 2131099810;

	public static final int material_on_primary_disabled = 2131099811;

	public static final int material_on_primary_emphasis_high_type = 2131099812;

	public static final int material_on_primary_emphasis_medium = 2131099813;

	public static final int material_on_surface_disabled = 2131099814;

	public static final int material_on_surface_emphasis_high_type = 2131099815;

	public static final int material_on_surface_emphasis_medium = 2131099816;

	public static final int material_on_surface_stroke = 2131099817;

	/**
	 * The six material_slider names fill 2131099818 to 2131099823, the last number before a
	 * nineteen-value gap.
	 */
	public static final int material_slider_active_tick_marks_color = 2131099818;

	public static final int material_slider_active_track_color = 2131099819;

	public static final int material_slider_halo_color = 2131099820;

	public static final int material_slider_inactive_tick_marks_color = 2131099821;

	public static final int material_slider_inactive_track_color = 2131099822;

	public static final int material_slider_thumb_color = 2131099823;

	/**
	 * The mtrl names begin at 2131099843 and all fifty-one run without holes to 2131099893.
	 */
	public static final int mtrl_bottom_nav_colored_item_tint = 2131099843;

	public static final int mtrl_bottom_nav_colored_ripple_color = 2131099844;

	public static final int mtrl_bottom_nav_item_tint = 2131099845;

	public static final int mtrl_bottom_nav_ripple_color = 2131099846;

	public static final int mtrl_btn_bg_color_selector = 2131099847;

	public static final int mtrl_btn_ripple_color = 2131099848;

	public static final int mtrl_btn_stroke_color_selector = 2131099849;

	public static final int mtrl_btn_text_btn_bg_color_selector = 2131099850;

	public static final int mtrl_btn_text_btn_ripple_color = 2131099851;

	public static final int mtrl_btn_text_color_disabled = 2131099852;

	public static final int mtrl_btn_text_color_selector = 2131099853;

	public static final int mtrl_btn_transparent_bg_color = 2131099854;

	public static final int mtrl_calendar_item_stroke_color = 2131099855;

	public static final int mtrl_calendar_selected_range = 2131099856;

	public static final int mtrl_card_view_foreground = 2131099857;

	public static final int mtrl_card_view_ripple = 2131099858;

	public static final int mtrl_chip_background_color = 2131099859;

	public static final int mtrl_chip_close_icon_tint = 2131099860;

	public static final int mtrl_chip_ripple_color = 2131099861;

	public static final int mtrl_chip_surface_color = 2131099862;

	public static final int mtrl_chip_text_color = 2131099863;

	public static final int mtrl_choice_chip_background_color = 2131099864;

	public static final int mtrl_choice_chip_ripple_color = 2131099865;

	public static final int mtrl_choice_chip_text_color = 2131099866;

	/**
	 * Sits between the chip and fab groups at 2131099867 because ordering is by the name as text.
	 */
	public static final int mtrl_error = 2131099867;

	public static final int mtrl_fab_bg_color_selector = 2131099868;

	public static final int mtrl_fab_icon_text_color_selector = 2131099869;

	public static final int mtrl_fab_ripple_color = 2131099870;

	public static final int mtrl_filled_background_color = 2131099871;

	public static final int mtrl_filled_icon_tint = 2131099872;

	public static final int mtrl_filled_stroke_color = 2131099873;

	public static final int mtrl_indicator_text_color = 2131099874;

	public static final int mtrl_navigation_item_background_color = 2131099875;

	public static final int mtrl_navigation_item_icon_tint = 2131099876;

	public static final int mtrl_navigation_item_text_color = 2131099877;

	public static final int mtrl_on_primary_text_btn_text_color_selector = 2131099878;

	public static final int mtrl_outlined_icon_tint = 2131099879;

	public static final int mtrl_outlined_stroke_color = 2131099880;

	public static final int mtrl_popupmenu_overlay_color = 2131099881;

	public static final int mtrl_scrim_color = 2131099882;

	public static final int mtrl_tabs_colored_ripple_color = 2131099883;

	public static final int mtrl_tabs_icon_color_selector = 2131099884;

	public static final int mtrl_tabs_icon_color_selector_colored = 2131099885;

	public static final int mtrl_tabs_legacy_text_color_selector = 2131099886;

	public static final int mtrl_tabs_ripple_color = 2131099887;

	public static final int mtrl_text_btn_text_color_selector = 2131099888;

	public static final int mtrl_textinput_default_box_stroke_color = 2131099889;

	public static final int mtrl_textinput_disabled_color = 2131099890;

	public static final int mtrl_textinput_filled_box_default_background_color = 2131099891;

	public static final int mtrl_textinput_focused_box_stroke_color = 2131099892;

	public static final int mtrl_textinput_hovered_box_stroke_color = 2131099893;

	/**
	 * This entry at 2131099895 and notification_icon_bg_color at 2131099897 are each preceded by
	 * one skipped value.
	 */
	public static final int notification_action_color_filter = 2131099895;

	public static final int notification_icon_bg_color = 2131099897;

	/**
	 * Six values, 2131099898 to 2131099903, are unnamed before this entry; the primary pairs then
	 * run to 2131099911.
	 */
	public static final int primary_dark_material_dark = 2131099904;

	public static final int primary_dark_material_light = 2131099905;

	public static final int primary_material_dark = 2131099906;

	public static final int primary_material_light = 2131099907;

	public static final int primary_text_default_material_dark = 2131099908;

	public static final int primary_text_default_material_light = 2131099909;

	public static final int primary_text_disabled_material_dark = 2131099910;

	public static final int primary_text_disabled_material_light = 2131099911;

	/**
	 * Followed by a one-value gap, 2131099913, before ripple_material_dark at 2131099914.
	 */
	public static final int radiobutton_themeable_attribute_color = 2131099912;

	public static final int ripple_material_dark = 2131099914;

	public static final int ripple_material_light = 2131099915;

	/**
	 * Eleven values, 2131099916 to 2131099926, are skipped before the secondary_text pairs.
	 */
	public static final int secondary_text_default_material_dark = 2131099927;

	public static final int secondary_text_default_material_light = 2131099928;

	public static final int secondary_text_disabled_material_dark = 2131099929;

	public static final int secondary_text_disabled_material_light = 2131099930;

	/**
	 * Ten values, 2131099931 to 2131099940, are skipped; the three switch_thumb pairs then fill
	 * 2131099941 to 2131099946.
	 */
	public static final int switch_thumb_disabled_material_dark = 2131099941;

	public static final int switch_thumb_disabled_material_light = 2131099942;

	public static final int switch_thumb_material_dark = 2131099943;

	public static final int switch_thumb_material_light = 2131099944;

	public static final int switch_thumb_normal_material_dark = 2131099945;

	public static final int switch_thumb_normal_material_light = 2131099946;

	/**
	 * The two test_mtrl_calendar_day names take 2131099949 and 2131099950 after two skipped
	 * values.
	 */
	public static final int test_mtrl_calendar_day = 2131099949;

	public static final int test_mtrl_calendar_day_selected = 2131099950;

	public static final int tooltip_background_dark = 2131099956;

	/**
	 * Highest value in the table, 2131099957, one above tooltip_background_dark; the gap before
	 * this pair spans 2131099951 to 2131099955.
	 */
	public static final int tooltip_background_light = 2131099957;
}
