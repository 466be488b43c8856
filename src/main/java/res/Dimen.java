/*
 * Fixed int identifiers for named dimension values. As static final compile-time constants, they
 * are inlined into every class that reads them, so a changed value takes effect only after those
 * callers are recompiled.
 */
package res;

public final class Dimen
{

	/**
	 * Entries prefixed compat_ group the button, control and notification-icon sizes listed
	 * together here.
	 */
	public static final int	compat_button_inset_horizontal_material		= 2131165281;
	public static final int	compat_button_inset_vertical_material		= 2131165282;
	public static final int	compat_button_padding_horizontal_material	= 2131165283;
	public static final int	compat_button_padding_vertical_material		= 2131165284;
	public static final int	compat_control_corner_material				= 2131165285;
	public static final int	compat_notification_large_icon_max_height	= 2131165286;
	public static final int	compat_notification_large_icon_max_width	= 2131165287;
	/**
	 * A single drawer-related entry sits between the compat_ and notification_ groups.
	 */
	public static final int	def_drawer_elevation						= 2131165295;
	/**
	 * From here on, every entry begins with notification_. Each constant is only an identifier to
	 * look up, not a size in itself.
	 */
	public static final int	notification_action_icon_size				= 2131165584;
	public static final int	notification_action_text_size				= 2131165585;
	public static final int	notification_big_circle_margin				= 2131165586;
	public static final int	notification_content_margin_start			= 2131165587;
	public static final int	notification_large_icon_height				= 2131165588;
	public static final int	notification_large_icon_width				= 2131165589;
	public static final int	notification_main_column_padding_top		= 2131165590;
	public static final int	notification_media_narrow_margin			= 2131165591;
	public static final int	notification_right_icon_size				= 2131165592;
	public static final int	notification_right_side_padding_top			= 2131165593;
	public static final int	notification_small_icon_background_padding	= 2131165594;
	public static final int	notification_small_icon_size_as_large		= 2131165595;
	public static final int	notification_subtext_size					= 2131165596;
	public static final int	notification_top_pad						= 2131165597;
	public static final int	notification_top_pad_large_text				= 2131165598;

}
