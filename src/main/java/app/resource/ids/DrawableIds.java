/*
 * Integer identifiers for drawable resources, used to refer to those drawables from code.
 */
package app.resource.ids;

public final class DrawableIds {


  /**
   * Fields are static final int constants, so the compiler inlines their values into code that
   * reads them; a changed value only takes effect once that code is recompiled.
   */
  public static final int abc_vector_test = 2131230805;
  public static final int notification_action_background = 2131231206;
  public static final int notification_bg = 2131231207;
  public static final int notification_bg_low = 2131231208;
  public static final int notification_bg_low_normal = 2131231209;
  public static final int notification_bg_low_pressed = 2131231210;
  public static final int notification_bg_normal = 2131231211;
  public static final int notification_bg_normal_pressed = 2131231212;
  public static final int notification_icon_background = 2131231214;
  public static final int notification_template_icon_bg = 2131231215;
  public static final int notification_template_icon_low_bg = 2131231216;
  public static final int notification_tile_bg = 2131231217;
  public static final int notify_panel_notification_icon_bg = 2131231218;
}
