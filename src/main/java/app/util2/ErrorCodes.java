/*
 * Turns error-code bytes from received frames into display strings, using one of two code tables,
 * describeErrorCode and describeSpecErrorCode. decodeErrorCodes uses describeErrorCode, and
 * describeFrameError uses describeSpecErrorCode. The version-aware methods take
 * describeSpecErrorCode for version "2.0" and describeErrorCode otherwise, except
 * describeErrorForVersion, which takes describeErrorCode only for "1.1". The frame methods differ
 * in where the code bytes sit, chosen by frame length, byte 4, a device type or a profile name.
 * Every method is static and passes a Context or Activity to read the string resources.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import app.dbaccess.DeviceBaseActivity;

import com.huawei.paa.R;
import com.huawei.paa.tools.exception.PaaApplication;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ErrorCodes extends DeviceBaseActivity {

    /**
     * Reads codes from a start index up to the fourth-last byte, the start set by byte 4: 10 for
     * 0x20, 9 for 0x21, 8 otherwise. A 15-byte frame with 0x20 gives codes at indexes 10 and 11.
     * If none fall in range, the list holds only the invalid-frame text. The input needs at least
     * five bytes.
     */
    public static List<String> decodeErrorCodes(byte[] input) {
        List<String> errorStrings = new ArrayList<String>();
        // The application object is the Context used for string lookup.
        PaaApplication application = PaaApplication.instance;
        int start;
        int itemcount;
        switch (input[4]) {
            case (byte) 0x20:
                start = 10;
                itemcount = input.length - 3 - 10;
                break;
            case (byte) 0x21:
                start = 9;
                itemcount = input.length - 3 - 9;
                break;
            default:
                start = 8;
                itemcount = input.length - 3 - 8;
                break;
        }
        if (itemcount > 0) {
            for (int i = 0; i < itemcount; i++) {
                String error = describeErrorCode(input[start + i], application);
                errorStrings.add(error);
            }
        } else {
            String error = describeErrorCode((byte) 0xFF, application);
            errorStrings.add(error);
        }
        return errorStrings;
    }

    /**
     * Picks one code byte by device type and length and describes it with the
     * describeSpecErrorCode table. Where no rule matches, the code stays 0xFF, which gives the
     * invalid-frame text.
     */
    public static String describeFrameError(byte[] input, byte devType) {
        String errorDescription;
        PaaApplication application = PaaApplication.instance;
        byte errorcode = (byte) 0xFF;
        switch (devType) {
            case (byte) 0x01:
            case (byte) 0x40:
                // Types 0x01 and 0x40, like unlisted types, read index 7 once the frame has at
                // least 11 bytes.
                if (input.length >= 11) {
                    errorcode = input[7];
                }
                break;
            case (byte) 0x02:
            case (byte) 0x31:
            case (byte) 0x11:
            case (byte) 0xFE:
                // For 0x31, 0x11 and 0xFE an 11-byte frame reads index 7. All four types read
                // index 8 from 12 bytes on, so type 0x02 with 11 bytes falls back to 0xFF.
                if ((devType == (byte) 0x31) || (devType == (byte) 0x11)
                        || (devType == (byte) 0xFE)) {
                    if (input.length == 11) errorcode = input[7];
                }
                if (input.length >= 12) {
                    errorcode = input[8];
                }
                break;
            default:
                if (input.length >= 11) {
                    errorcode = input[7];
                }
        }
        errorDescription = describeSpecErrorCode(errorcode, application);
        return errorDescription;
    }


    /**
     * Codes without a case, such as 16 or 24, give "Unknown Error Code:" followed by the unsigned
     * value, so byte 0x80 prints 128.
     */
    public static String describeErrorCode(byte errorcode, Context context) {
        int strId = -1;
        switch (errorcode) {
            case 0:
                strId = R.string.ok;
                break;
            case 1:
                strId = R.string.actuator_detection_fail;
                break;
            case 2:
                strId = R.string.actuator_jam_permanent;
                break;
            case 3:
                strId = R.string.actuator_jam_temporary;
                break;
            case 4:
                strId = R.string.block_number_sequence_error;
                break;
            case 5:
                strId = R.string.busy;
                break;
            case 6:
                strId = R.string.checksum_error;
                break;
            case 7:
                strId = R.string.command_sequence_error;
                break;
            case 8:
                strId = R.string.data_error;
                break;
            case 9:
                strId = R.string.device_disabled;
                break;
            case 10:
                strId = R.string.eeprom_error;
                break;
            case 11:
                strId = R.string.fail;
                break;
            case 12:
                strId = R.string.flash_erase_error;
                break;
            case 13:
                strId = R.string.flash_error;
                break;
            case 14:
                strId = R.string.not_calibrated;
                break;
            case 15:
                strId = R.string.not_scaled;
                break;
            case 17:
                strId = R.string.other_hardware_error;
                break;
            case 18:
                strId = R.string.other_software_error;
                break;
            case 19:
                strId = R.string.out_of_range;
                break;
            case 20:
                strId = R.string.position_lost;
                break;
            case 21:
                strId = R.string.ram_error;
                break;
            case 22:
                strId = R.string.segment_number_sequence_error;
                break;
            case 23:
                strId = R.string.uart_error;
                break;
            case 25:
                strId = R.string.unknown_command;
                break;
            case 26:
                strId = R.string.tma_alarm_minor;
                break;
            case 27:
                strId = R.string.tma_alarm_major;
                break;
            case 28:
                strId = R.string.gain_out_of_range;
                break;
            case 29:
                strId = R.string.read_only;
                break;
            case 30:
                strId = R.string.unkonwn_parameter;
                break;
            // Byte 0xFF matches -1 because Java bytes are signed.
            case -1:
                strId = R.string.invalid_frame;
                break;
            default:
                break;
        }
        if (strId != -1) {
            return context.getResources().getString(strId);
        } else {
            return "Unknown Error Code:"  + Integer.toString(errorcode & 0xFF);
        }
    }

    /**
     * Only the exact string "1.1" selects the describeErrorCode table; every other version, "2.0"
     * included, uses describeSpecErrorCode. version must not be null.
     */
    public static String describeErrorForVersion(byte errorcode, String version, Activity activity) {
        if (version.equals("1.1")) {
            return ErrorCodes.describeErrorCode(errorcode, activity);
        } else {
            return ErrorCodes.describeSpecErrorCode(errorcode, activity);
        }
    }

    /**
     * Describes each code byte from a start index up to the fourth-last byte, and returns an empty
     * list if the frame is too short for any. Version "2.0" uses the describeSpecErrorCode table
     * with start 11 for the six listed profiles and 10 otherwise. Any other version uses
     * describeErrorCode with starts one higher, 12 and 11.
     */
    public static List<String> decodeVersionedErrors(byte[] input, String paaProfile, String version, Activity activity) {
        List<String> errorStrings = new ArrayList<String>();
        int itemcount;
        if (version.equals("2.0")) {
            if (paaProfile.equals("SELFDEFINE-10") || paaProfile.equals("SELFDEFINE-11")
                    || paaProfile.equals("SELFDEFINE-0D") || paaProfile.equals("SELFDEFINE-0E")||
                    paaProfile.equals("SELFDEFINE-43") || paaProfile.equals("SELFDEFINE-41")) {
                // A 16-byte frame here yields two codes, at indexes 11 and 12.
                itemcount = input.length - 3 - 11;
                for (int i = 0; i < itemcount; i++) {
                    errorStrings.add(describeSpecErrorCode(input[11 + i], activity));
                }
            } else {
                itemcount = input.length - 3 - 10;
                for (int i = 0; i < itemcount; i++) {
                    errorStrings.add(describeSpecErrorCode(input[10 + i], activity));
                }
            }
        } else {
            if (paaProfile.equals("SELFDEFINE-10") || paaProfile.equals("SELFDEFINE-11")
                    || paaProfile.equals("SELFDEFINE-0D") || paaProfile.equals("SELFDEFINE-0E") ||
                    paaProfile.equals("SELFDEFINE-43") || paaProfile.equals("SELFDEFINE-41")) {
                itemcount = input.length - 3 - 12;
                for (int i = 0; i < itemcount; i++) {
                    errorStrings.add(describeErrorCode(input[12 + i], activity));
                }
            } else {
                itemcount = input.length - 3 - 11;
                for (int i = 0; i < itemcount; i++) {
                    errorStrings.add(describeErrorCode(input[11 + i], activity));
                }
            }
        }
        return errorStrings;
    }

    /**
     * Works like describeErrorCode but with its own numbering. Negative cases match high bytes, so
     * 0xF1 is -15 and 0xF0 is -16, and unmatched codes print their unsigned value.
     */
    public static String describeSpecErrorCode(byte errorcode, Context context) {
        int strId = -1;
        switch (errorcode) {
            case 0:
                strId = R.string.ok;
                break;
            case 2:
                strId = R.string.motor_jam;
                break;
            case 3:
                strId = R.string.actuator_jam;
                break;
            case 5:
                strId = R.string.busy;
                break;
            case 6:
                strId = R.string.checksum_error;
                break;
            case 11:
                strId = R.string.fail;
                break;
            case 14:
                strId = R.string.not_calibrated;
                break;
            case 15:
                strId = R.string.not_configured;
                break;
            case 17:
                strId = R.string.hardware_error;
                break;
            case 19:
                strId = R.string.out_of_range;
                break;
            case 25:
                strId = R.string.unknown_procedure;
                break;
            case 26:
                strId = R.string.minor_TMA_fault;
                break;
            case 27:
                strId = R.string.major_TMA_fault;
                break;
            case 28:
                strId = R.string.unsupported_value;
                break;
            case 29:
                strId = R.string.read_only;
                break;
            case 30:
                strId = R.string.unkonwn_parameter;
                break;
            case 31:
                strId = R.string.bypass_mode;
                break;
            case 33:
                strId = R.string.working_software_missing;
                break;
            case 34:
                strId = R.string.invalid_file_content;
                break;
            case 36:
                strId = R.string.format_error;
                break;
            case 37:
                strId = R.string.unsupported_procedure;
                break;
            case 38:
                strId = R.string.invalid_procedure_sequence;
                break;
            case 39:
                strId = R.string.actuator_interference;
                break;
            case 48:
                strId = R.string.aisg_ook_overcurrent;
                break;
            case 50:
                strId = R.string.battery_not_position;
                break;
            case -1:
                strId = R.string.invalid_frame;
                break;
            case -15:
                strId = R.string.over_current;
                break;
            case -16:
                strId = R.string.short_circuit;
                break;
            default:
                break;
        }
        return (strId != -1) ? context.getResources().getString(strId) :
                "Unknown Error Code:"  + Integer.toString(errorcode & 0xFF);
    }

    /**
     * Picks one code byte, testing frame length first and profile second, then describes it with
     * the table for the version. For "2.0", 14 bytes read index 10, 15 bytes index 11,
     * SELFDEFINE-87 and -86 index 12, and other frames index 10. Other versions test lengths 15
     * and 16, and each index is one higher.
     */
    public static String describeFrameErrorForVersion(byte[] incoming, String paaProfile, String version, Activity activity) {
        byte errorCode;
        if (version.equals("2.0")) {
            if (incoming.length == 14) {
                errorCode = incoming[10];
            } else if (incoming.length == 15) {
                errorCode = incoming[11];
            } else if (paaProfile.equals("SELFDEFINE-87") || paaProfile.equals("SELFDEFINE-86")) {
                errorCode = incoming[12];
            } else {
                // A frame shorter than the chosen index throws ArrayIndexOutOfBoundsException.
                errorCode = incoming[10];
            }
            return ErrorCodes.describeSpecErrorCode(errorCode, activity);
        } else {
            if (incoming.length == 15) {
                errorCode = incoming[11];

            } else if (incoming.length == 16) {
                errorCode = incoming[12];
            } else if (paaProfile.equals("SELFDEFINE-87") || paaProfile.equals("SELFDEFINE-86")) {
                errorCode = incoming[13];
            } else {
                errorCode = incoming[11];
            }
            return ErrorCodes.describeErrorCode(errorCode, activity);
        }
    }
}
