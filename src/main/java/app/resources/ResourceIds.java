/*
 * Holds a flat set of named int identifiers, one public static field per name, with no methods or
 * instance state. Other code reads these fields wherever an int id is expected. Every field except
 * dataBinding is a compile-time constant.
 */
package app.resources;

public final class ResourceIds {

    /**
     * The values rise in the same order as the field names sorted as strings. Code that relies on
     * an id keeping its value must change the name and value together.
     */
    public static final int accessibility_action_clickable_span = 0x7F0A005F;
    public static final int accessibility_custom_action_0 = 0x7F0A0060;
    public static final int accessibility_custom_action_1 = 0x7F0A0061;
    /**
     * Names sort as text, not as numbers. So accessibility_custom_action_10 comes right after _1
     * and takes 0x7F0A0062, one above _1's 0x7F0A0061, and _2 lands at 0x7F0A006C after _19.
     */
    public static final int accessibility_custom_action_10 = 0x7F0A0062;
    public static final int accessibility_custom_action_11 = 0x7F0A0063;
    public static final int accessibility_custom_action_12 = 0x7F0A0064;
    public static final int accessibility_custom_action_13 = 0x7F0A0065;
    public static final int accessibility_custom_action_14 = 0x7F0A0066;
    public static final int accessibility_custom_action_15 = 0x7F0A0067;
    public static final int accessibility_custom_action_16 = 0x7F0A0068;
    public static final int accessibility_custom_action_17 = 0x7F0A0069;
    public static final int accessibility_custom_action_18 = 0x7F0A006A;
    public static final int accessibility_custom_action_19 = 0x7F0A006B;
    /**
     * The 32 custom-action ids run without a gap from 0x7F0A0060 to 0x7F0A007F. The suffix does
     * not give an id's offset: _2 is at offset 12 from _0, not 2.
     */
    public static final int accessibility_custom_action_2 = 0x7F0A006C;
    public static final int accessibility_custom_action_20 = 0x7F0A006D;
    public static final int accessibility_custom_action_21 = 0x7F0A006E;
    public static final int accessibility_custom_action_22 = 0x7F0A006F;
    public static final int accessibility_custom_action_23 = 0x7F0A0070;
    public static final int accessibility_custom_action_24 = 0x7F0A0071;
    public static final int accessibility_custom_action_25 = 0x7F0A0072;
    public static final int accessibility_custom_action_26 = 0x7F0A0073;
    public static final int accessibility_custom_action_27 = 0x7F0A0074;
    public static final int accessibility_custom_action_28 = 0x7F0A0075;
    public static final int accessibility_custom_action_29 = 0x7F0A0076;
    public static final int accessibility_custom_action_3 = 0x7F0A0077;
    public static final int accessibility_custom_action_30 = 0x7F0A0078;
    public static final int accessibility_custom_action_31 = 0x7F0A0079;
    public static final int accessibility_custom_action_4 = 0x7F0A007A;
    public static final int accessibility_custom_action_5 = 0x7F0A007B;
    public static final int accessibility_custom_action_6 = 0x7F0A007C;
    public static final int accessibility_custom_action_7 = 0x7F0A007D;
    public static final int accessibility_custom_action_8 = 0x7F0A007E;
    public static final int accessibility_custom_action_9 = 0x7F0A007F;
    /**
     * The values are not contiguous across the class. This id follows _9's 0x7F0A007F with a gap
     * of ten, so no id can be computed from another by adding a fixed step.
     */
    public static final int action_container = 0x7F0A0089;
    public static final int action_divider = 0x7F0A008B;
    public static final int action_image = 0x7F0A0099;
    public static final int action_text = 0x7F0A00A1;
    public static final int actions = 0x7F0A00A2;
    public static final int async = 0x7F0A00C9;
    public static final int blocking = 0x7F0A00D5;
    public static final int bottom = 0x7F0A00D6;
    public static final int chronometer = 0x7F0A00F6;
    /**
     * This is a blank final with no initializer, so it is not a compile-time constant. Readers get
     * its value at class initialization instead of having it inlined, and it cannot be used as a
     * switch case label.
     */
    public static final int dataBinding;
    public static final int dialog_button = 0x7F0A013A;
    public static final int end = 0x7F0A0148;
    public static final int forever = 0x7F0A0169;
    public static final int fragment_container_view_tag = 0x7F0A016A;
    public static final int icon = 0x7F0A017F;
    public static final int icon_group = 0x7F0A0181;
    public static final int info = 0x7F0A018D;
    public static final int italic = 0x7F0A0193;
    public static final int left = 0x7F0A019B;
    public static final int line1 = 0x7F0A01A1;
    public static final int line3 = 0x7F0A01A2;
    public static final int none = 0x7F0A01FB;
    public static final int normal = 0x7F0A01FC;
    public static final int notification_background = 0x7F0A01FF;
    public static final int notification_main_column = 0x7F0A0200;
    public static final int notification_main_column_container = 0x7F0A0201;
    public static final int right = 0x7F0A023D;
    public static final int right_icon = 0x7F0A023F;
    public static final int right_side = 0x7F0A0240;
    public static final int start = 0x7F0A0293;
    public static final int tag_accessibility_actions = 0x7F0A02BA;
    public static final int tag_accessibility_clickable_spans = 0x7F0A02BB;
    public static final int tag_accessibility_heading = 0x7F0A02BC;
    public static final int tag_accessibility_pane_title = 0x7F0A02BD;
    public static final int tag_screen_reader_focusable = 0x7F0A02C1;
    public static final int tag_transition_group = 0x7F0A02C3;
    public static final int tag_unhandled_key_event_manager = 0x7F0A02C4;
    public static final int tag_unhandled_key_listeners = 0x7F0A02C5;
    public static final int text = 0x7F0A02CF;
    public static final int text2 = 0x7F0A02D0;
    public static final int time = 0x7F0A02E6;
    public static final int title = 0x7F0A02E7;
    public static final int top = 0x7F0A02EF;
    public static final int visible_removing_fragment_view_tag = 0x7F0A0316;

    static {
        // This static block is the only assignment dataBinding receives. Java requires a blank
        // static final to be assigned exactly once here, and removing this line would fail
        // compilation.
        dataBinding = 0x7F0A011D;
    }
}
