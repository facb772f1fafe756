package app.util2;

import android.content.Context;

import com.huawei.paa.bean.AntennaDataStruct;
import com.huawei.paa.ui.layer7.SetAntennaData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import app.dbaccess.DataAccess;

/**
 * Byte, hex and frame helpers shared by the frame builders and the screens. Frames as the
 * listeners receive them are unstuffed and keep their flags: [0]=7E [1]=address [2]=control
 * [3]=command [4],[5]=length (little-endian) [6..]=data, then the FCS (low byte first) and 7E.
 * Every multi-byte AISG value is little-endian.
 */
public class ByteUtil {

    /** Joins the arrays in argument order. */
    public static byte[] concat(byte[] first, byte[]... rest) {
        // An empty rest gives a copy of first.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(first, 0, first.length);
        for (byte[] b : rest) {
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** The n low bytes of v, least significant first. */
    public static byte[] intToBytes(int v, int n) {
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bits above n bytes are dropped: intToBytes(0x1234, 1) gives {0x34}.
            out[i] = (byte) (v >> (8 * i));
        }
        return out;
    }

    /** Left-pads with '0' to width characters; a longer input keeps its rightmost width characters. */
    public static String padHex(String hex, int width) {
        StringBuilder sb = new StringBuilder(hex);
        while (sb.length() < width) {
            sb.insert(0, '0');
        }
        // padHex("A", 4) gives "000A"; padHex("ABC", 2) gives "BC".
        return sb.substring(sb.length() - width);
    }

    /** A counter as little-endian hex of width characters. */
    public static String formatCounter(String hex, int width) {
        // formatCounter("1A", 4) pads to "001A" and gives "1A00".
        return swapHexBytes(padHex(hex, width).getBytes());
    }

    /** Parses hex pairs into out and returns it. */
    public static byte[] hexToBytes(String hex, byte[] out) {
        // Stops at whichever runs out first, out or the hex pairs. An odd last character is
        // ignored, and non-hex text throws NumberFormatException.
        for (int i = 0; i < out.length && 2 * i + 1 < hex.length(); i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] hexToBytes(String hex) {
        // An odd length drops the last character.
        return hexToBytes(hex, new byte[hex.length() / 2]);
    }

    /** The hex text given as ASCII bytes, with its byte order reversed: "0090" gives "9000". */
    public static String swapHexBytes(byte[] asciiHex) {
        String hex = new String(asciiHex);
        StringBuilder sb = new StringBuilder();
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** Hex text, two characters per byte. */
    public static String toHexString(byte[] b) {
        return b == null ? "" : toHexString(b, b.length);
    }

    public static String toHexString(byte[] b, int len) {
        StringBuilder sb = new StringBuilder();
        // A len beyond the array is clipped to its length.
        for (int i = 0; i < len && i < b.length; i++) {
            // The mask keeps negative bytes from printing as a sign-extended int, so -1 gives
            // "FF".
            sb.append(padHex(Integer.toHexString(b[i] & 0xFF), 2).toUpperCase());
        }
        return sb.toString();
    }

    public static String hexToText(String hex) {
        // Whitespace anywhere is removed before the pairs are read, and the bytes are read as GBK.
        return new String(hexToBytes(hex.replaceAll("\\s", "")), Charset.forName("GBK"));
    }

    public static String toText(byte[] b) {
        // Uses the platform default charset.
        return new String(b);
    }

    /** The ASCII field of len bytes at off, without trailing NUL and space. */
    public static String readAscii(byte[] f, int off, int len) {
        // len is taken as its low byte (0..255), then cut to the bytes left after off.
        len = Math.min(len & 0xFF, f.length - off);
        if (len <= 0) {
            return "";
        }
        String s = new String(f, off, len, Charset.forName("US-ASCII"));
        int end = s.length();
        while (end > 0 && (s.charAt(end - 1) == 0 || s.charAt(end - 1) == ' ')) {
            end--;
        }
        return s.substring(0, end);
    }

    /** The ASCII of s, cut or padded with NUL to exactly len bytes. */
    public static byte[] stringToBytes(String s, int len) {
        byte[] out = new byte[len];
        // Characters outside ASCII become '?'.
        byte[] src = s.getBytes(Charset.forName("US-ASCII"));
        // Longer text is cut, and shorter text leaves the rest as NUL from the new array.
        System.arraycopy(src, 0, out, 0, Math.min(len, src.length));
        return out;
    }

    /**
     * The value bytes of the first field of nChars hex characters in an adapter reply; each field
     * starts with a tag byte and a two-byte length.
     */
    public static byte[] extractField(String hexData, int nChars, String cmd) {
        // The first 6 hex characters are the tag byte and the two-byte length, so hexData needs at
        // least 6 characters.
        return hexToBytes(hexData.substring(6, Math.min(nChars, hexData.length())));
    }

    /** Length of the next field's label at the end of a QR piece: the text from the last line break on. */
    public static int suffixLength(String piece) {
        int e = Math.max(piece.lastIndexOf('\n'), piece.lastIndexOf('\r'));
        if (e < 0) {
            return 0;
        }
        int s = e;
        // Walks back over a whole CR/LF run, so the count includes the line break: "ab\r\nGa"
        // gives 4.
        while (s > 0 && (piece.charAt(s - 1) == '\r' || piece.charAt(s - 1) == '\n')) {
            s--;
        }
        return piece.length() - s;
    }

    /** HDLC FCS-16 (CRC-16/X-25) of count bytes from off. */
    public static int crc16(byte[] b, int off, int count) {
        // Reflected polynomial with all-ones start and a complemented result; "123456789" gives
        // 0x906E.
        int crc = 0xFFFF;
        for (int i = off; i < off + count; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        return ~crc & 0xFFFF;
    }

    /**
     * Return code OK of a standard reply. 1.1 frames ([3]=0x01) carry it at [7]; single-unit types
     * at [6]; multi-unit types at [6], or at [7] after the sub-unit number.
     */
    public static boolean isValidResponse(byte[] f, byte devType) {
        // Anything shorter than 9 bytes is not a reply.
        if (f == null || f.length < 9) {
            return false;
        }
        if (f[3] == 0x01) {
            return f[7] == 0;
        }
        if (devType == 0x01 || devType == 0x40) {
            return f[6] == 0;
        }
        return f[6] == 0 || (f[6] != 0x0B && f[7] == 0);
    }

    /** Return code OK by frame shape: vendor frames (0x90 ... 'H' 'W' cmd) at [9], standard at [6]. */
    public static boolean isResponseOk(byte[] f) {
        // Vendor frames need at least 13 bytes, since their code sits at [9].
        if (f == null || f.length < 9) {
            return false;
        }
        if (f[3] == (byte) 0x90) {
            return f.length > 12 && f[9] == 0;
        }
        if (f[3] == 0x01) {
            return f[4] == (byte) 0xFF ? f.length > 13 && f[10] == 0 : f[7] == 0;
        }
        return f[6] == 0;
    }

    /** A reply that carries the sub-unit at [6]: the return code is at [7]. */
    public static boolean isResponseOk(byte[] f, String version) {
        return f != null && f.length > 10 && f[7] == 0;
    }

    /** A reply without a sub-unit: 2.0 at [6], 1.1 at [7]. */
    public static boolean isResponseOkForVersion(byte[] f, String version) {
        // Any version other than "1.1", null included, reads [6].
        return f != null && f.length > 9 && f["1.1".equals(version) ? 7 : 6] == 0;
    }

    /** A QR text of "label:value" lines, in the order of the ScannedAntenna fields. */
    public static SetAntennaData.ScannedAntenna parseQrCode(String text) {
        SetAntennaData.ScannedAntenna a = new SetAntennaData.ScannedAntenna();
        String[] v = new String[11];
        // Accepts LF or CRLF line ends; lines past the eleventh are ignored.
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < v.length; i++) {
            // Takes the text after the first ':', or the whole line if it has none. A missing line
            // gives "", and splitting that gives {""}.
            v[i] = i < lines.length ? lines[i].substring(lines[i].indexOf(':') + 1).trim() : "";
        }
        a.antennaNo = v[0];
        a.antennaType = v[1];
        a.deviceModel = v[2];
        a.bands = v[3].split(",");
        a.gains = v[4].split(",");
        a.vBeamWidths = v[5].split(",");
        a.hBeamWidths = v[6].split(",");
        a.tilts = v[7].split(",");
        a.specification = v[8];
        a.manufacturer = v[9];
        a.description = v[10];
        return a;
    }

    /** A 1-D barcode: the serial, with the antenna data looked up by the BOM code at [2,10). */
    public static SetAntennaData.ScannedAntenna parseBarcode(Context context, String code) {
        SetAntennaData.ScannedAntenna a = new SetAntennaData.ScannedAntenna();
        a.antennaNo = code;
        // Codes shorter than 10 characters skip the lookup, so only antennaNo is filled.
        AntennaDataStruct d = code.length() >= 10 ? DataAccess.queryAntennaData(context, code.substring(2, 10)) : null;
        if (d != null) {
            a.antennaType = d.type;
            a.deviceModel = d.model;
            a.bands = d.band.split(",");
            a.gains = d.gain.split(",");
            a.vBeamWidths = d.vBeamWidth.split(",");
            a.hBeamWidths = d.hBeamWidth.split(",");
            a.tilts = d.tilt.split(",");
            a.specification = d.spec;
            a.manufacturer = d.manufacturer;
            a.description = d.desc;
        }
        return a;
    }
}
