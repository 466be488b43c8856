/*
 * Holds int constants keyed by view and tag name, declared in alphabetical order with values that
 * rise in that same order, so every value is distinct. Being compile-time constants, they are
 * copied into each class that reads them, and changing a value requires recompiling those readers.
 * Code that tells ids apart, for example in a switch, relies on that distinctness.
 */
package app.res2;

public final class ViewIds {

    /**
     * accessibility_action_clickable_span sorts before the numbered custom actions, so it takes
     * the value just below them.
     */
    public static final int accessibility_action_clickable_span = 2131361887;
    /**
     * The 32 custom action ids are consecutive but ordered by name as text: _0, _1, _10 through
     * _19, _2, _20 and so on. So accessibility_custom_action_2 is 2131361900 while _10 is
     * 2131361890, and adding an index to accessibility_custom_action_0 does not reach the matching
     * name.
     */
    public static final int accessibility_custom_action_0 = 2131361888;
    public static final int accessibility_custom_action_1 = 2131361889;
    public static final int accessibility_custom_action_10 = 2131361890;
    public static final int accessibility_custom_action_11 = 2131361891;
    public static final int accessibility_custom_action_12 = 2131361892;
    public static final int accessibility_custom_action_13 = 2131361893;
    public static final int accessibility_custom_action_14 = 2131361894;
    public static final int accessibility_custom_action_15 = 2131361895;
    public static final int accessibility_custom_action_16 = 2131361896;
    public static final int accessibility_custom_action_17 = 2131361897;
    public static final int accessibility_custom_action_18 = 2131361898;
    public static final int accessibility_custom_action_19 = 2131361899;
    /**
     * Here the sequence jumps from _19 to _2 because of the text ordering.
     */
    public static final int accessibility_custom_action_2 = 2131361900;
    public static final int accessibility_custom_action_20 = 2131361901;
    public static final int accessibility_custom_action_21 = 2131361902;
    public static final int accessibility_custom_action_22 = 2131361903;
    public static final int accessibility_custom_action_23 = 2131361904;
    public static final int accessibility_custom_action_24 = 2131361905;
    public static final int accessibility_custom_action_25 = 2131361906;
    public static final int accessibility_custom_action_26 = 2131361907;
    public static final int accessibility_custom_action_27 = 2131361908;
    public static final int accessibility_custom_action_28 = 2131361909;
    public static final int accessibility_custom_action_29 = 2131361910;
    public static final int accessibility_custom_action_3 = 2131361911;
    public static final int accessibility_custom_action_30 = 2131361912;
    public static final int accessibility_custom_action_31 = 2131361913;
    public static final int accessibility_custom_action_4 = 2131361914;
    public static final int accessibility_custom_action_5 = 2131361915;
    public static final int accessibility_custom_action_6 = 2131361916;
    public static final int accessibility_custom_action_7 = 2131361917;
    public static final int accessibility_custom_action_8 = 2131361918;
    public static final int accessibility_custom_action_9 = 2131361919;
    /**
     * From here on the values still rise, but with gaps, so neighbouring names are not always
     * adjacent numbers.
     */
    public static final int action_container = 2131361929;
    public static final int action_divider = 2131361931;
    public static final int action_image = 2131361945;
    public static final int action_text = 2131361953;
    public static final int actions = 2131361954;
    public static final int async = 2131361993;
    public static final int blocking = 2131362005;
    public static final int chronometer = 2131362038;
    public static final int dialog_button = 2131362106;
    public static final int forever = 2131362153;
    public static final int icon = 2131362175;
    public static final int icon_group = 2131362177;
    public static final int info = 2131362189;
    public static final int italic = 2131362195;
    /**
     * line1 and line3 are adjacent values, with no line2 between them.
     */
    public static final int line1 = 2131362209;
    public static final int line3 = 2131362210;
    public static final int normal = 2131362300;
    public static final int notification_background = 2131362303;
    public static final int notification_main_column = 2131362304;
    public static final int notification_main_column_container = 2131362305;
    public static final int right_icon = 2131362367;
    public static final int right_side = 2131362368;
    /**
     * The thirteen tag_ ids are consecutive, from 2131362490 to 2131362502.
     */
    public static final int tag_accessibility_actions = 2131362490;
    public static final int tag_accessibility_clickable_spans = 2131362491;
    public static final int tag_accessibility_heading = 2131362492;
    public static final int tag_accessibility_pane_title = 2131362493;
    public static final int tag_on_apply_window_listener = 2131362494;
    public static final int tag_on_receive_content_listener = 2131362495;
    public static final int tag_on_receive_content_mime_types = 2131362496;
    public static final int tag_screen_reader_focusable = 2131362497;
    public static final int tag_state_description = 2131362498;
    public static final int tag_transition_group = 2131362499;
    public static final int tag_unhandled_key_event_manager = 2131362500;
    public static final int tag_unhandled_key_listeners = 2131362501;
    public static final int tag_window_insets_animation_callback = 2131362502;
    /**
     * text and text2 are adjacent values, as are time and title at the end.
     */
    public static final int text = 2131362511;
    public static final int text2 = 2131362512;
    public static final int time = 2131362534;
    public static final int title = 2131362535;
}
