/*
 * Sends alarm-subscription and alarm-query request frames to a device and decodes the replies into
 * DeviceInfo.Warning entries on that device. Each request is the device address,
 * PaaConstants.defaultAddress and a content block, sent with Communication.sendCmd. The caller
 * then waits up to 4.5 s on the static responseQueue, which sendAlarmRequests registers with
 * MsgManager. Before every send the queue is cleared, so an older reply is not taken as the
 * answer. Decoders find the target device by the reply's second byte, skip a 4-byte header (5
 * bytes on protocol 1.1) and read a little-endian 16-bit count.
 */
package app.dbaccess;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.receive.Communication;
import app.receive.MsgManager;
import app.ui.helper.UiHelper;
import app.util2.ByteUtil;

public class DeviceAlarmManager {

    /**
     * Loop counter of queryAlarms, kept as a shared static field; after a full loop it holds
     * subUnitCount + 1.
     */
    public static int unitIndex = 0;

    /**
     * Shared by subscribeAlarm and queryAlarms and filled through the listeners that
     * sendAlarmRequests registers.
     */
    public static LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();

    /**
     * Sends content 0x12 0x00 0x00. Returns true only when a reply arrives within 4.5 s and
     * ByteUtil.isValidResponse accepts it for cmd. A failed send, a timeout, a rejected reply or
     * any exception gives false.
     */
    public static boolean subscribeAlarm(byte deviceAddress, byte cmd) {
        byte[] txbuf;
        byte[] rxbuf;
        byte[] content;

        content = new byte[3];
        content[0] = (byte) 0x12;
        content[1] = 0x00;
        content[2] = 0x00;

        try {
            responseQueue.clear();
            // For a device address of 0x05 the frame is 0x05, 0x10, 0x12, 0x00, 0x00.
            txbuf = ByteUtil.concat(new byte[] { deviceAddress }, new byte[][] { PaaConstants.defaultAddress, content});

            if (Communication.sendCmd(txbuf)) {
                rxbuf = responseQueue.poll(4500, TimeUnit.MILLISECONDS);

                if (rxbuf == null) {
                    DataAccess.logError("[DeviceAlarmManager:alarmSubscribe()]订阅告警无响应");
                    return false;
                } else if (ByteUtil.isValidResponse(rxbuf, cmd)) {
                    return true;
                } else {
                    // A rejected reply shorter than 8 bytes throws here; the catch below then
                    // returns false.
                    DataAccess.logError("[DeviceAlarmManager:alarmSubscribe()]订阅告警失败，错误码：" + Integer.toHexString(rxbuf[7]));
                    return false;
                }
            }
        } catch (Exception e) {
            UiHelper.appendError(e, new StringBuilder("[DeviceAlarmManager:alarmSubscribe()]Exception : "));
            return false;
        }
        // Reached only when sendCmd reports that the frame was not sent.
        return false;
    }

    /**
     * Sends one request per loop pass for units 0 to subUnitCount inclusive, and hands each
     * accepted reply to parseAlarmList. A missing device sends nothing.
     */
    public static void queryAlarms(byte deviceAddress, byte cmd) {
        byte[] txbuf;
        byte[] content;
        DeviceInfo device = DeviceInfo.findByAddress(deviceAddress);

        if (device == null) {
            return;
        }

        for (unitIndex = 0; unitIndex < device.subUnitCount + 1; unitIndex++) {
            // The else branch is the whole-device request, taken for cmd 1, 64, -1, or 2 on
            // protocol 1.1. It does not depend on unitIndex, so the same frame is sent
            // subUnitCount + 1 times. Any other cmd builds a per-unit request.
            if (cmd != 1 && cmd != 64 && (cmd != 2 || !device.info.protocolVersion.equals("1.1"))
                && cmd != -1) {
                // A per-unit request is allowed for cmd 49, 17 or -2, or for any cmd on a devType
                // 2 device with protocol 2.0. Otherwise the method returns before sending
                // anything.
                if (cmd != 49 && cmd != 17 && cmd != -2) {
                    if (device.info.devType != 2 || !device.info.protocolVersion.equals("2.0")) {
                        return;
                    }
                }
                // Per-unit requests skip the last pass. With subUnitCount 3, units 0 to 2 are
                // queried with content[3] set to 1, 2 and 3.
                if (unitIndex == device.subUnitCount) {
                    continue;
                }
                content = new byte[4];
                content[0] = (byte) 0x87;
                content[1] = 0x01;
                content[2] = 0x00;
                content[3] = (byte) (unitIndex + 1);

                // cmd 49, 2 or -2 switches the opcode to 0x78; both 0x78 and 0x87 are codes that
                // sendAlarmRequests listens for.
                if (49 == cmd || 2 == cmd || -2 == cmd) {
                    content[0] = (byte) 0x78;
                }
            } else {
                // Protocol 2.0 uses the 3-byte body; every other version gets a leading 0x01.
                if (device.info.protocolVersion.equals("2.0")) {
                    byte[] request = {0x04, 0x00, 0x00};
                    content = Arrays.copyOfRange(request, 0, request.length);
                } else {
                    byte[] request = {0x01, 0x04, 0x00, 0x00};
                    content = Arrays.copyOfRange(request, 0, request.length);
                }
            }
            txbuf = ByteUtil.concat(new byte[] { deviceAddress }, new byte[][] { PaaConstants.defaultAddress, content});
            responseQueue.clear();
            if (Communication.sendCmd(txbuf)) {
                try {
                    byte[] rxbuf = responseQueue.poll(4500, TimeUnit.MILLISECONDS);
                    if (rxbuf == null) {
                        DataAccess.logError("[DeviceAlarmManager]queryAlarmOfDevType:Device=" + device.serialNumber + " unit" + unitIndex
                            + " query warning fail");
                    } else if (ByteUtil.isValidResponse(rxbuf, cmd)) {
                        parseAlarmList(rxbuf);
                    } else {
                        DataAccess.logError("[DeviceAlarmManager]queryAlarmOfDevType:Device=" + device.serialNumber + " unit" + unitIndex
                            + " query warning fail");
                    }
                } catch (Exception e) {
                    // An exception ends the whole query, so the remaining units are not asked.
                    UiHelper.appendError(e, new StringBuilder("[DeviceAlarmManager:queryAlarmOfDevType()]Exception : "));
                    return;
                }
            } else {
                // A failed send is only logged, and the loop goes on to the next unit.
                DataAccess.logError("[DeviceAlarmManager]queryAlarmOfDevType:Device=" + device.serialNumber + " unit" + unitIndex
                    + " query warning fail");
            }
        }
    }

    /**
     * Registers responseQueue for frame codes 18 (0x12), 4, 120 (0x78) and 0x87, the same leading
     * content bytes the request methods send. One params array is passed to all four
     * registrations.
     */
    public static void sendAlarmRequests() {
        byte[] params = {0, 0, 0};
        MsgManager.addIFrameListener(new byte[] {18}, params, responseQueue);
        MsgManager.addIFrameListener(new byte[] {4}, params, responseQueue);
        MsgManager.addIFrameListener(new byte[] {120}, params, responseQueue);
        MsgManager.addIFrameListener(new byte[] {(byte) 0x87}, params, responseQueue);
    }

    /**
     * Reads entries as code/state byte pairs, and alarmIndex steps by 2, so the count is a byte
     * count. Example on protocol 2.0 with no subunit: count bytes 0x04 0x00 give 4, and pairs are
     * read from bytes 6–7 and 8–9, giving two warnings.
     */
    public static void parseAlarmFrame(byte[] rxbuf) {
        int startIndex = 0;
        int alarmCount = 0;
        int alarmIndex = 0;
        int alarmSubunit = 0;
        DeviceInfo.Warning warning;

        DeviceInfo device = DeviceInfo.findByAddress(rxbuf[1]);

        if (device == null) {
            return;
        }

        if (device.info.protocolVersion.equals("1.1")) {
            // Length guards run before the count is read. The loop also stops when fewer than two
            // bytes remain, so a truncated last pair is dropped.
            if (rxbuf.length < 10) {
                return;
            }
            startIndex = 5;
        } else {
            if (rxbuf.length < 9) {
                return;
            }
            startIndex = 4;
        }

        alarmCount = rxbuf[startIndex++] & 0xFF;
        alarmCount = alarmCount | ((rxbuf[startIndex++] & 0xFF) << 8);
        // these device types carry a subunit byte before the alarm entries
        if (device.info.devType == 49 || device.info.devType == 17 || device.info.devType == -2
            || (device.info.devType == 2 && device.info.protocolVersion.equals("2.0"))) {
            // The subunit byte is part of the counted bytes, so the count drops by one. A count of
            // 5 then leaves 4 bytes, that is two pairs starting at byte 7 on protocol 2.0.
            alarmSubunit = rxbuf[startIndex++] & 0xFF;
            alarmCount--;
        }

        for (alarmIndex = 0; alarmIndex < alarmCount && startIndex + 1 < rxbuf.length; alarmIndex += 2) {
            warning = new DeviceInfo.Warning();
            warning.code = rxbuf[startIndex++];
            warning.state = rxbuf[startIndex++];
            warning.subunit = alarmSubunit;
            device.addWarning(warning);
        }
    }

    /**
     * Reads one code byte per alarm and marks each warning with state 1. alarmIndex starts at 1,
     * or 2 for subunit device types, so the count includes the skipped bytes. On protocol 2.0 with
     * count 4 and no subunit, codes come from bytes 7, 8 and 9. With a subunit, the subunit is
     * byte 6 and the codes come from bytes 8 and 9.
     */
    public static void parseAlarmList(byte[] rxbuf) {
        DeviceInfo.Warning warning;
        int alarmIndex = 0;
        int byteStartIndex;
        int alarmCount;
        int alarmSubunit;

        if (rxbuf.length < 2) {
            return;
        }
        DeviceInfo device = DeviceInfo.findByAddress(rxbuf[1]);
        if (device == null) {
            return;
        }
        byteStartIndex = device.info.protocolVersion.equals("1.1") ? 5 : 4;
        if (rxbuf.length < byteStartIndex + 2) {
            return;
        }
        alarmCount = rxbuf[byteStartIndex++] & 0xFF;
        alarmCount = alarmCount | ((rxbuf[byteStartIndex++] & 0xFF) << 8);
        // skip one byte after the count
        byteStartIndex++;
        alarmIndex = 1;
        alarmSubunit = 0;

        if ((device.info.devType == 2 && device.info.protocolVersion.equals("2.0")) || device.info.devType == 49
            || device.info.devType == 17 || device.info.devType == -2) {
            byteStartIndex++;
            // byteStartIndex - 2 is the byte right after the count, which the earlier length check
            // does not cover.
            if (byteStartIndex - 2 >= rxbuf.length) {
                return;
            }
            alarmSubunit = rxbuf[byteStartIndex - 2] & 0xFF;
            alarmIndex++;
        }

        for (; alarmIndex < alarmCount && byteStartIndex < rxbuf.length; alarmIndex++) {
            warning = new DeviceInfo.Warning();
            warning.code = rxbuf[byteStartIndex++];
            warning.state = 1;
            warning.subunit = alarmSubunit;
            device.addWarning(warning);
        }
    }

}
