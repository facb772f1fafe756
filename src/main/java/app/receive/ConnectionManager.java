package app.receive;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceAlarmManager;
import app.dbaccess.DeviceInfo;
import app.util2.ByteUtil;

/**
 * Opens and closes the HDLC link of each bus device: SNRM answered by UA connects, DISC answered
 * by UA or DM disconnects. The scan finds the devices on the bus with XID frames and gives each an
 * address. Replies to these unnumbered frames and to XID frames arrive on
 * responseQueue. Every call waits for its reply, so none may run on a sender thread.
 */
public class ConnectionManager {
    /**
     * Filled by the receiving side with one whole frame per element, laid out as in ByteUtil.
     */
    public static LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<>();

    public enum CommandType {
        CMD_SCAN
    }

    private static final int RESPONSE_TIMEOUT = 5000;
    /** A unique id is the two-letter vendor code followed by the serial number, at most 19 bytes. */
    private static final int UID_LENGTH = 19;
    /** Broadcast XID: address, control, format and group bytes of the scan and of each assignment. */
    private static final byte[] XID = {(byte) 0xFF, (byte) 0xBF, (byte) 0x81, (byte) 0xF0};
    private static final byte PI_UID = 1, PI_ADDRESS = 2, PI_MASK = 3, PI_TYPE = 4, PI_VERSION = 20;

    /** Fills out with the address, control, format and group bytes of the command. */
    public static void setCommand(byte[] out, CommandType type) {
        // Only CMD_SCAN writes anything, and out needs at least 4 bytes.
        switch (type) {
            case CMD_SCAN:
                System.arraycopy(XID, 0, out, 0, 4);
                break;
        }
    }

    /**
     * Sends SNRM and waits up to RESPONSE_TIMEOUT for UA. If the send fails, it returns without
     * logging and the link status is left as it was.
     */
    public static synchronized void connect(DeviceInfo device) {
        // Cleared first, so a reply left over from an earlier exchange is not taken as this one's.
        responseQueue.clear();
        if (!Communication.sendCmd(new byte[]{device.address, (byte) 0x93})) {
            return;
        }
        byte[] reply = waitReply(device.address);
        // [2] is the control byte; waitReply returns only frames longer than 3 bytes, so it is
        // there.
        if (reply != null && (reply[2] & 0xFF) == 0x73) {
            device.setLinkStatus(true);
            // A 2.0 device reports alarms once subscribed; the query fills the ones it has now.
            if (device.info.protocolVersion.equals("2.0")) {
                DeviceAlarmManager.subscribeAlarm(device.address, device.info.devType);
                DeviceAlarmManager.queryAlarms(device.address, device.info.devType);
            }
        } else {
            DataAccess.logError("[ConnectionManager:connect()]No UA from " + device.serialNumber);
        }
    }

    public static synchronized void disconnect(DeviceInfo device) {
        disconnect(device.address);
    }

    /**
     * pendingDisconnect is set before the send and stays set whether or not a reply comes.
     */
    public static synchronized void disconnect(byte address) {
        responseQueue.clear();
        DeviceInfo device = DeviceInfo.findByAddress(address);
        if (device != null) {
            device.pendingDisconnect = true;
        }
        if (!Communication.sendCmd(new byte[]{address, (byte) 0x53})) {
            return;
        }
        byte[] reply = waitReply(address);
        if (device != null && reply != null && (reply[2] & 0xFF) == 0x73) {
            device.setLinkStatus(false);
        }
    }

    /**
     * Enters the adapter box at address 1 and links it, then finds the devices on the bus. Each scan
     * asks the unassigned devices whose unique id (right-aligned in 19 bytes) matches the masked bits
     * to answer; a single answer gets the next free address, and answers that collide split the
     * search on the next bit, counted from the id's last bit.
     */
    public static synchronized void scan(Context context) {
        // Reuses a listed adapter entry. A new one is made as a 2.0 device, so connect subscribes
        // its alarms.
        DeviceInfo adapter = DeviceInfo.findByAddress((byte) 1);
        if (adapter == null) {
            adapter = new DeviceInfo(context);
            adapter.address = 1;
            adapter.serialNumber = "PCU";
            adapter.info.devType = (byte) 0xFF;
            adapter.info.protocolVersion = "2.0";
            DeviceInfo.addDevice(adapter);
        }
        connect(adapter);
        DeviceInfo.removeAll();
        // Bus devices are numbered from 2 up, since 1 is the adapter box. The loop stops before
        // 0xFF, the broadcast address resetLink uses.
        int address = 2;
        Deque<byte[][]> branches = new ArrayDeque<>();
        // A branch is {id, mask, next bit}. The first masks no bit, so every unassigned device
        // answers.
        branches.push(new byte[][]{new byte[UID_LENGTH], new byte[UID_LENGTH], {0}});
        while (!branches.isEmpty() && address < 0xFF) {
            byte[][] branch = branches.pop();
            // 42 is the parameter length: two parameters of id, length and 19 bytes, 21 each.
            byte[] reply = exchange(ByteUtil.concat(XID, new byte[]{42}, param(PI_UID, branch[0]), param(PI_MASK, branch[1])));
            boolean valid = Communication.validateCrc(reply);
            byte[] uid = valid ? findParam(reply, PI_UID) : null;
            int bit = branch[2][0] & 0xFF;
            if (uid != null && assign(context, reply, uid, (byte) address)) {
                address++;
            } else if (reply.length > 0 && !valid && bit < UID_LENGTH * 8) {
                // 1 is pushed first, so the 0 branch is popped and asked first.
                for (int value = 1; value >= 0; value--) {
                    byte[] id = branch[0].clone(), mask = branch[1].clone();
                    // Bits count from the id's last byte, so bit 9 sets bit 1 of byte 17.
                    mask[UID_LENGTH - 1 - bit / 8] |= (byte) (1 << (bit % 8));
                    id[UID_LENGTH - 1 - bit / 8] |= (byte) (value << (bit % 8));
                    branches.push(new byte[][]{id, mask, {(byte) (bit + 1)}});
                }
            }
        }
        DataAccess.logInfo("[ConnectionManager:scan()]" + (DeviceInfo.count() - 1) + " devices");
    }

    /** Gives the device with this unique id its address and lists it with the identity it reported. */
    private static boolean assign(Context context, byte[] found, byte[] uid, byte address) {
        // uid.length + 5 counts the id parameter (2 + length) and the 3-byte address parameter, so
        // 24 for a 19-byte id.
        byte[] reply = exchange(ByteUtil.concat(XID, new byte[]{(byte) (uid.length + 5)},
                param(PI_UID, uid), param(PI_ADDRESS, new byte[]{address})));
        // The reply must pass its CRC and come from the new address in [1].
        if (reply.length < 6 || !Communication.validateCrc(reply) || reply[1] != address) {
            return false;
        }
        DeviceInfo device = new DeviceInfo(context);
        device.address = address;
        device.serialNumber = ByteUtil.readAscii(uid, 0, uid.length);
        // The device reports its serial number without the vendor code (see parseDevInfo).
        device.info.serialNumber = ByteUtil.readAscii(uid, 2, uid.length - 2);
        device.info.vendor = ByteUtil.readAscii(uid, 0, 2);
        // Type and version come from the scan reply, not from this assignment reply.
        byte[] type = findParam(found, PI_TYPE);
        device.info.devType = type == null ? 0 : type[0];
        byte[] version = findParam(found, PI_VERSION);
        // Any version other than 1.1 is taken as 2.0.
        device.info.protocolVersion = version != null && ByteUtil.readAscii(version, 0, version.length).equals("1.1")
                ? "1.1" : "2.0";
        DeviceInfo.addDevice(device);
        return true;
    }

    private static byte[] param(byte id, byte[] value) {
        // The length goes in one byte, so value must be at most 255 bytes.
        return ByteUtil.concat(new byte[]{id, (byte) value.length}, value);
    }

    /** The value of parameter id in an XID reply (flags included), or null. */
    private static byte[] findParam(byte[] reply, byte id) {
        // Parameters start after the 6 header bytes and end before the 2 FCS bytes and the closing
        // flag. Each step skips id, length and value, so a 19-byte value at 6 puts the next at 27.
        for (int i = 6; i + 1 < reply.length - 3; i += 2 + (reply[i + 1] & 0xFF)) {
            int length = reply[i + 1] & 0xFF;
            // A parameter that would run into the FCS is not returned.
            if (reply[i] == id && i + 2 + length <= reply.length - 3) {
                byte[] value = new byte[length];
                System.arraycopy(reply, i + 2, value, 0, length);
                return value;
            }
        }
        return null;
    }

    /** Sends a broadcast XID and returns what came back; empty when nothing answered. */
    private static byte[] exchange(byte[] frame) {
        responseQueue.clear();
        if (!Communication.sendCmd(frame)) {
            return new byte[0];
        }
        try {
            // The first frame to arrive is taken, whatever its address.
            byte[] reply = responseQueue.poll(RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
            return reply == null ? new byte[0] : reply;
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
            return new byte[0];
        }
    }

    /** Broadcasts DISC, so every device on the bus leaves its link state. */
    public static synchronized void resetLink() {
        Communication.sendCmd(new byte[]{(byte) 0xFF, (byte) 0x53});
    }

    /** The next reply from address, or null after the timeout. */
    private static byte[] waitReply(byte address) {
        // The deadline holds the whole wait to RESPONSE_TIMEOUT, however many frames for other
        // addresses arrive.
        long end = System.currentTimeMillis() + RESPONSE_TIMEOUT;
        try {
            for (long left = RESPONSE_TIMEOUT; left > 0; left = end - System.currentTimeMillis()) {
                byte[] reply = responseQueue.poll(left, TimeUnit.MILLISECONDS);
                // Frames for other addresses, and frames of 3 bytes or fewer, are dropped.
                if (reply != null && reply.length > 3 && reply[1] == address) {
                    return reply;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }
}
