package inapp;

/** InApp resource Ids */
public final class ResourceIds {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;
  public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
  /** Resource id of the landscape flag */
  public static final int moeIsLand;
  /** Resource id of the tablet flag */
  public static final int moeIsTablet;

  static {
    // Assigned here instead of inline, so these two are not compile-time constants and callers
    // read them at runtime.
    moeIsLand = 0x7f05000f;
    moeIsTablet = 0x7f050010;
  }
}
