/*
 * Lists drawable resource ids as int constants, ordered by name. The values run from 0x7f060000 to
 * 0x7f060108 with no gap, each one above the entry before it, so an entry's place in the name
 * order alone sets its value. Numbered families such as ant_aisu, busy_icon, charging,
 * charging_anim_start and dump_energy sort as text, not as numbers, so none of them can be stepped
 * through by adding to a base id.
 */
package app.res.drawable;

/**
 * Holds only static final ints with constant initializers, so they are compile-time constants and
 * their numbers are inlined into any code that uses them.
 */
public final class DrawableRes {
  /**
   * First entry and lowest value; every later entry equals this value plus its position in the
   * list.
   */
  public static final int action_connect_status = 0x7f060000;
  public static final int action_power_switch = 0x7f060001;
  public static final int adapter_connect = 0x7f060002;
  public static final int adapter_disconnect = 0x7f060003;
  /**
   * These five adpter_ entries follow adapter_connect and adapter_disconnect because at the third
   * letter a sorts before p.
   */
  public static final int adpter_about = 0x7f060004;
  public static final int adpter_battery_status = 0x7f060005;
  public static final int adpter_temp = 0x7f060006;
  public static final int adpter_voltage = 0x7f060007;
  public static final int adpter_warning = 0x7f060008;
  public static final int aisu_interface = 0x7f060009;
  /**
   * Each _off entry sits one below its _on partner, since off sorts before on; the same holds for
   * common, date, more, other, power, query, scan_barcode and set.
   */
  public static final int alarm_off = 0x7f06000a;
  public static final int alarm_on = 0x7f06000b;
  public static final int alarm_row_no_shaper_bg = 0x7f06000c;
  public static final int alarm_row_shape_bg = 0x7f06000d;
  public static final int alarm_shape_bg = 0x7f06000e;
  /**
   * Sixty-one ant_aisu entries numbered 0 to 60 follow in text order: ant_aisu0 is 0x7f06000f,
   * ant_aisu1 is 0x7f060010 and ant_aisu10 is 0x7f060011, so ant_aisu0 plus 2 lands on ant_aisu10,
   * not ant_aisu2.
   */
  public static final int ant_aisu0 = 0x7f06000f;
  public static final int ant_aisu1 = 0x7f060010;
  public static final int ant_aisu10 = 0x7f060011;
  public static final int ant_aisu11 = 0x7f060012;
  public static final int ant_aisu12 = 0x7f060013;
  public static final int ant_aisu13 = 0x7f060014;
  public static final int ant_aisu14 = 0x7f060015;
  public static final int ant_aisu15 = 0x7f060016;
  public static final int ant_aisu16 = 0x7f060017;
  public static final int ant_aisu17 = 0x7f060018;
  public static final int ant_aisu18 = 0x7f060019;
  public static final int ant_aisu19 = 0x7f06001a;
  /**
   * ant_aisu2 is 0x7f06001b, eleven above ant_aisu1, because ant_aisu10 to ant_aisu19 sort between
   * them.
   */
  public static final int ant_aisu2 = 0x7f06001b;
  public static final int ant_aisu20 = 0x7f06001c;
  public static final int ant_aisu21 = 0x7f06001d;
  public static final int ant_aisu22 = 0x7f06001e;
  public static final int ant_aisu23 = 0x7f06001f;
  public static final int ant_aisu24 = 0x7f060020;
  public static final int ant_aisu25 = 0x7f060021;
  public static final int ant_aisu26 = 0x7f060022;
  public static final int ant_aisu27 = 0x7f060023;
  public static final int ant_aisu28 = 0x7f060024;
  public static final int ant_aisu29 = 0x7f060025;
  public static final int ant_aisu3 = 0x7f060026;
  public static final int ant_aisu30 = 0x7f060027;
  public static final int ant_aisu31 = 0x7f060028;
  public static final int ant_aisu32 = 0x7f060029;
  public static final int ant_aisu33 = 0x7f06002a;
  public static final int ant_aisu34 = 0x7f06002b;
  public static final int ant_aisu35 = 0x7f06002c;
  public static final int ant_aisu36 = 0x7f06002d;
  public static final int ant_aisu37 = 0x7f06002e;
  public static final int ant_aisu38 = 0x7f06002f;
  public static final int ant_aisu39 = 0x7f060030;
  public static final int ant_aisu4 = 0x7f060031;
  public static final int ant_aisu40 = 0x7f060032;
  public static final int ant_aisu41 = 0x7f060033;
  public static final int ant_aisu42 = 0x7f060034;
  public static final int ant_aisu43 = 0x7f060035;
  public static final int ant_aisu44 = 0x7f060036;
  public static final int ant_aisu45 = 0x7f060037;
  public static final int ant_aisu46 = 0x7f060038;
  public static final int ant_aisu47 = 0x7f060039;
  public static final int ant_aisu48 = 0x7f06003a;
  public static final int ant_aisu49 = 0x7f06003b;
  public static final int ant_aisu5 = 0x7f06003c;
  public static final int ant_aisu50 = 0x7f06003d;
  public static final int ant_aisu51 = 0x7f06003e;
  public static final int ant_aisu52 = 0x7f06003f;
  public static final int ant_aisu53 = 0x7f060040;
  public static final int ant_aisu54 = 0x7f060041;
  public static final int ant_aisu55 = 0x7f060042;
  public static final int ant_aisu56 = 0x7f060043;
  public static final int ant_aisu57 = 0x7f060044;
  public static final int ant_aisu58 = 0x7f060045;
  public static final int ant_aisu59 = 0x7f060046;
  public static final int ant_aisu6 = 0x7f060047;
  public static final int ant_aisu60 = 0x7f060048;
  public static final int ant_aisu7 = 0x7f060049;
  public static final int ant_aisu8 = 0x7f06004a;
  public static final int ant_aisu9 = 0x7f06004b;
  /**
   * The two _z entries come after every digit-suffixed ant_aisu name because an underscore sorts
   * after the digits.
   */
  public static final int ant_aisu_z1 = 0x7f06004c;
  public static final int ant_aisu_z2 = 0x7f06004d;
  public static final int back = 0x7f06004e;
  public static final int background_compass = 0x7f06004f;
  public static final int bg_aisu = 0x7f060050;
  public static final int bottom_combiner = 0x7f060051;
  /**
   * The btn_ entries keep the same text order, so each _top base name comes just before its
   * _normal and _pressed variants where those exist.
   */
  public static final int btn_advance_top = 0x7f060052;
  public static final int btn_alarm_top = 0x7f060053;
  public static final int btn_clear_top = 0x7f060054;
  /**
   * _normal sorts before _pressed, so each such pair is one apart, here 0x7f060055 and 0x7f060056.
   */
  public static final int btn_clear_top_normal = 0x7f060055;
  public static final int btn_clear_top_pressed = 0x7f060056;
  public static final int btn_common_top = 0x7f060057;
  public static final int btn_date = 0x7f060058;
  public static final int btn_ok_shape = 0x7f060059;
  public static final int btn_query_top = 0x7f06005a;
  public static final int btn_scan_barcode = 0x7f06005b;
  public static final int btn_scan_shape = 0x7f06005c;
  public static final int btn_scan_top = 0x7f06005d;
  public static final int btn_scan_top_normal = 0x7f06005e;
  public static final int btn_scan_top_pressed = 0x7f06005f;
  public static final int btn_set_top = 0x7f060060;
  public static final int btn_shape = 0x7f060061;
  public static final int busy_anim = 0x7f060062;
  /**
   * Twelve busy_icon entries, 1 to 12, in text order: busy_icon_1 is 0x7f060063, then come 10, 11
   * and 12, and busy_icon_2 only arrives at 0x7f060067.
   */
  public static final int busy_icon_1 = 0x7f060063;
  public static final int busy_icon_10 = 0x7f060064;
  public static final int busy_icon_11 = 0x7f060065;
  public static final int busy_icon_12 = 0x7f060066;
  public static final int busy_icon_2 = 0x7f060067;
  public static final int busy_icon_3 = 0x7f060068;
  public static final int busy_icon_4 = 0x7f060069;
  public static final int busy_icon_5 = 0x7f06006a;
  public static final int busy_icon_6 = 0x7f06006b;
  public static final int busy_icon_7 = 0x7f06006c;
  public static final int busy_icon_8 = 0x7f06006d;
  public static final int busy_icon_9 = 0x7f06006e;
  /**
   * Twenty-one charging entries cover 0 to 100 in steps of 5, again in text order: charging_0 is
   * 0x7f06006f, charging_10 is 0x7f060070 and charging_100 is 0x7f060071, so adding one to
   * charging_0 gives charging_10, not charging_5.
   */
  public static final int charging_0 = 0x7f06006f;
  public static final int charging_10 = 0x7f060070;
  public static final int charging_100 = 0x7f060071;
  public static final int charging_15 = 0x7f060072;
  public static final int charging_20 = 0x7f060073;
  public static final int charging_25 = 0x7f060074;
  public static final int charging_30 = 0x7f060075;
  public static final int charging_35 = 0x7f060076;
  public static final int charging_40 = 0x7f060077;
  public static final int charging_45 = 0x7f060078;
  /**
   * charging_5 sorts after charging_45 because 5 and 4 are the first characters that differ, and
   * it sorts before charging_50 as its shorter prefix; that places it at 0x7f060079, ten above
   * charging_0.
   */
  public static final int charging_5 = 0x7f060079;
  public static final int charging_50 = 0x7f06007a;
  public static final int charging_55 = 0x7f06007b;
  public static final int charging_60 = 0x7f06007c;
  public static final int charging_65 = 0x7f06007d;
  public static final int charging_70 = 0x7f06007e;
  public static final int charging_75 = 0x7f06007f;
  public static final int charging_80 = 0x7f060080;
  public static final int charging_85 = 0x7f060081;
  public static final int charging_90 = 0x7f060082;
  public static final int charging_95 = 0x7f060083;
  /**
   * charging_anim_start repeats the same twenty-one suffixes in the same order, from 0x7f060084 to
   * 0x7f060098; charging_anim_start_5 is 0x7f06008e.
   */
  public static final int charging_anim_start_0 = 0x7f060084;
  public static final int charging_anim_start_10 = 0x7f060085;
  public static final int charging_anim_start_100 = 0x7f060086;
  public static final int charging_anim_start_15 = 0x7f060087;
  public static final int charging_anim_start_20 = 0x7f060088;
  public static final int charging_anim_start_25 = 0x7f060089;
  public static final int charging_anim_start_30 = 0x7f06008a;
  public static final int charging_anim_start_35 = 0x7f06008b;
  public static final int charging_anim_start_40 = 0x7f06008c;
  public static final int charging_anim_start_45 = 0x7f06008d;
  public static final int charging_anim_start_5 = 0x7f06008e;
  public static final int charging_anim_start_50 = 0x7f06008f;
  public static final int charging_anim_start_55 = 0x7f060090;
  public static final int charging_anim_start_60 = 0x7f060091;
  public static final int charging_anim_start_65 = 0x7f060092;
  public static final int charging_anim_start_70 = 0x7f060093;
  public static final int charging_anim_start_75 = 0x7f060094;
  public static final int charging_anim_start_80 = 0x7f060095;
  public static final int charging_anim_start_85 = 0x7f060096;
  public static final int charging_anim_start_90 = 0x7f060097;
  public static final int charging_anim_start_95 = 0x7f060098;
  public static final int common_off = 0x7f060099;
  public static final int common_on = 0x7f06009a;
  public static final int compass = 0x7f06009b;
  public static final int config_name = 0x7f06009c;
  public static final int date_off = 0x7f06009d;
  public static final int date_on = 0x7f06009e;
  public static final int dev_type_bg = 0x7f06009f;
  public static final int dev_warning_flag = 0x7f0600a0;
  /**
   * Each connect entry is followed by its _actionbar variant, and connect sorts before disconnect,
   * so these four run from 0x7f0600a1 to 0x7f0600a4 in that order.
   */
  public static final int device_connect = 0x7f0600a1;
  public static final int device_connect_actionbar = 0x7f0600a2;
  public static final int device_disconnect = 0x7f0600a3;
  public static final int device_disconnect_actionbar = 0x7f0600a4;
  public static final int dialog_cancel = 0x7f0600a5;
  public static final int down_arrow_focus = 0x7f0600a6;
  public static final int down_arrow_no_focus = 0x7f0600a7;
  /**
   * dump_energy uses the same twenty-one suffixes: dump_energy_0 is 0x7f0600a8, dump_energy_100 is
   * 0x7f0600aa and dump_energy_5 is 0x7f0600b2, so the entry for a given percent has to be picked
   * by name rather than by offset.
   */
  public static final int dump_energy_0 = 0x7f0600a8;
  public static final int dump_energy_10 = 0x7f0600a9;
  public static final int dump_energy_100 = 0x7f0600aa;
  public static final int dump_energy_15 = 0x7f0600ab;
  public static final int dump_energy_20 = 0x7f0600ac;
  public static final int dump_energy_25 = 0x7f0600ad;
  public static final int dump_energy_30 = 0x7f0600ae;
  public static final int dump_energy_35 = 0x7f0600af;
  public static final int dump_energy_40 = 0x7f0600b0;
  public static final int dump_energy_45 = 0x7f0600b1;
  public static final int dump_energy_5 = 0x7f0600b2;
  public static final int dump_energy_50 = 0x7f0600b3;
  public static final int dump_energy_55 = 0x7f0600b4;
  public static final int dump_energy_60 = 0x7f0600b5;
  public static final int dump_energy_65 = 0x7f0600b6;
  public static final int dump_energy_70 = 0x7f0600b7;
  public static final int dump_energy_75 = 0x7f0600b8;
  public static final int dump_energy_80 = 0x7f0600b9;
  public static final int dump_energy_85 = 0x7f0600ba;
  public static final int dump_energy_90 = 0x7f0600bb;
  public static final int dump_energy_95 = 0x7f0600bc;
  public static final int edit_spinner_bg = 0x7f0600bd;
  public static final int editspinner_shape = 0x7f0600be;
  public static final int guide1 = 0x7f0600bf;
  public static final int guide2 = 0x7f0600c0;
  public static final int ic_launcher = 0x7f0600c1;
  public static final int indicating_bg = 0x7f0600c2;
  public static final int list_view_item_bg = 0x7f0600c3;
  public static final int listview_divider = 0x7f0600c4;
  public static final int listview_divider_line = 0x7f0600c5;
  public static final int manual_cmd = 0x7f0600c6;
  public static final int map_aisu = 0x7f0600c7;
  public static final int menu = 0x7f0600c8;
  public static final int menu_bg = 0x7f0600c9;
  public static final int menu_bluetooth = 0x7f0600ca;
  public static final int menu_help = 0x7f0600cb;
  public static final int menu_link_detect = 0x7f0600cc;
  public static final int menu_log_config = 0x7f0600cd;
  public static final int menu_report = 0x7f0600ce;
  public static final int menu_setting = 0x7f0600cf;
  public static final int menu_update = 0x7f0600d0;
  public static final int miui_cover = 0x7f0600d1;
  public static final int more_off = 0x7f0600d2;
  public static final int more_on = 0x7f0600d3;
  /**
   * The notification_ entries through notify_panel_notification_icon_bg form one contiguous run of
   * twelve values, from 0x7f0600d4 to 0x7f0600df.
   */
  public static final int notification_action_background = 0x7f0600d4;
  public static final int notification_bg = 0x7f0600d5;
  public static final int notification_bg_low = 0x7f0600d6;
  public static final int notification_bg_low_normal = 0x7f0600d7;
  public static final int notification_bg_low_pressed = 0x7f0600d8;
  public static final int notification_bg_normal = 0x7f0600d9;
  public static final int notification_bg_normal_pressed = 0x7f0600da;
  public static final int notification_icon_background = 0x7f0600db;
  public static final int notification_template_icon_bg = 0x7f0600dc;
  public static final int notification_template_icon_low_bg = 0x7f0600dd;
  public static final int notification_tile_bg = 0x7f0600de;
  public static final int notify_panel_notification_icon_bg = 0x7f0600df;
  /**
   * The one_ entries run from 0x7f0600e0 to 0x7f0600ec and the two_ entries from 0x7f060101 to
   * 0x7f060106. Names within each group sort as text, so one_2d_weight comes first because a digit
   * sorts before any lowercase letter.
   */
  public static final int one_2d_weight = 0x7f0600e0;
  public static final int one_calibrate = 0x7f0600e1;
  public static final int one_code_scan = 0x7f0600e2;
  public static final int one_dev_info = 0x7f0600e3;
  public static final int one_device_data = 0x7f0600e4;
  public static final int one_function = 0x7f0600e5;
  public static final int one_rae_load = 0x7f0600e6;
  public static final int one_sda_function = 0x7f0600e7;
  public static final int one_sda_mode = 0x7f0600e8;
  public static final int one_set_tilt = 0x7f0600e9;
  public static final int one_tma_gain = 0x7f0600ea;
  public static final int one_tma_mode = 0x7f0600eb;
  public static final int one_weight = 0x7f0600ec;
  public static final int other_off = 0x7f0600ed;
  public static final int other_on = 0x7f0600ee;
  public static final int paa_logo = 0x7f0600ef;
  public static final int point1 = 0x7f0600f0;
  public static final int point2 = 0x7f0600f1;
  public static final int popup_menu_bg = 0x7f0600f2;
  public static final int power_off = 0x7f0600f3;
  public static final int power_on = 0x7f0600f4;
  public static final int query_off = 0x7f0600f5;
  public static final int query_on = 0x7f0600f6;
  public static final int right_arrow_selector = 0x7f0600f7;
  public static final int scan_barcode_off = 0x7f0600f8;
  public static final int scan_barcode_on = 0x7f0600f9;
  public static final int scan_fail = 0x7f0600fa;
  public static final int set_baudrate = 0x7f0600fb;
  public static final int set_off = 0x7f0600fc;
  public static final int set_on = 0x7f0600fd;
  public static final int tilt_aisu = 0x7f0600fe;
  public static final int top_combiner = 0x7f0600ff;
  public static final int trans_change = 0x7f060100;
  public static final int two_download_software = 0x7f060101;
  public static final int two_get_elabel = 0x7f060102;
  public static final int two_get_file_info = 0x7f060103;
  public static final int two_reset_device = 0x7f060104;
  public static final int two_reset_weighting_factor = 0x7f060105;
  public static final int two_upload_file = 0x7f060106;
  public static final int waiting_dialog_bg = 0x7f060107;
  /**
   * Last entry and highest value; the list holds 265 constants, since 0x108 plus one is 265.
   */
  public static final int waiting_dialog_title_textview_bg = 0x7f060108;
}
