/*
 * Lists layout resource ids, all with notification_ names, as int constants in name order; the
 * fifteen values run from 0x7f09002d to 0x7f09003b with no gap.
 */
package app.res.misc;

public final class LayoutRes {
  public static final int notification_action = 0x7f09002d;
  public static final int notification_action_tombstone = 0x7f09002e;
  /**
   * Seven of these fields take their value in the static block, so unlike the others they are not
   * compile-time constants and cannot be switch case labels.
   */
  public static final int notification_media_action;
  public static final int notification_media_cancel_action = 0x7f090030;
  public static final int notification_template_big_media;
  public static final int notification_template_big_media_custom;
  public static final int notification_template_big_media_narrow;
  public static final int notification_template_big_media_narrow_custom;
  public static final int notification_template_custom_big = 0x7f090035;
  public static final int notification_template_icon_group = 0x7f090036;
  public static final int notification_template_lines_media = 0x7f090037;
  public static final int notification_template_media;
  public static final int notification_template_media_custom;
  public static final int notification_template_part_chronometer = 0x7f09003a;
  public static final int notification_template_part_time = 0x7f09003b;

  static {
    // The values set here still fit the name order: 0x7f09002f falls between
    // notification_action_tombstone and notification_media_cancel_action.
    notification_media_action = 0x7f09002f;
    notification_template_big_media = 0x7f090031;
    notification_template_big_media_custom = 0x7f090032;
    notification_template_big_media_narrow = 0x7f090033;
    notification_template_big_media_narrow_custom = 0x7f090034;
    notification_template_media = 0x7f090038;
    notification_template_media_custom = 0x7f090039;
  }
}
