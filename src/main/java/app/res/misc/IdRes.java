/*
 * Lists view id resource constants in name order, with rising values. The values leave gaps, for
 * example actions at 0x7f07000d followed by async at 0x7f070019, so neighbouring names are not
 * always one apart.
 */
package app.res.misc;

public final class IdRes {
  /**
   * Five fields here are declared without a value and set in the static block. They are therefore
   * not compile-time constants, so they cannot serve as switch case labels and are read from the
   * class rather than inlined.
   */
  public static final int action0;
  public static final int action_container = 0x7f070008;
  public static final int action_divider = 0x7f070009;
  public static final int action_image = 0x7f07000a;
  public static final int action_text = 0x7f07000b;
  public static final int actions = 0x7f07000d;
  public static final int async = 0x7f070019;
  public static final int blocking = 0x7f07001f;
  public static final int cancel_action;
  public static final int chronometer = 0x7f070054;
  public static final int end_padder;
  public static final int forever = 0x7f0700b0;
  public static final int icon = 0x7f0700b6;
  public static final int icon_group = 0x7f0700b7;
  public static final int info = 0x7f0700bc;
  public static final int italic = 0x7f0700bd;
  public static final int line1 = 0x7f0700e2;
  public static final int line3 = 0x7f0700e3;
  public static final int media_actions;
  public static final int normal = 0x7f0700fc;
  public static final int notification_background = 0x7f0700fd;
  public static final int notification_main_column = 0x7f0700fe;
  public static final int notification_main_column_container = 0x7f0700ff;
  public static final int right_icon = 0x7f070112;
  public static final int right_side = 0x7f070113;
  public static final int status_bar_latest_event_content;
  public static final int tag_transition_group = 0x7f07013f;
  public static final int tag_unhandled_key_event_manager = 0x7f070140;
  public static final int tag_unhandled_key_listeners = 0x7f070141;
  public static final int text = 0x7f070142;
  public static final int text2 = 0x7f070143;
  public static final int time = 0x7f07014c;
  public static final int title = 0x7f07014d;

  static {
    // Java requires each of the five blank finals to be assigned exactly once here; without that
    // assignment the class does not compile.
    action0 = 0x7f070007;
    cancel_action = 0x7f07004a;
    end_padder = 0x7f070086;
    media_actions = 0x7f0700ee;
    status_bar_latest_event_content = 0x7f070138;
  }
}
