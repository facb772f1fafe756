/*
 * Checks the byte-level helpers that build and read frames. It covers the CRC over a slice of a
 * buffer, little-endian integer and hex conversions, NUL-padded ASCII fields, return-code checks
 * on replies and the length of a QR label suffix. Each test writes its input bytes by hand with
 * frame and compares the helper's output with fixed bytes or strings.
 */
package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteUtilTest {

    /**
     * Each int is narrowed to a byte, so 0x80 to 0xFF become negative bytes; this lets the tests
     * write frames with unsigned hex literals.
     */
    private static byte[] frame(int... b) {
        byte[] f = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            f[i] = (byte) b[i];
        }
        return f;
    }

    @Test
    public void frameCheckSequenceIsCrc16X25() {
        // The nine ASCII digits must give 0x906E.
        byte[] check = "123456789".getBytes();
        assertEquals(0x906E, ByteUtil.crc16(check, 0, check.length));
        // One extra byte is put in front and the sum starts at offset 1, so the result must not
        // change: only the given slice is summed.
        assertEquals(0x906E, ByteUtil.crc16(ByteUtil.concat(new byte[]{9}, check), 1, check.length));
    }

    @Test
    public void valuesGoOnTheWireLittleEndian() {
        // -35 as a 32-bit value ends in 0xFFDD, and two bytes taken low first give DD FF. 256 is
        // 0x100, so its four bytes are 00 01 00 00.
        assertArrayEquals(frame(0xDD, 0xFF), ByteUtil.intToBytes(-35, 2));
        assertArrayEquals(frame(0x00, 0x01, 0x00, 0x00), ByteUtil.intToBytes(256, 4));
        // The two bytes of the hex text come back swapped. The counter 3 is padded to the four
        // digits 0003 and returned as 0300.
        assertEquals("9000", ByteUtil.swapHexBytes("0090".getBytes()));
        assertEquals("0300", ByteUtil.formatCounter("3", 4));
        assertEquals("0a", ByteUtil.padHex("a", 2));
        // (byte) -10 widens back to int -10, so toHexString gives fffffff6; padHex to width 2
        // keeps only the last two digits, f6.
        assertEquals("f6", ByteUtil.padHex(Integer.toHexString((byte) -10), 2));
        // hexToBytes takes mixed case, while toHexString writes uppercase.
        assertArrayEquals(frame(0x0A, 0xFF), ByteUtil.hexToBytes("0aFF"));
        assertEquals("0AFF", ByteUtil.toHexString(frame(0x0A, 0xFF)));
    }

    @Test
    public void asciiFieldsArePaddedWithNulAndReadBackTrimmed() {
        // Three characters fill a five-byte field, and the last two bytes are NUL.
        byte[] field = ByteUtil.stringToBytes("AB1", 5);
        assertArrayEquals(frame('A', 'B', '1', 0, 0), field);
        // Reading starts at offset 2, past the two leading 7 bytes, and the trailing NULs are
        // dropped from the text.
        assertEquals("AB1", ByteUtil.readAscii(ByteUtil.concat(frame(7, 7), field), 2, 5));
        assertEquals("ABC", ByteUtil.readAscii("ABCDEF".getBytes(), 0, 3));
        // Offset 2 of a two-byte buffer is at its end; the test expects an empty string, not an
        // exception.
        assertEquals("", ByteUtil.readAscii(frame(1, 2), 2, 4));
    }

    @Test
    public void replyCheckReadsTheReturnCodeWhereTheDeviceTypePutsIt() {
        // Each frame has a 0x7E flag, an address, a control byte, a command, a two-byte
        // little-endian length, the payload, two more bytes and a closing flag. With command 0x82,
        // ok's first payload byte is 0 and fail's is 0x0B.
        byte[] ok = frame(0x7E, 3, 0x30, 0x82, 3, 0, 0, 0x32, 0, 0x11, 0x22, 0x7E);
        byte[] fail = frame(0x7E, 3, 0x30, 0x82, 2, 0, 0x0B, 0x13, 0x11, 0x22, 0x7E);
        byte[] subUnitFirst = frame(0x7E, 3, 0x30, 0x73, 3, 0, 1, 0, 0x05, 0x11, 0x22, 0x7E);
        assertTrue(ByteUtil.isValidResponse(ok, (byte) 0x01));
        assertFalse(ByteUtil.isValidResponse(fail, (byte) 0x01));
        assertFalse(ByteUtil.isValidResponse(fail, (byte) 0x11));
        // Command 0x73 has the payload 1, 0, 0x05. Type 0x31 passes and 0x01 fails, so the return
        // code is read after the sub-unit byte for the first type and at that byte, 1, for the
        // second.
        assertTrue(ByteUtil.isValidResponse(subUnitFirst, (byte) 0x31));
        assertFalse(ByteUtil.isValidResponse(subUnitFirst, (byte) 0x01));
        // A four-byte frame with no length or payload gives false, not an exception.
        assertFalse(ByteUtil.isValidResponse(frame(0x7E, 3, 0x30, 0x7E), (byte) 0x01));
    }

    @Test
    public void vendorRepliesCarryTheReturnCodeAfterTheirHeader() {
        // In these replies with command 0x90, the return code is the fourth payload byte, after
        // 'H', 'W' and 0x94. It is 0 in ok and 0x0B in fail.
        byte[] ok = frame(0x7E, 1, 0x30, 0x90, 5, 0, 'H', 'W', 0x94, 0, 0x10, 0x11, 0x22, 0x7E);
        byte[] fail = frame(0x7E, 1, 0x30, 0x90, 5, 0, 'H', 'W', 0x94, 0x0B, 0x10, 0x11, 0x22, 0x7E);
        assertTrue(ByteUtil.isResponseOk(ok));
        assertFalse(ByteUtil.isResponseOk(fail));
        // With command 0x43, the single payload byte 0 is itself the return code.
        assertTrue(ByteUtil.isResponseOk(frame(0x7E, 3, 0x30, 0x43, 1, 0, 0, 0x11, 0x22, 0x7E)));
    }

    @Test
    public void qrLabelsAreCutFromTheValueBeforeThem() {
        String piece = "ANT-1\r\nType";
        // The suffix runs from the CR LF to the end: "\r\nType" is 6 characters, so 11 - 6 leaves
        // "ANT-1". Text without a line break has a suffix of 0.
        assertEquals("ANT-1", piece.substring(0, piece.length() - ByteUtil.suffixLength(piece)));
        assertEquals(0, ByteUtil.suffixLength("last"));
    }
}
