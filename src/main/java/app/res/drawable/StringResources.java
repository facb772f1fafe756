/*
 * Assigns a fixed int to each of 857 names, held as public static final fields of one final class
 * with no methods and no state beyond them. Callers read a field such as StringResources.busy and
 * pass the int on, and nothing here looks anything up. Each value is 0x7f0c0000 plus the field's
 * zero-based position in declaration order, so the fields take 0x7f0c0000 through 0x7f0c0358 with
 * no gaps and no repeats. The names are sorted by character code, so a new name inserted at its
 * sorted place shifts the value of every field after it by one.
 */
package app.res.drawable;

/**
 * The class is final, so no subclass can add to this table, and every member is static and reached
 * through the class name. Each field is a static final int with a constant initializer, so Java
 * treats it as a compile-time constant and copies its value into any class that reads it. A
 * changed value only reaches those classes after they are recompiled as well, which matters
 * whenever entries are inserted and later values shift.
 */
public final class StringResources
{

    /**
     * Position zero, so this value is the base itself: 0x7f0c0000, which is 2131492864 in decimal.
     * This name sorts ahead of every lowercase name because uppercase letters come before
     * lowercase ones in character-code order. That same order governs the whole table, including
     * the places of capitals inside later names.
     */
    public static final int Frequency_band = 0x7f0c0000;
    /**
     * Position one, value 0x7f0c0001. From here on each field is exactly one more than the field
     * above it, and that step is what keeps every value distinct. A line copied and given only a
     * new name would leave two names with the same int. Any switch that used both of them as case
     * labels would then fail to compile, because Java requires distinct case constants.
     */
    public static final int abnormal_work_model = 0x7f0c0001;
    /**
     * The eight action_ names hold the adjacent values 0x7f0c0002 through 0x7f0c0009. The four
     * action_tma_ names share a longer prefix, so they sort together at the end of this run, at
     * 0x7f0c0006 to 0x7f0c0009.
     */
    public static final int action_inquire = 0x7f0c0002;
    public static final int action_read_elabel_info = 0x7f0c0003;
    public static final int action_set_antenna_tilt = 0x7f0c0004;
    public static final int action_setting = 0x7f0c0005;
    public static final int action_tma_get_gain = 0x7f0c0006;
    public static final int action_tma_get_mode = 0x7f0c0007;
    public static final int action_tma_set_gain = 0x7f0c0008;
    public static final int action_tma_set_mode = 0x7f0c0009;
    /**
     * A pattern that repeats through the table starts here. A base name is followed by its
     * _instruction, _reason and _solve variants, which sort straight after it and so take adjacent
     * values, here 0x7f0c000a to 0x7f0c000d. The variants are separate constants and are not
     * computed from the base. They land on base plus one, plus two and plus three only while the
     * group keeps all four members in sorted order.
     */
    public static final int actuator_detection_fail = 0x7f0c000a;
    public static final int actuator_detection_fail_instruction = 0x7f0c000b;
    public static final int actuator_detection_fail_reason = 0x7f0c000c;
    public static final int actuator_detection_fail_solve = 0x7f0c000d;
    /**
     * A second complete four-member family, holding 0x7f0c000e to 0x7f0c0011. The low half of its
     * base value, 0x000e, is 14, and this is the fifteenth field declared, as the zero-based
     * position rule predicts.
     */
    public static final int actuator_interference = 0x7f0c000e;
    public static final int actuator_interference_instruction = 0x7f0c000f;
    public static final int actuator_interference_reason = 0x7f0c0010;
    public static final int actuator_interference_solve = 0x7f0c0011;
    /**
     * actuator_jam stands alone at 0x7f0c0012. Its _permanent family follows it, with all four
     * members at 0x7f0c0013 to 0x7f0c0016.
     */
    public static final int actuator_jam = 0x7f0c0012;
    public static final int actuator_jam_permanent = 0x7f0c0013;
    public static final int actuator_jam_permanent_instruction = 0x7f0c0014;
    public static final int actuator_jam_permanent_reason = 0x7f0c0015;
    public static final int actuator_jam_permanent_solve = 0x7f0c0016;
    /**
     * The _temporary family has three members: the base, _instruction and _reason, at 0x7f0c0017
     * to 0x7f0c0019. The next field therefore lands on 0x7f0c001a, one above the last member, so
     * offsets that hold within a four-member family do not carry over to this group.
     */
    public static final int actuator_jam_temporary = 0x7f0c0017;
    public static final int actuator_jam_temporary_instruction = 0x7f0c0018;
    public static final int actuator_jam_temporary_reason = 0x7f0c0019;
    /**
     * Two adpter_state_ entries, 0x7f0c001a for _connect and 0x7f0c001b for _unconnect. They are
     * ordered by their suffixes, and every reference must use these identifiers exactly as spelled
     * here.
     */
    public static final int adpter_state_connect = 0x7f0c001a;
    public static final int adpter_state_unconnect = 0x7f0c001b;
    /**
     * A complete four-member family at 0x7f0c001c, 0x7f0c001d, 0x7f0c001e and 0x7f0c001f. As a
     * worked check, the low half 0x001c is 28, and this is the twenty-ninth field declared, so its
     * zero-based position is 28.
     */
    public static final int aisg_ook_overcurrent = 0x7f0c001c;
    public static final int aisg_ook_overcurrent_instruction = 0x7f0c001d;
    public static final int aisg_ook_overcurrent_reason = 0x7f0c001e;
    public static final int aisg_ook_overcurrent_solve = 0x7f0c001f;
    public static final int aisg_protocol_version = 0x7f0c0020;
    public static final int aisu_dip_compensate = 0x7f0c0021;
    /**
     * alarm_code through alarm_solve hold 0x7f0c0022 to 0x7f0c0026. They use the same
     * _instruction, _reason and _solve suffixes as the families above, but under the plain alarm_
     * prefix. Here alarm_code and alarm_info sort ahead of the suffixed entries.
     */
    public static final int alarm_code = 0x7f0c0022;
    public static final int alarm_info = 0x7f0c0023;
    public static final int alarm_instruction = 0x7f0c0024;
    public static final int alarm_reason = 0x7f0c0025;
    public static final int alarm_solve = 0x7f0c0026;
    public static final int alart_manual = 0x7f0c0027;
    /**
     * The alert_ names run from 0x7f0c0028 to 0x7f0c0052, forty-three entries. Sorting puts every
     * alert_get_ name before every alert_set_ name, so matching get and set entries are far apart.
     * For example, alert_get_tilt is 0x7f0c003c and alert_set_tilt is 0x7f0c0050, and no fixed
     * offset links such pairs.
     */
    public static final int alert_barcode_info_is_null = 0x7f0c0028;
    public static final int alert_brower_file_null = 0x7f0c0029;
    public static final int alert_calibrate = 0x7f0c002a;
    public static final int alert_calibrate_successful = 0x7f0c002b;
    public static final int alert_clean_warn_success = 0x7f0c002c;
    public static final int alert_clean_warning = 0x7f0c002d;
    public static final int alert_config_data = 0x7f0c002e;
    public static final int alert_create_help_file_exception = 0x7f0c002f;
    public static final int alert_create_help_file_failed = 0x7f0c0030;
    public static final int alert_download_file = 0x7f0c0031;
    public static final int alert_download_file_successful = 0x7f0c0032;
    public static final int alert_download_paa_file_successful = 0x7f0c0033;
    public static final int alert_enable_bluetooth = 0x7f0c0034;
    public static final int alert_get_beamwidth = 0x7f0c0035;
    public static final int alert_get_bypass_mode = 0x7f0c0036;
    public static final int alert_get_compensate = 0x7f0c0037;
    public static final int alert_get_config_data = 0x7f0c0038;
    public static final int alert_get_dev_cap = 0x7f0c0039;
    public static final int alert_get_device_info = 0x7f0c003a;
    public static final int alert_get_sda_mode = 0x7f0c003b;
    public static final int alert_get_tilt = 0x7f0c003c;
    public static final int alert_get_weighting_factor = 0x7f0c003d;
    public static final int alert_get_weighting_info = 0x7f0c003e;
    public static final int alert_has_connected_this_bt_deive = 0x7f0c003f;
    public static final int alert_inquire_barcode_config_info_success = 0x7f0c0040;
    public static final int alert_inquiring = 0x7f0c0041;
    public static final int alert_inquiring_device_data = 0x7f0c0042;
    public static final int alert_no_app_open_help_file = 0x7f0c0043;
    public static final int alert_not_menu_load = 0x7f0c0044;
    public static final int alert_opening_help_file = 0x7f0c0045;
    public static final int alert_pls_input_correct_value = 0x7f0c0046;
    public static final int alert_pls_select_subunit = 0x7f0c0047;
    public static final int alert_query_file_info = 0x7f0c0048;
    public static final int alert_reading_file = 0x7f0c0049;
    public static final int alert_reset_factory_weighting_factor = 0x7f0c004a;
    public static final int alert_select_correct_file = 0x7f0c004b;
    public static final int alert_set_beamwidth = 0x7f0c004c;
    public static final int alert_set_bypass_mode = 0x7f0c004d;
    public static final int alert_set_compensate = 0x7f0c004e;
    public static final int alert_set_sda_mode = 0x7f0c004f;
    public static final int alert_set_tilt = 0x7f0c0050;
    public static final int alert_setting_device_data = 0x7f0c0051;
    public static final int alert_setting_link_detect_mode = 0x7f0c0052;
    /**
     * The alter_ prefix forms its own run at 0x7f0c0053 to 0x7f0c005d, eleven entries. It comes
     * after all the alert_ names because e sorts before t at the fourth character.
     */
    public static final int alter_broadcast_beam_width_can_not_be_null = 0x7f0c0053;
    public static final int alter_electrical_tilt_can_not_be_null = 0x7f0c0054;
    public static final int alter_file_exist = 0x7f0c0055;
    public static final int alter_freq_band_can_not_be_null = 0x7f0c0056;
    public static final int alter_pls_connect_bluetooth = 0x7f0c0057;
    public static final int alter_pls_first_connect_pcu = 0x7f0c0058;
    public static final int alter_pls_select_subunit = 0x7f0c0059;
    public static final int alter_subunit_nonexistent = 0x7f0c005a;
    public static final int alter_upload_file_exception = 0x7f0c005b;
    public static final int alter_upload_file_failed = 0x7f0c005c;
    public static final int alter_upload_file_success = 0x7f0c005d;
    public static final int antenna_bearing_indicate = 0x7f0c005e;
    public static final int antenna_code_error = 0x7f0c005f;
    /**
     * app_name holds position 96, and 96 is 0x60, giving 0x7f0c0060. app_upgrade and app_version
     * follow it at 0x7f0c0061 and 0x7f0c0062.
     */
    public static final int app_name = 0x7f0c0060;
    public static final int app_upgrade = 0x7f0c0061;
    public static final int app_version = 0x7f0c0062;
    public static final int background_scaning = 0x7f0c0063;
    public static final int band_title_down_link = 0x7f0c0064;
    public static final int band_title_no = 0x7f0c0065;
    public static final int band_title_up_link = 0x7f0c0066;
    public static final int base_band = 0x7f0c0067;
    /**
     * Names ending in _1_1 and _2_0 come in pairs here and again under mechanical_tilt_indicate
     * and sector_ID_indicate. In each pair _1_1 sorts first and so holds the lower value:
     * 0x7f0c0068 before 0x7f0c0069 here, 0x7f0c01f8 before 0x7f0c01f9, and 0x7f0c02a8 before
     * 0x7f0c02a9.
     */
    public static final int base_station_ID_indicate_1_1 = 0x7f0c0068;
    public static final int base_station_ID_indicate_2_0 = 0x7f0c0069;
    /**
     * The battery_ entries span 0x7f0c006a to 0x7f0c0075. battery_not_position carries a full
     * four-member family at 0x7f0c006b to 0x7f0c006e, while the other battery_ names stand alone.
     * battery_yes_charge and battery_yes_or_no_charge sit last, at 0x7f0c0074 and 0x7f0c0075.
     */
    public static final int battery_no_charge = 0x7f0c006a;
    public static final int battery_not_position = 0x7f0c006b;
    public static final int battery_not_position_instruction = 0x7f0c006c;
    public static final int battery_not_position_reason = 0x7f0c006d;
    public static final int battery_not_position_solve = 0x7f0c006e;
    public static final int battery_overvoltage_exception = 0x7f0c006f;
    public static final int battery_remainder_elec_percentage = 0x7f0c0070;
    public static final int battery_temp_exception = 0x7f0c0071;
    public static final int battery_temperature = 0x7f0c0072;
    public static final int battery_voltage = 0x7f0c0073;
    public static final int battery_yes_charge = 0x7f0c0074;
    public static final int battery_yes_or_no_charge = 0x7f0c0075;
    public static final int beam_width = 0x7f0c0076;
    /**
     * The six bit_ names sort by the spelling of their word, not by the number the word names.
     * bit_five holds the lowest value, 0x7f0c0077, and bit_two the highest, 0x7f0c007c. bit_one is
     * 0x7f0c0079, so bit_one plus one equals bit_six, not bit_two.
     */
    public static final int bit_five = 0x7f0c0077;
    public static final int bit_four = 0x7f0c0078;
    public static final int bit_one = 0x7f0c0079;
    public static final int bit_six = 0x7f0c007a;
    public static final int bit_three = 0x7f0c007b;
    public static final int bit_two = 0x7f0c007c;
    public static final int block_number_sequence_error = 0x7f0c007d;
    /**
     * bt_not_enabled_leaving and bt_scan, at 0x7f0c007e and 0x7f0c007f, sort ahead of the btn_
     * names because an underscore has a lower character code than a lowercase n.
     */
    public static final int bt_not_enabled_leaving = 0x7f0c007e;
    public static final int bt_scan = 0x7f0c007f;
    /**
     * The eight btn_ names take 0x7f0c0080 to 0x7f0c0087. The low half of btn_agree, 0x0080, is
     * 128, so it is the 129th field declared.
     */
    public static final int btn_agree = 0x7f0c0080;
    public static final int btn_barcode = 0x7f0c0081;
    public static final int btn_clean_dev = 0x7f0c0082;
    public static final int btn_get_wegithting_factor = 0x7f0c0083;
    public static final int btn_load_home = 0x7f0c0084;
    public static final int btn_manual_scan = 0x7f0c0085;
    public static final int btn_query_config = 0x7f0c0086;
    public static final int btn_read = 0x7f0c0087;
    public static final int busy = 0x7f0c0088;
    public static final int button_clear = 0x7f0c0089;
    public static final int button_scan = 0x7f0c008a;
    /**
     * A complete four-member family at 0x7f0c008b to 0x7f0c008e, with the base name followed by
     * _instruction, _reason and _solve in that order.
     */
    public static final int bypass_mode = 0x7f0c008b;
    public static final int bypass_mode_instruction = 0x7f0c008c;
    public static final int bypass_mode_reason = 0x7f0c008d;
    public static final int bypass_mode_solve = 0x7f0c008e;
    public static final int cancel = 0x7f0c008f;
    /**
     * change_mode_no_resp, change_to and change_transfer_mode hold 0x7f0c0090 to 0x7f0c0092.
     * change_to sorts ahead of change_transfer_mode because o comes before r at the ninth
     * character.
     */
    public static final int change_mode_no_resp = 0x7f0c0090;
    public static final int change_to = 0x7f0c0091;
    public static final int change_transfer_mode = 0x7f0c0092;
    public static final int checksum_error = 0x7f0c0093;
    public static final int choose_device = 0x7f0c0094;
    public static final int clean_adapter_alarm_error = 0x7f0c0095;
    public static final int clean_adapter_alarm_no_resp = 0x7f0c0096;
    public static final int clean_adapter_alarm_success = 0x7f0c0097;
    public static final int colon = 0x7f0c0098;
    /**
     * The com_ entries hold 0x7f0c0099 to 0x7f0c00a6. They sort ahead of command_sequence_error
     * because the underscore after com comes before m. Like the bit_ names, the port words sort by
     * spelling: com_port_four is 0x7f0c009a, com_port_one 0x7f0c00a2, com_port_three 0x7f0c00a3
     * and com_port_two 0x7f0c00a4. The freq, mode and num entries sit between four and one.
     */
    public static final int com_bottom_unit = 0x7f0c0099;
    public static final int com_port_four = 0x7f0c009a;
    public static final int com_port_freq = 0x7f0c009b;
    public static final int com_port_mode = 0x7f0c009c;
    /**
     * The four com_port_mode_ variants take 0x7f0c009d to 0x7f0c00a0. They follow com_port_mode
     * itself at 0x7f0c009c, because a name that is a prefix of another always sorts first.
     */
    public static final int com_port_mode_close_all = 0x7f0c009d;
    public static final int com_port_mode_fifo = 0x7f0c009e;
    public static final int com_port_mode_fix = 0x7f0c009f;
    public static final int com_port_mode_priority = 0x7f0c00a0;
    public static final int com_port_num = 0x7f0c00a1;
    public static final int com_port_one = 0x7f0c00a2;
    public static final int com_port_three = 0x7f0c00a3;
    public static final int com_port_two = 0x7f0c00a4;
    public static final int com_top_unit = 0x7f0c00a5;
    public static final int com_work_model = 0x7f0c00a6;
    /**
     * command_sequence_error and compart_line are 0x7f0c00a7 and 0x7f0c00a8. compart_line sorts
     * after command_ because m comes before p at the fourth character.
     */
    public static final int command_sequence_error = 0x7f0c00a7;
    public static final int compart_line = 0x7f0c00a8;
    public static final int compensate_value = 0x7f0c00a9;
    public static final int confirm = 0x7f0c00aa;
    public static final int connect_bottom_unit = 0x7f0c00ab;
    public static final int connect_top_unit = 0x7f0c00ac;
    public static final int continue_display = 0x7f0c00ad;
    public static final int copyright = 0x7f0c00ae;
    public static final int data_error = 0x7f0c00af;
    public static final int detail_infomations = 0x7f0c00b0;
    public static final int dev_alert_calibrate = 0x7f0c00b1;
    /**
     * Six dev_type_ entries take 0x7f0c00b2 to 0x7f0c00b7, ordered by their suffixes. They sit
     * between dev_alert_calibrate and device_disabled because the underscore after dev sorts
     * before the i of device.
     */
    public static final int dev_type_com = 0x7f0c00b2;
    public static final int dev_type_multi_ret = 0x7f0c00b3;
    public static final int dev_type_rae = 0x7f0c00b4;
    public static final int dev_type_rvd = 0x7f0c00b5;
    public static final int dev_type_single_ret = 0x7f0c00b6;
    public static final int dev_type_tma = 0x7f0c00b7;
    public static final int device_disabled = 0x7f0c00b8;
    public static final int device_info = 0x7f0c00b9;
    public static final int device_no_exist = 0x7f0c00ba;
    public static final int device_reset = 0x7f0c00bb;
    public static final int device_scan = 0x7f0c00bc;
    public static final int disc_frame_type = 0x7f0c00bd;
    public static final int edt_set_tma_gain = 0x7f0c00be;
    /**
     * A complete four-member family at 0x7f0c00bf to 0x7f0c00c2.
     */
    public static final int eeprom_error = 0x7f0c00bf;
    public static final int eeprom_error_instruction = 0x7f0c00c0;
    public static final int eeprom_error_reason = 0x7f0c00c1;
    public static final int eeprom_error_solve = 0x7f0c00c2;
    public static final int elabel_reading = 0x7f0c00c3;
    public static final int enter_link_detect_mode = 0x7f0c00c4;
    /**
     * The error_ names form one run from 0x7f0c00c5 through 0x7f0c00f4, forty-eight entries. Many
     * come as a failure entry and a no-response entry on adjacent values. For example,
     * error_calibration_fail is 0x7f0c00c8 and error_calibration_no_resp is 0x7f0c00c9. The second
     * suffix is spelled _no_resp in some pairs and _no_response in others, and each must be
     * referenced exactly as written.
     */
    public static final int error_access_bt_failed = 0x7f0c00c5;
    public static final int error_app_exception_exit = 0x7f0c00c6;
    public static final int error_be_null = 0x7f0c00c7;
    public static final int error_calibration_fail = 0x7f0c00c8;
    public static final int error_calibration_no_resp = 0x7f0c00c9;
    public static final int error_clean_warn_fail = 0x7f0c00ca;
    public static final int error_clean_warn_not_resp = 0x7f0c00cb;
    public static final int error_code_path_null = 0x7f0c00cc;
    public static final int error_config_data_empty = 0x7f0c00cd;
    public static final int error_device_disconnect = 0x7f0c00ce;
    public static final int error_download_file_fail = 0x7f0c00cf;
    public static final int error_download_file_no_resp = 0x7f0c00d0;
    public static final int error_file_name_can_not_be_null = 0x7f0c00d1;
    public static final int error_get_file_info_fail = 0x7f0c00d2;
    public static final int error_get_file_info_no_resp = 0x7f0c00d3;
    public static final int error_get_file_number_fail = 0x7f0c00d4;
    public static final int error_get_file_number_no_resp = 0x7f0c00d5;
    public static final int error_get_paired_list_failed = 0x7f0c00d6;
    public static final int error_get_sub_unit_fail = 0x7f0c00d7;
    public static final int error_get_sub_unit_no_resp = 0x7f0c00d8;
    public static final int error_illegal_parameter = 0x7f0c00d9;
    public static final int error_inquire_barcode_config_info_fail = 0x7f0c00da;
    public static final int error_inquire_barcode_config_info_no_response = 0x7f0c00db;
    public static final int error_inquire_dev_info_fail = 0x7f0c00dc;
    public static final int error_inquire_dev_info_no_resp = 0x7f0c00dd;
    public static final int error_inquire_rim_config_data_active_state_fail = 0x7f0c00de;
    public static final int error_inquire_rim_config_data_active_state_no_response = 0x7f0c00df;
    public static final int error_inquire_weighting_factor_fail = 0x7f0c00e0;
    public static final int error_inquire_weighting_factor_no_resp = 0x7f0c00e1;
    public static final int error_no_match_file = 0x7f0c00e2;
    public static final int error_no_match_model = 0x7f0c00e3;
    public static final int error_not_connected_to_the_paa = 0x7f0c00e4;
    public static final int error_not_found_file = 0x7f0c00e5;
    public static final int error_on_resp = 0x7f0c00e6;
    public static final int error_read_elabel_fail = 0x7f0c00e7;
    public static final int error_read_elabel_no_response = 0x7f0c00e8;
    public static final int error_scan_barcode_fail = 0x7f0c00e9;
    public static final int error_send_get_file_infor_cmd_fail = 0x7f0c00ea;
    public static final int error_send_get_file_number_cmd_fail = 0x7f0c00eb;
    public static final int error_send_upload_file_cmd_fail = 0x7f0c00ec;
    public static final int error_set_power_switch_state_fail = 0x7f0c00ed;
    public static final int error_set_power_switch_state_no_response = 0x7f0c00ee;
    public static final int error_unknow_file_type = 0x7f0c00ef;
    public static final int error_upload_file_fail = 0x7f0c00f0;
    public static final int error_upload_file_no_resp = 0x7f0c00f1;
    public static final int error_write_barcode_config_info_fail = 0x7f0c00f2;
    public static final int error_write_barcode_config_info_no_response = 0x7f0c00f3;
    /**
     * This entry carries the error_ prefix, so sorting places it inside the error_ run at
     * 0x7f0c00f4, directly after its _fail and _no_response partners at 0x7f0c00f2 and 0x7f0c00f3.
     */
    public static final int error_write_barcode_config_info_success = 0x7f0c00f4;
    /**
     * The five et_ entries hold 0x7f0c00f5 to 0x7f0c00f9 and come after all error_ names because r
     * sorts before t. expand_band1 and expand_band2 follow them at 0x7f0c00fa and 0x7f0c00fb.
     */
    public static final int et_altitude_indicate = 0x7f0c00f5;
    public static final int et_antenna_no_indicate = 0x7f0c00f6;
    public static final int et_device_model_indicate = 0x7f0c00f7;
    public static final int et_latitude_indicate = 0x7f0c00f8;
    public static final int et_longitude_indicate = 0x7f0c00f9;
    public static final int expand_band1 = 0x7f0c00fa;
    public static final int expand_band2 = 0x7f0c00fb;
    public static final int fail = 0x7f0c00fc;
    /**
     * The field_ names run from 0x7f0c00fd to 0x7f0c014f, eighty-three entries, the largest block
     * in the table. Within it the field_name_ group, 0x7f0c010c to 0x7f0c013b, sorts after
     * field_min_supported_gain and before field_productnum_name. As a result, field_ entries
     * without the name_ part appear on both sides of that group.
     */
    public static final int field_antennabearing_name = 0x7f0c00fd;
    public static final int field_antennafrequencyband_name = 0x7f0c00fe;
    public static final int field_antennamodel_name = 0x7f0c00ff;
    public static final int field_antennaserialnum_name = 0x7f0c0100;
    public static final int field_basestationid_name = 0x7f0c0101;
    public static final int field_beamwidth_name = 0x7f0c0102;
    public static final int field_gain_name = 0x7f0c0103;
    /**
     * The suffixes 11 and 20 sort by character, so the 11 entry always holds the lower value. Here
     * they are 0x7f0c0104 and 0x7f0c0105, and the lab_gain_resolution pair follows the same order
     * at 0x7f0c01a2 and 0x7f0c01a3.
     */
    public static final int field_gain_resolution11 = 0x7f0c0104;
    public static final int field_gain_resolution20 = 0x7f0c0105;
    public static final int field_hwversion_name = 0x7f0c0106;
    public static final int field_installdate_name = 0x7f0c0107;
    public static final int field_installerid_name = 0x7f0c0108;
    public static final int field_max_supported_gain = 0x7f0c0109;
    public static final int field_mechanicaltilt_name = 0x7f0c010a;
    public static final int field_min_supported_gain = 0x7f0c010b;
    public static final int field_name_altitude = 0x7f0c010c;
    public static final int field_name_antenna_advanced_parameters = 0x7f0c010d;
    public static final int field_name_antenna_info = 0x7f0c010e;
    public static final int field_name_azimuth = 0x7f0c010f;
    public static final int field_name_band = 0x7f0c0110;
    public static final int field_name_beam_width = 0x7f0c0111;
    public static final int field_name_broadcast_beam_width_num = 0x7f0c0112;
    public static final int field_name_broadcast_beam_width_value = 0x7f0c0113;
    public static final int field_name_bts_id = 0x7f0c0114;
    /**
     * Each _num and _value pair under field_name_ sits on adjacent values with _num first, because
     * n sorts before v. This covers electrical_tilt at 0x7f0c0115 and 0x7f0c0116, frequency_band
     * at 0x7f0c0117 and 0x7f0c0118, and broadcast_beam_width above at 0x7f0c0112 and 0x7f0c0113.
     */
    public static final int field_name_electrical_tilt_num = 0x7f0c0115;
    public static final int field_name_electrical_tilt_value = 0x7f0c0116;
    public static final int field_name_frequency_band_num = 0x7f0c0117;
    public static final int field_name_frequency_band_value = 0x7f0c0118;
    public static final int field_name_gain = 0x7f0c0119;
    public static final int field_name_gain_resolution = 0x7f0c011a;
    public static final int field_name_installation_date = 0x7f0c011b;
    public static final int field_name_installer_id = 0x7f0c011c;
    public static final int field_name_longitude_latitude = 0x7f0c011d;
    public static final int field_name_max_gain = 0x7f0c011e;
    public static final int field_name_max_tilt = 0x7f0c011f;
    public static final int field_name_mechanical_tilt = 0x7f0c0120;
    public static final int field_name_min_gain = 0x7f0c0121;
    public static final int field_name_min_tilt = 0x7f0c0122;
    public static final int field_name_model = 0x7f0c0123;
    public static final int field_name_project_parameter = 0x7f0c0124;
    public static final int field_name_pun = 0x7f0c0125;
    public static final int field_name_receive_band = 0x7f0c0126;
    public static final int field_name_rf_port_num = 0x7f0c0127;
    public static final int field_name_sector_id = 0x7f0c0128;
    public static final int field_name_sn = 0x7f0c0129;
    public static final int field_name_tma_model = 0x7f0c012a;
    public static final int field_name_tma_serial = 0x7f0c012b;
    public static final int field_name_transmit_band = 0x7f0c012c;
    /**
     * The eleven field_name_two_ entries take the adjacent values 0x7f0c012d to 0x7f0c0137, from
     * advance_parameter to weighting_factor_info. They sort after field_name_transmit_band because
     * w comes after r at the second letter of the suffix.
     */
    public static final int field_name_two_advance_parameter = 0x7f0c012d;
    public static final int field_name_two_beam_width_info = 0x7f0c012e;
    public static final int field_name_two_file_info = 0x7f0c012f;
    public static final int field_name_two_file_name = 0x7f0c0130;
    public static final int field_name_two_file_version = 0x7f0c0131;
    public static final int field_name_two_format_code = 0x7f0c0132;
    public static final int field_name_two_freq_band_info = 0x7f0c0133;
    public static final int field_name_two_group_number = 0x7f0c0134;
    public static final int field_name_two_port_info = 0x7f0c0135;
    public static final int field_name_two_tilt_azimuth_info = 0x7f0c0136;
    public static final int field_name_two_weighting_factor_info = 0x7f0c0137;
    public static final int field_name_type = 0x7f0c0138;
    public static final int field_name_unknown = 0x7f0c0139;
    public static final int field_name_weighting_factors_info = 0x7f0c013a;
    public static final int field_name_weighting_factors_version = 0x7f0c013b;
    public static final int field_productnum_name = 0x7f0c013c;
    public static final int field_protocolversion_name = 0x7f0c013d;
    /**
     * The three field_rae_ entries hold 0x7f0c013e to 0x7f0c0140 and end in altitude, latitude and
     * longitude in that sorted order.
     */
    public static final int field_rae_altitude = 0x7f0c013e;
    public static final int field_rae_latitude = 0x7f0c013f;
    public static final int field_rae_longitude = 0x7f0c0140;
    public static final int field_sectorid_name = 0x7f0c0141;
    public static final int field_serialnum_name = 0x7f0c0142;
    public static final int field_swversion_name = 0x7f0c0143;
    public static final int field_tiltrange_name = 0x7f0c0144;
    public static final int field_tiltvalue_name = 0x7f0c0145;
    /**
     * The nine field_tma_ entries take 0x7f0c0146 to 0x7f0c014e. Their max and min band names
     * interleave by suffix: max_receive, max_transmit, min_receive, then min_transmit.
     */
    public static final int field_tma_gain = 0x7f0c0146;
    public static final int field_tma_max_receive_band = 0x7f0c0147;
    public static final int field_tma_max_transmit_band = 0x7f0c0148;
    public static final int field_tma_min_receive_band = 0x7f0c0149;
    public static final int field_tma_min_transmit_band = 0x7f0c014a;
    public static final int field_tma_mode = 0x7f0c014b;
    public static final int field_tma_model = 0x7f0c014c;
    public static final int field_tma_serial = 0x7f0c014d;
    public static final int field_tma_type = 0x7f0c014e;
    public static final int field_vendor_name = 0x7f0c014f;
    /**
     * file_empty, file_type, file_type_one and file_type_two hold 0x7f0c0150 to 0x7f0c0153, with
     * file_type first because it is a prefix of the other two.
     */
    public static final int file_empty = 0x7f0c0150;
    public static final int file_type = 0x7f0c0151;
    public static final int file_type_one = 0x7f0c0152;
    public static final int file_type_two = 0x7f0c0153;
    public static final int firmware_upgrade = 0x7f0c0154;
    /**
     * flash_erase_error has three members at 0x7f0c0155 to 0x7f0c0157: the base, _instruction and
     * _reason. The four-member flash_error family follows it at 0x7f0c0158 to 0x7f0c015b, since
     * erase_ sorts before error.
     */
    public static final int flash_erase_error = 0x7f0c0155;
    public static final int flash_erase_error_instruction = 0x7f0c0156;
    public static final int flash_erase_error_reason = 0x7f0c0157;
    public static final int flash_error = 0x7f0c0158;
    public static final int flash_error_instruction = 0x7f0c0159;
    public static final int flash_error_reason = 0x7f0c015a;
    public static final int flash_error_solve = 0x7f0c015b;
    public static final int format_error = 0x7f0c015c;
    public static final int gain = 0x7f0c015d;
    public static final int gain_out_of_range = 0x7f0c015e;
    /**
     * The get_ names run from 0x7f0c015f to 0x7f0c017e, thirty-two entries, mostly as failure,
     * no-response and success entries on adjacent values. For example, get_adapter_temp_fail,
     * _no_resp and _success are 0x7f0c0160, 0x7f0c0161 and 0x7f0c0162.
     */
    public static final int get_adapter_temp = 0x7f0c015f;
    public static final int get_adapter_temp_fail = 0x7f0c0160;
    public static final int get_adapter_temp_no_resp = 0x7f0c0161;
    public static final int get_adapter_temp_success = 0x7f0c0162;
    public static final int get_adapter_voltage_fail = 0x7f0c0163;
    public static final int get_adapter_voltage_no_resp = 0x7f0c0164;
    public static final int get_adapter_voltage_success = 0x7f0c0165;
    /**
     * This entry follows get_adapter_voltage_success directly because the shorter name is a prefix
     * of it and sorts first. The two are separate constants, 0x7f0c0165 and 0x7f0c0166.
     */
    public static final int get_adapter_voltage_success12 = 0x7f0c0166;
    public static final int get_antenna_model_fail = 0x7f0c0167;
    public static final int get_antenna_model_no_resp = 0x7f0c0168;
    public static final int get_antenna_model_success = 0x7f0c0169;
    public static final int get_battery_state_fail = 0x7f0c016a;
    /**
     * The identifier is spelled as shown and holds 0x7f0c016b, between the _fail and _success
     * entries of the same group.
     */
    public static final int get_battery_state_no_tesp = 0x7f0c016b;
    public static final int get_battery_state_success = 0x7f0c016c;
    public static final int get_beamwidth_error = 0x7f0c016d;
    public static final int get_beamwidth_no_resp = 0x7f0c016e;
    public static final int get_bypass_mode_error = 0x7f0c016f;
    public static final int get_bypass_mode_no_resp = 0x7f0c0170;
    public static final int get_compensate_fail = 0x7f0c0171;
    public static final int get_compensate_no_respond = 0x7f0c0172;
    public static final int get_compensate_success = 0x7f0c0173;
    public static final int get_dev_cap = 0x7f0c0174;
    public static final int get_dev_cap_error = 0x7f0c0175;
    public static final int get_electric_success = 0x7f0c0176;
    public static final int get_hwbc_fail = 0x7f0c0177;
    public static final int get_hwbc_no_resp = 0x7f0c0178;
    public static final int get_power_switch_success = 0x7f0c0179;
    public static final int get_sda_mode = 0x7f0c017a;
    public static final int get_sda_mode_fail = 0x7f0c017b;
    public static final int get_sda_mode_no_resp = 0x7f0c017c;
    public static final int get_sub_unit_number = 0x7f0c017d;
    public static final int get_voltage_success = 0x7f0c017e;
    public static final int hardware_error = 0x7f0c017f;
    public static final int hardware_version = 0x7f0c0180;
    public static final int hdlc_para_set_fail = 0x7f0c0181;
    public static final int hdlc_para_set_no_resp = 0x7f0c0182;
    public static final int hint_pls_input_filepath_and_name = 0x7f0c0183;
    /**
     * The names ending in _frame_type sort by their leading word, so they are spread across the
     * table. disc_frame_type is 0x7f0c00bd, this one 0x7f0c0184, i_frame_type 0x7f0c0185,
     * s_frame_type 0x7f0c02a1, snrm_frame_type 0x7f0c02e8 and u_frame_type 0x7f0c0343.
     */
    public static final int hwbc_frame_type = 0x7f0c0184;
    public static final int i_frame_type = 0x7f0c0185;
    public static final int indicating_antenna_no = 0x7f0c0186;
    public static final int indicating_device_model = 0x7f0c0187;
    public static final int info_fail = 0x7f0c0188;
    public static final int info_inquire_file_info = 0x7f0c0189;
    public static final int info_success = 0x7f0c018a;
    public static final int info_uploading_file = 0x7f0c018b;
    public static final int install_date_indicate = 0x7f0c018c;
    public static final int installer_ID_indicate = 0x7f0c018d;
    /**
     * invalid_file_content, invalid_frame and invalid_procedure_sequence hold 0x7f0c018e to
     * 0x7f0c0190, just after the install entries, because v sorts after s at the third letter.
     */
    public static final int invalid_file_content = 0x7f0c018e;
    public static final int invalid_frame = 0x7f0c018f;
    public static final int invalid_procedure_sequence = 0x7f0c0190;
    /**
     * The lab_ names run from 0x7f0c0191 to 0x7f0c01c6, fifty-four entries. They precede the
     * label_ and lable_ runs because an underscore sorts before e, and label_ in turn precedes
     * lable_ because e sorts before l.
     */
    public static final int lab_altitude = 0x7f0c0191;
    public static final int lab_antenna_band = 0x7f0c0192;
    public static final int lab_antenna_bearing = 0x7f0c0193;
    public static final int lab_antenna_desc = 0x7f0c0194;
    public static final int lab_antenna_gain = 0x7f0c0195;
    public static final int lab_antenna_horizontal_beam_width = 0x7f0c0196;
    public static final int lab_antenna_manufacturer = 0x7f0c0197;
    public static final int lab_antenna_no = 0x7f0c0198;
    public static final int lab_antenna_spec = 0x7f0c0199;
    public static final int lab_antenna_tilt = 0x7f0c019a;
    public static final int lab_antenna_type = 0x7f0c019b;
    public static final int lab_antenna_vertical_beam_width = 0x7f0c019c;
    public static final int lab_base_station = 0x7f0c019d;
    public static final int lab_btn = 0x7f0c019e;
    public static final int lab_clean_warn = 0x7f0c019f;
    public static final int lab_device_model = 0x7f0c01a0;
    public static final int lab_device_name = 0x7f0c01a1;
    public static final int lab_gain_resolution11 = 0x7f0c01a2;
    public static final int lab_gain_resolution20 = 0x7f0c01a3;
    public static final int lab_install_date = 0x7f0c01a4;
    public static final int lab_install_people = 0x7f0c01a5;
    public static final int lab_latitude = 0x7f0c01a6;
    public static final int lab_longitude = 0x7f0c01a7;
    public static final int lab_max_gain = 0x7f0c01a8;
    public static final int lab_max_obliquity = 0x7f0c01a9;
    public static final int lab_max_supported_gain = 0x7f0c01aa;
    public static final int lab_mechanical_tilt = 0x7f0c01ab;
    public static final int lab_min_gain = 0x7f0c01ac;
    public static final int lab_min_obliquity = 0x7f0c01ad;
    public static final int lab_min_supported_gain = 0x7f0c01ae;
    public static final int lab_more = 0x7f0c01af;
    public static final int lab_no = 0x7f0c01b0;
    public static final int lab_num = 0x7f0c01b1;
    /**
     * The nine lab_qr_ entries take 0x7f0c01b2 to 0x7f0c01ba and fall between lab_num and
     * lab_sector_id in sorted order.
     */
    public static final int lab_qr_bands = 0x7f0c01b2;
    public static final int lab_qr_bean_width = 0x7f0c01b3;
    public static final int lab_qr_gain = 0x7f0c01b4;
    public static final int lab_qr_manufacturers = 0x7f0c01b5;
    public static final int lab_qr_model = 0x7f0c01b6;
    public static final int lab_qr_rim_isvalid = 0x7f0c01b7;
    public static final int lab_qr_serial = 0x7f0c01b8;
    public static final int lab_qr_type = 0x7f0c01b9;
    public static final int lab_qr_weights = 0x7f0c01ba;
    public static final int lab_sector_id = 0x7f0c01bb;
    public static final int lab_state = 0x7f0c01bc;
    public static final int lab_tilt_size = 0x7f0c01bd;
    /**
     * The seven lab_tma_ entries take 0x7f0c01be to 0x7f0c01c4 and use the same max and min band
     * suffixes as the field_tma_ entries, in the same relative order.
     */
    public static final int lab_tma_max_receive_band = 0x7f0c01be;
    public static final int lab_tma_max_transmit_band = 0x7f0c01bf;
    public static final int lab_tma_min_receive_band = 0x7f0c01c0;
    public static final int lab_tma_min_transmit_band = 0x7f0c01c1;
    public static final int lab_tma_model = 0x7f0c01c2;
    public static final int lab_tma_serial = 0x7f0c01c3;
    public static final int lab_tma_type = 0x7f0c01c4;
    public static final int lab_type = 0x7f0c01c5;
    public static final int lab_warn = 0x7f0c01c6;
    /**
     * The label_ names run from 0x7f0c01c7 to 0x7f0c01e8, thirty-four entries.
     */
    public static final int label_amplitude = 0x7f0c01c7;
    public static final int label_amplitude_phase_unit_info = 0x7f0c01c8;
    public static final int label_device_disconnect = 0x7f0c01c9;
    public static final int label_file = 0x7f0c01ca;
    public static final int label_file_name = 0x7f0c01cb;
    public static final int label_file_name_len = 0x7f0c01cc;
    public static final int label_file_name_path = 0x7f0c01cd;
    /**
     * Four label_file_number_ entries take 0x7f0c01ce to 0x7f0c01d1, with the suffixes _empty,
     * _fail, _no_response and _success in that order.
     */
    public static final int label_file_number_empty = 0x7f0c01ce;
    public static final int label_file_number_fail = 0x7f0c01cf;
    public static final int label_file_number_no_response = 0x7f0c01d0;
    public static final int label_file_number_success = 0x7f0c01d1;
    public static final int label_file_size = 0x7f0c01d2;
    public static final int label_freq_band_select = 0x7f0c01d3;
    public static final int label_horizontal_beam_width_select = 0x7f0c01d4;
    public static final int label_inquire_dev_info = 0x7f0c01d5;
    public static final int label_inquire_subunit = 0x7f0c01d6;
    public static final int label_pattern_file = 0x7f0c01d7;
    public static final int label_phase = 0x7f0c01d8;
    public static final int label_polarization = 0x7f0c01d9;
    public static final int label_port = 0x7f0c01da;
    public static final int label_port_identifier = 0x7f0c01db;
    public static final int label_re_query = 0x7f0c01dc;
    /**
     * The _active and _un_active entries are adjacent at 0x7f0c01dd and 0x7f0c01de, and _active
     * comes first because a sorts before u.
     */
    public static final int label_rim_config_data_active_state_active = 0x7f0c01dd;
    public static final int label_rim_config_data_active_state_un_active = 0x7f0c01de;
    public static final int label_select_file = 0x7f0c01df;
    public static final int label_size_unit = 0x7f0c01e0;
    public static final int label_two_dimension_azimuth_select = 0x7f0c01e1;
    public static final int label_two_dimension_tilt_select = 0x7f0c01e2;
    public static final int label_vertical_beam_width_select = 0x7f0c01e3;
    public static final int label_warning_occur = 0x7f0c01e4;
    public static final int label_warning_recover = 0x7f0c01e5;
    public static final int label_weighting_factor_file = 0x7f0c01e6;
    public static final int label_weighting_factor_group_select = 0x7f0c01e7;
    public static final int label_weighting_factor_info = 0x7f0c01e8;
    /**
     * The six lable_ entries take 0x7f0c01e9 to 0x7f0c01ee. They are kept apart from the label_
     * run by the order of e and l at the fourth character.
     */
    public static final int lable_error_code = 0x7f0c01e9;
    public static final int lable_file_index = 0x7f0c01ea;
    public static final int lable_file_type = 0x7f0c01eb;
    public static final int lable_read_length = 0x7f0c01ec;
    public static final int lable_scan_barcode = 0x7f0c01ed;
    public static final int lable_subunit_number = 0x7f0c01ee;
    /**
     * left_bracket is 0x7f0c01ef and right_bracket is 0x7f0c029e. Only their first letters decide
     * their places, so the matching pair is 175 values apart.
     */
    public static final int left_bracket = 0x7f0c01ef;
    public static final int load_mode_antenna = 0x7f0c01f0;
    public static final int load_mode_device = 0x7f0c01f1;
    public static final int load_type_select = 0x7f0c01f2;
    public static final int log_config = 0x7f0c01f3;
    public static final int log_load_no_match = 0x7f0c01f4;
    /**
     * major_TMA_fault at 0x7f0c01f5 and minor_TMA_fault at 0x7f0c0226 sort under major and minor,
     * not together. The capitals inside them have no effect on order because the names already
     * differ earlier.
     */
    public static final int major_TMA_fault = 0x7f0c01f5;
    public static final int manual_command = 0x7f0c01f6;
    public static final int max_gain = 0x7f0c01f7;
    public static final int mechanical_tilt_indicate_1_1 = 0x7f0c01f8;
    public static final int mechanical_tilt_indicate_2_0 = 0x7f0c01f9;
    /**
     * The menu_ names run from 0x7f0c01fa to 0x7f0c0224, forty-three entries.
     */
    public static final int menu_about_pcu = 0x7f0c01fa;
    public static final int menu_aisu_compensate = 0x7f0c01fb;
    public static final int menu_aisu_interface = 0x7f0c01fc;
    public static final int menu_barcode = 0x7f0c01fd;
    public static final int menu_battery_state = 0x7f0c01fe;
    public static final int menu_board_temperature = 0x7f0c01ff;
    public static final int menu_board_voltage = 0x7f0c0200;
    public static final int menu_calibrate = 0x7f0c0201;
    public static final int menu_change_transfer = 0x7f0c0202;
    public static final int menu_display_next = 0x7f0c0203;
    public static final int menu_download_file = 0x7f0c0204;
    public static final int menu_export_report = 0x7f0c0205;
    public static final int menu_get_configuration_name = 0x7f0c0206;
    public static final int menu_get_dev_cap = 0x7f0c0207;
    public static final int menu_get_dev_info = 0x7f0c0208;
    public static final int menu_get_files_information = 0x7f0c0209;
    public static final int menu_get_support_nonliner_beamwidth_value = 0x7f0c020a;
    public static final int menu_get_support_sda_mode_value = 0x7f0c020b;
    public static final int menu_get_supported_functions = 0x7f0c020c;
    public static final int menu_get_two_dimensions_weighting_factor = 0x7f0c020d;
    public static final int menu_get_warn = 0x7f0c020e;
    public static final int menu_get_weighting_factor = 0x7f0c020f;
    public static final int menu_help = 0x7f0c0210;
    public static final int menu_load_antenna_elabel = 0x7f0c0211;
    public static final int menu_load_antfile = 0x7f0c0212;
    public static final int menu_load_config_file = 0x7f0c0213;
    public static final int menu_load_configuration = 0x7f0c0214;
    public static final int menu_load_elabel = 0x7f0c0215;
    public static final int menu_load_file = 0x7f0c0216;
    public static final int menu_manual_command = 0x7f0c0217;
    public static final int menu_privacy = 0x7f0c0218;
    public static final int menu_report = 0x7f0c0219;
    public static final int menu_reset_device = 0x7f0c021a;
    public static final int menu_reset_factory_weighting_factors = 0x7f0c021b;
    public static final int menu_set_antenna = 0x7f0c021c;
    public static final int menu_set_antenna_tilt = 0x7f0c021d;
    public static final int menu_set_beam_value = 0x7f0c021e;
    public static final int menu_set_bypass_mode = 0x7f0c021f;
    public static final int menu_set_sda_mode = 0x7f0c0220;
    public static final int menu_set_tma_gain = 0x7f0c0221;
    public static final int menu_set_tma_mode = 0x7f0c0222;
    public static final int menu_upload_file = 0x7f0c0223;
    public static final int menu_warn_clean_device = 0x7f0c0224;
    public static final int min_gain = 0x7f0c0225;
    public static final int minor_TMA_fault = 0x7f0c0226;
    public static final int motor_jam = 0x7f0c0227;
    public static final int msg_camera_framework_bug = 0x7f0c0228;
    public static final int msg_default_status = 0x7f0c0229;
    public static final int no_support_function = 0x7f0c022a;
    /**
     * non_device_type_barcode_2dcode at 0x7f0c022b sorts ahead of none_found and none_paired
     * because an underscore comes before e. no_support_function, just above, precedes all three
     * for the same reason.
     */
    public static final int non_device_type_barcode_2dcode = 0x7f0c022b;
    public static final int none_found = 0x7f0c022c;
    public static final int none_paired = 0x7f0c022d;
    public static final int normal_state = 0x7f0c022e;
    /**
     * not_calibrated has a four-member family at 0x7f0c022f to 0x7f0c0232. not_configured stands
     * alone at 0x7f0c0233, and not_scaled has a four-member family at 0x7f0c0234 to 0x7f0c0237.
     */
    public static final int not_calibrated = 0x7f0c022f;
    public static final int not_calibrated_instruction = 0x7f0c0230;
    public static final int not_calibrated_reason = 0x7f0c0231;
    public static final int not_calibrated_solve = 0x7f0c0232;
    public static final int not_configured = 0x7f0c0233;
    public static final int not_scaled = 0x7f0c0234;
    public static final int not_scaled_instruction = 0x7f0c0235;
    public static final int not_scaled_reason = 0x7f0c0236;
    public static final int not_scaled_solve = 0x7f0c0237;
    public static final int ok = 0x7f0c0238;
    public static final int ook_mode = 0x7f0c0239;
    /**
     * Two complete four-member families follow each other: other_hardware_error at 0x7f0c023a to
     * 0x7f0c023d and other_software_error at 0x7f0c023e to 0x7f0c0241.
     */
    public static final int other_hardware_error = 0x7f0c023a;
    public static final int other_hardware_error_instruction = 0x7f0c023b;
    public static final int other_hardware_error_reason = 0x7f0c023c;
    public static final int other_hardware_error_solve = 0x7f0c023d;
    public static final int other_software_error = 0x7f0c023e;
    public static final int other_software_error_instruction = 0x7f0c023f;
    public static final int other_software_error_reason = 0x7f0c0240;
    public static final int other_software_error_solve = 0x7f0c0241;
    public static final int out_of_range = 0x7f0c0242;
    /**
     * The six output_ entries take 0x7f0c0243 to 0x7f0c0248. output_switch_off sorts before
     * output_switch_on because f comes before n, so off holds 0x7f0c0245 and on holds 0x7f0c0246.
     */
    public static final int output_current = 0x7f0c0243;
    public static final int output_current_unit = 0x7f0c0244;
    public static final int output_switch_off = 0x7f0c0245;
    public static final int output_switch_on = 0x7f0c0246;
    public static final int output_voltage = 0x7f0c0247;
    public static final int output_voltage_unit = 0x7f0c0248;
    /**
     * A complete four-member family at 0x7f0c0249 to 0x7f0c024c.
     */
    public static final int over_current = 0x7f0c0249;
    public static final int over_current_instruction = 0x7f0c024a;
    public static final int over_current_reason = 0x7f0c024b;
    public static final int over_current_solve = 0x7f0c024c;
    public static final int pause = 0x7f0c024d;
    public static final int pcu_setting = 0x7f0c024e;
    public static final int pcu_software_update = 0x7f0c024f;
    public static final int pls_select_file = 0x7f0c0250;
    public static final int port_priority = 0x7f0c0251;
    public static final int port_voltage = 0x7f0c0252;
    /**
     * A complete four-member family at 0x7f0c0253 to 0x7f0c0256.
     */
    public static final int position_lost = 0x7f0c0253;
    public static final int position_lost_instruction = 0x7f0c0254;
    public static final int position_lost_reason = 0x7f0c0255;
    public static final int position_lost_solve = 0x7f0c0256;
    /**
     * The preferences_ names run from 0x7f0c0257 to 0x7f0c0278, thirty-four entries. Their capital
     * letters sort by character code as well. The _1D_ entry comes before _Data_Matrix_ because
     * the digit 1 sorts before D, and _Data_Matrix_ before _QR_ because D sorts before Q.
     */
    public static final int preferences_actions_title = 0x7f0c0257;
    public static final int preferences_auto_focus_title = 0x7f0c0258;
    public static final int preferences_bulk_mode_summary = 0x7f0c0259;
    public static final int preferences_bulk_mode_title = 0x7f0c025a;
    public static final int preferences_copy_to_clipboard_title = 0x7f0c025b;
    public static final int preferences_custom_product_search_summary = 0x7f0c025c;
    public static final int preferences_custom_product_search_title = 0x7f0c025d;
    public static final int preferences_decode_1D_title = 0x7f0c025e;
    public static final int preferences_decode_Data_Matrix_title = 0x7f0c025f;
    public static final int preferences_decode_QR_title = 0x7f0c0260;
    public static final int preferences_device_bug_workarounds_title = 0x7f0c0261;
    public static final int preferences_disable_continuous_focus_summary = 0x7f0c0262;
    public static final int preferences_disable_continuous_focus_title = 0x7f0c0263;
    public static final int preferences_disable_exposure_title = 0x7f0c0264;
    /**
     * The five front_light entries take 0x7f0c0265 to 0x7f0c0269 in the order auto, off, on,
     * summary, title.
     */
    public static final int preferences_front_light_auto = 0x7f0c0265;
    public static final int preferences_front_light_off = 0x7f0c0266;
    public static final int preferences_front_light_on = 0x7f0c0267;
    public static final int preferences_front_light_summary = 0x7f0c0268;
    public static final int preferences_front_light_title = 0x7f0c0269;
    public static final int preferences_general_title = 0x7f0c026a;
    public static final int preferences_invert_scan_summary = 0x7f0c026b;
    public static final int preferences_invert_scan_title = 0x7f0c026c;
    public static final int preferences_name = 0x7f0c026d;
    public static final int preferences_play_beep_title = 0x7f0c026e;
    public static final int preferences_remember_duplicates_summary = 0x7f0c026f;
    public static final int preferences_remember_duplicates_title = 0x7f0c0270;
    public static final int preferences_result_title = 0x7f0c0271;
    public static final int preferences_scanning_title = 0x7f0c0272;
    public static final int preferences_search_country = 0x7f0c0273;
    public static final int preferences_supplemental_summary = 0x7f0c0274;
    public static final int preferences_supplemental_title = 0x7f0c0275;
    public static final int preferences_try_bsplus = 0x7f0c0276;
    public static final int preferences_try_bsplus_summary = 0x7f0c0277;
    public static final int preferences_vibrate_title = 0x7f0c0278;
    public static final int product_number = 0x7f0c0279;
    /**
     * The query_ names run from 0x7f0c027a to 0x7f0c0287, fourteen entries, mostly as error and
     * no-response pairs. query_tilt also has a success entry at 0x7f0c0283.
     */
    public static final int query_dev_cap_no_resp = 0x7f0c027a;
    public static final int query_sda_mode_error = 0x7f0c027b;
    public static final int query_sda_mode_no_resp = 0x7f0c027c;
    public static final int query_supported_beamwidth_error = 0x7f0c027d;
    public static final int query_supported_beamwidth_no_resp = 0x7f0c027e;
    public static final int query_supported_function_error = 0x7f0c027f;
    public static final int query_supported_function_no_resp = 0x7f0c0280;
    public static final int query_tilt_error = 0x7f0c0281;
    public static final int query_tilt_no_resp = 0x7f0c0282;
    public static final int query_tilt_success = 0x7f0c0283;
    public static final int query_tma_gain_error = 0x7f0c0284;
    public static final int query_tma_gain_no_resp = 0x7f0c0285;
    public static final int query_tma_mode_error = 0x7f0c0286;
    public static final int query_tma_mode_no_resp = 0x7f0c0287;
    /**
     * A complete four-member family at 0x7f0c0288 to 0x7f0c028b.
     */
    public static final int ram_error = 0x7f0c0288;
    public static final int ram_error_instruction = 0x7f0c0289;
    public static final int ram_error_reason = 0x7f0c028a;
    public static final int ram_error_solve = 0x7f0c028b;
    public static final int read_barcode = 0x7f0c028c;
    public static final int read_content_title = 0x7f0c028d;
    public static final int read_elabel_crc_error = 0x7f0c028e;
    public static final int read_elabel_success = 0x7f0c028f;
    public static final int read_only = 0x7f0c0290;
    public static final int receive_link_data = 0x7f0c0291;
    /**
     * report_deselect_all sorts before report_select_all, giving 0x7f0c0292 and 0x7f0c0293, and
     * report_title follows at 0x7f0c0294.
     */
    public static final int report_deselect_all = 0x7f0c0292;
    public static final int report_select_all = 0x7f0c0293;
    public static final int report_title = 0x7f0c0294;
    /**
     * The reset_ entries run from 0x7f0c0295 to 0x7f0c029a. The three reset_factory_weighting_
     * entries, 0x7f0c0296 to 0x7f0c0298, sit between reset_error and reset_no_resp because f sorts
     * between e and n.
     */
    public static final int reset_error = 0x7f0c0295;
    public static final int reset_factory_weighting_error = 0x7f0c0296;
    public static final int reset_factory_weighting_no_resp = 0x7f0c0297;
    public static final int reset_factory_weighting_success = 0x7f0c0298;
    public static final int reset_no_resp = 0x7f0c0299;
    public static final int reset_success = 0x7f0c029a;
    public static final int resolution = 0x7f0c029b;
    public static final int response_message = 0x7f0c029c;
    /**
     * ret_current_tilt at 0x7f0c029d sorts after the res names and before right_bracket because t
     * comes before i only after the shared r and e.
     */
    public static final int ret_current_tilt = 0x7f0c029d;
    public static final int right_bracket = 0x7f0c029e;
    public static final int rs485_mode = 0x7f0c029f;
    public static final int rvd_current_beamwidth = 0x7f0c02a0;
    public static final int s_frame_type = 0x7f0c02a1;
    public static final int save_layer2_message = 0x7f0c02a2;
    public static final int scancode_fail = 0x7f0c02a3;
    /**
     * sda_mode_4t6s, sda_mode_8t3s and sda_mode_value take 0x7f0c02a4 to 0x7f0c02a6, with digits
     * sorting before letters. sda_set_func follows at 0x7f0c02a7.
     */
    public static final int sda_mode_4t6s = 0x7f0c02a4;
    public static final int sda_mode_8t3s = 0x7f0c02a5;
    public static final int sda_mode_value = 0x7f0c02a6;
    public static final int sda_set_func = 0x7f0c02a7;
    public static final int sector_ID_indicate_1_1 = 0x7f0c02a8;
    public static final int sector_ID_indicate_2_0 = 0x7f0c02a9;
    public static final int secure_connect = 0x7f0c02aa;
    public static final int segment_number_sequence_error = 0x7f0c02ab;
    public static final int select_a_file = 0x7f0c02ac;
    public static final int select_baud_rate = 0x7f0c02ad;
    public static final int select_file_index = 0x7f0c02ae;
    public static final int send = 0x7f0c02af;
    public static final int send_message = 0x7f0c02b0;
    /**
     * serial_num and serial_number are separate constants, 0x7f0c02b4 and 0x7f0c02b5, with the
     * shorter name first.
     */
    public static final int serial_addr = 0x7f0c02b1;
    public static final int serial_control = 0x7f0c02b2;
    public static final int serial_info = 0x7f0c02b3;
    public static final int serial_num = 0x7f0c02b4;
    public static final int serial_number = 0x7f0c02b5;
    public static final int serial_type = 0x7f0c02b6;
    /**
     * The set_ names run from 0x7f0c02b7 to 0x7f0c02e3, forty-five entries. set_compensate_ has
     * five members at 0x7f0c02c6 to 0x7f0c02ca, and set_tilt_ has five at 0x7f0c02d8 to
     * 0x7f0c02dc.
     */
    public static final int set_antenna_sn_fail = 0x7f0c02b7;
    public static final int set_antenna_sn_no_resp = 0x7f0c02b8;
    public static final int set_antenna_sn_success = 0x7f0c02b9;
    public static final int set_baud_rate_fail = 0x7f0c02ba;
    public static final int set_baud_rate_no_resp = 0x7f0c02bb;
    public static final int set_baud_rate_success = 0x7f0c02bc;
    /**
     * set_baud_title at 0x7f0c02bd comes before set_baudrate at 0x7f0c02be because the underscore
     * sorts before r.
     */
    public static final int set_baud_title = 0x7f0c02bd;
    public static final int set_baudrate = 0x7f0c02be;
    public static final int set_beam_empty = 0x7f0c02bf;
    public static final int set_beamwidth_error = 0x7f0c02c0;
    public static final int set_beamwidth_no_resp = 0x7f0c02c1;
    public static final int set_beamwidth_success = 0x7f0c02c2;
    public static final int set_bypass_mode_error = 0x7f0c02c3;
    public static final int set_bypass_mode_no_resp = 0x7f0c02c4;
    public static final int set_bypass_mode_success = 0x7f0c02c5;
    public static final int set_compensate_empty = 0x7f0c02c6;
    public static final int set_compensate_fail = 0x7f0c02c7;
    public static final int set_compensate_no_change = 0x7f0c02c8;
    public static final int set_compensate_no_respond = 0x7f0c02c9;
    public static final int set_compensate_success = 0x7f0c02ca;
    public static final int set_equipt_mode_fail = 0x7f0c02cb;
    public static final int set_equipt_mode_no_resp = 0x7f0c02cc;
    public static final int set_frequncy_band = 0x7f0c02cd;
    public static final int set_link_detect_mode_fail = 0x7f0c02ce;
    public static final int set_link_detect_mode_no_resp = 0x7f0c02cf;
    public static final int set_priority_empty = 0x7f0c02d0;
    public static final int set_priority_note = 0x7f0c02d1;
    public static final int set_priority_value_fault = 0x7f0c02d2;
    public static final int set_sda_mode = 0x7f0c02d3;
    public static final int set_sda_mode_empty = 0x7f0c02d4;
    public static final int set_sda_mode_fail = 0x7f0c02d5;
    public static final int set_sda_mode_no_resp = 0x7f0c02d6;
    public static final int set_sda_mode_success = 0x7f0c02d7;
    public static final int set_tilt_empty = 0x7f0c02d8;
    public static final int set_tilt_error = 0x7f0c02d9;
    public static final int set_tilt_no_change = 0x7f0c02da;
    public static final int set_tilt_no_resp = 0x7f0c02db;
    public static final int set_tilt_success = 0x7f0c02dc;
    public static final int set_tma_gain_error = 0x7f0c02dd;
    public static final int set_tma_gain_no_resp = 0x7f0c02de;
    public static final int set_tma_gain_success = 0x7f0c02df;
    public static final int set_tma_mode_error = 0x7f0c02e0;
    public static final int set_tma_mode_no_resp = 0x7f0c02e1;
    public static final int set_tma_mode_success = 0x7f0c02e2;
    public static final int set_vertical_beamwidth = 0x7f0c02e3;
    /**
     * A complete four-member family at 0x7f0c02e4 to 0x7f0c02e7.
     */
    public static final int short_circuit = 0x7f0c02e4;
    public static final int short_circuit_instruction = 0x7f0c02e5;
    public static final int short_circuit_reason = 0x7f0c02e6;
    public static final int short_circuit_solve = 0x7f0c02e7;
    public static final int snrm_frame_type = 0x7f0c02e8;
    public static final int software_version = 0x7f0c02e9;
    /**
     * The eight spl_ entries take 0x7f0c02ea to 0x7f0c02f1. spl_port_num and spl_port_number are
     * separate constants at 0x7f0c02ee and 0x7f0c02ef.
     */
    public static final int spl_port_freq = 0x7f0c02ea;
    public static final int spl_port_mode = 0x7f0c02eb;
    public static final int spl_port_mode_follow = 0x7f0c02ec;
    public static final int spl_port_mode_open_all = 0x7f0c02ed;
    public static final int spl_port_num = 0x7f0c02ee;
    public static final int spl_port_number = 0x7f0c02ef;
    public static final int spl_set_port_num = 0x7f0c02f0;
    public static final int spl_work_model = 0x7f0c02f1;
    public static final int status_bar_notification_info_overflow = 0x7f0c02f2;
    public static final int sub_unit_select = 0x7f0c02f3;
    public static final int success = 0x7f0c02f4;
    /**
     * support_function_no sorts before support_function_yes, giving 0x7f0c02f5 and 0x7f0c02f6. The
     * tma_type_ pairs further down keep the same no-then-yes order.
     */
    public static final int support_function_no = 0x7f0c02f5;
    public static final int support_function_yes = 0x7f0c02f6;
    /**
     * The text_ entries take 0x7f0c02f7 to 0x7f0c0300. The tab words sort by spelling, so
     * text_tab_one is 0x7f0c02fd, text_tab_three 0x7f0c02fe and text_tab_two 0x7f0c02ff.
     */
    public static final int text_degree = 0x7f0c02f7;
    public static final int text_gain = 0x7f0c02f8;
    public static final int text_set_obliquity = 0x7f0c02f9;
    public static final int text_set_wavw_plus = 0x7f0c02fa;
    public static final int text_sure_disconnect_bt = 0x7f0c02fb;
    public static final int text_sure_exit_system = 0x7f0c02fc;
    public static final int text_tab_one = 0x7f0c02fd;
    public static final int text_tab_three = 0x7f0c02fe;
    public static final int text_tab_two = 0x7f0c02ff;
    public static final int text_zero_degree = 0x7f0c0300;
    /**
     * The title_ names run from 0x7f0c0301 to 0x7f0c0323, thirty-five entries.
     */
    public static final int title_antenna_info = 0x7f0c0301;
    public static final int title_antenna_pattern = 0x7f0c0302;
    public static final int title_band_choice = 0x7f0c0303;
    public static final int title_beam_width_setting = 0x7f0c0304;
    public static final int title_connect_fail = 0x7f0c0305;
    public static final int title_connected_to = 0x7f0c0306;
    public static final int title_connecting = 0x7f0c0307;
    public static final int title_file_name = 0x7f0c0308;
    public static final int title_gain_setting = 0x7f0c0309;
    public static final int title_get_file_info = 0x7f0c030a;
    public static final int title_get_file_number = 0x7f0c030b;
    public static final int title_get_supported_function = 0x7f0c030c;
    public static final int title_get_supported_nonliner_beamwidth = 0x7f0c030d;
    public static final int title_get_supported_sda_mode = 0x7f0c030e;
    public static final int title_group_number = 0x7f0c030f;
    public static final int title_index = 0x7f0c0310;
    public static final int title_inquire_result = 0x7f0c0311;
    public static final int title_link_detect = 0x7f0c0312;
    public static final int title_main_view_action_bar = 0x7f0c0313;
    public static final int title_name = 0x7f0c0314;
    public static final int title_obliquity = 0x7f0c0315;
    public static final int title_select = 0x7f0c0316;
    public static final int title_set_bypass_mode = 0x7f0c0317;
    public static final int title_set_tilt = 0x7f0c0318;
    public static final int title_size = 0x7f0c0319;
    public static final int title_subunit = 0x7f0c031a;
    public static final int title_tilt_range = 0x7f0c031b;
    public static final int title_tilt_value = 0x7f0c031c;
    public static final int title_tma_gain = 0x7f0c031d;
    public static final int title_tma_mode = 0x7f0c031e;
    public static final int title_tma_type = 0x7f0c031f;
    public static final int title_type = 0x7f0c0320;
    public static final int title_upload = 0x7f0c0321;
    public static final int title_wavw_plus = 0x7f0c0322;
    public static final int title_weighting_factor = 0x7f0c0323;
    /**
     * tma_alarm_major and tma_alarm_minor each have three members: the base, _instruction and
     * _reason, at 0x7f0c0324 to 0x7f0c0326 and 0x7f0c0327 to 0x7f0c0329. The single
     * tma_alarm_solve follows both, at 0x7f0c032a.
     */
    public static final int tma_alarm_major = 0x7f0c0324;
    public static final int tma_alarm_major_instruction = 0x7f0c0325;
    public static final int tma_alarm_major_reason = 0x7f0c0326;
    public static final int tma_alarm_minor = 0x7f0c0327;
    public static final int tma_alarm_minor_instruction = 0x7f0c0328;
    public static final int tma_alarm_minor_reason = 0x7f0c0329;
    public static final int tma_alarm_solve = 0x7f0c032a;
    public static final int tma_gain = 0x7f0c032b;
    public static final int tma_gain_empty = 0x7f0c032c;
    public static final int tma_gain_range = 0x7f0c032d;
    public static final int tma_gain_value = 0x7f0c032e;
    /**
     * tma_mode_select sorts between tma_mode_one and tma_mode_two. The values are 0x7f0c032f for
     * one, 0x7f0c0330 for select and 0x7f0c0331 for two, so one and two are not adjacent.
     */
    public static final int tma_mode_one = 0x7f0c032f;
    public static final int tma_mode_select = 0x7f0c0330;
    public static final int tma_mode_two = 0x7f0c0331;
    public static final int tma_receive_band = 0x7f0c0332;
    public static final int tma_transmit_band = 0x7f0c0333;
    /**
     * Four tma_type_ entries take 0x7f0c0334 to 0x7f0c0337 as two no-then-yes pairs, bypass first
     * and vswr second.
     */
    public static final int tma_type_bypass_no = 0x7f0c0334;
    public static final int tma_type_bypass_yes = 0x7f0c0335;
    public static final int tma_type_vswr_no = 0x7f0c0336;
    public static final int tma_type_vswr_yes = 0x7f0c0337;
    public static final int transfer_state = 0x7f0c0338;
    public static final int tv_fast_load = 0x7f0c0339;
    public static final int tv_qr_rim_isvalid_text = 0x7f0c033a;
    public static final int txt_antenna_model = 0x7f0c033b;
    public static final int txt_broadcast_beam_width = 0x7f0c033c;
    public static final int txt_config_data_name = 0x7f0c033d;
    public static final int txt_configuration_title = 0x7f0c033e;
    public static final int txt_electrical_tilt = 0x7f0c033f;
    public static final int txt_frequency_band = 0x7f0c0340;
    public static final int txt_privacy = 0x7f0c0341;
    public static final int txt_privacy_title = 0x7f0c0342;
    public static final int u_frame_type = 0x7f0c0343;
    /**
     * A complete four-member family at 0x7f0c0344 to 0x7f0c0347.
     */
    public static final int uart_error = 0x7f0c0344;
    public static final int uart_error_instruction = 0x7f0c0345;
    public static final int uart_error_reason = 0x7f0c0346;
    public static final int uart_error_solve = 0x7f0c0347;
    /**
     * unknown_command, unknown_procedure, unkonwn_parameter, unsupported_procedure and
     * unsupported_value take 0x7f0c0348 to 0x7f0c034c. The third name sorts after the two unknown_
     * names because k and o are compared at the fourth character.
     */
    public static final int unknown_command = 0x7f0c0348;
    public static final int unknown_procedure = 0x7f0c0349;
    public static final int unkonwn_parameter = 0x7f0c034a;
    public static final int unsupported_procedure = 0x7f0c034b;
    public static final int unsupported_value = 0x7f0c034c;
    public static final int vertical_beamwidth_func = 0x7f0c034d;
    public static final int vertical_beamwidth_value = 0x7f0c034e;
    /**
     * The six warning_ entries take 0x7f0c034f to 0x7f0c0354, ordered by their suffixes.
     */
    public static final int warning_code = 0x7f0c034f;
    public static final int warning_detail = 0x7f0c0350;
    public static final int warning_number = 0x7f0c0351;
    public static final int warning_occur_time = 0x7f0c0352;
    public static final int warning_state = 0x7f0c0353;
    public static final int warning_subunit = 0x7f0c0354;
    public static final int work_model = 0x7f0c0355;
    public static final int working_software_missing = 0x7f0c0356;
    public static final int write_barcode = 0x7f0c0357;
    /**
     * This is the last entry, at position 856, so the highest value in the table is 0x7f0c0358,
     * which is 2131493720 in decimal. Every value is positive and stays below 2147483647, the
     * largest int, because the top byte 0x7f leaves the sign bit clear. Under the same rule, a
     * name that sorts after this one would take 0x7f0c0359.
     */
    public static final int yes_or_no = 0x7f0c0358;
}
