/*
 * Lists color resource ids as int constants in name order, with rising values that leave gaps.
 */
package app.res.misc;

public final class ColorRes {
  public static final int notification_action_color_filter = 0x7f040018;
  public static final int notification_icon_bg_color = 0x7f040019;
  /**
   * Assigned in the static block, so unlike its neighbours it is not a compile-time constant.
   */
  public static final int notification_material_background_media_default_color;
  public static final int primary_text_default_material_dark = 0x7f04001c;
  public static final int ripple_material_light = 0x7f040022;
  public static final int secondary_text_default_material_dark = 0x7f040029;
  public static final int secondary_text_default_material_light = 0x7f04002a;

  static {
    notification_material_background_media_default_color = 0x7f04001a;
  }
}
