/*
 * Two dimension resource ids; the first one is set in the static block.
 */
package app.res.misc;

public final class DimenRes {
  public static final int cancel_button_image_alpha;
  public static final int status_bar_notification_info_maxnum = 0x7f080001;

  static {
    cancel_button_image_alpha = 0x7f080000;
  }
}
