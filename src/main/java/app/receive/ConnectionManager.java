package app.receive;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceInfo;

/**
 * Opens and closes the HDLC link of each bus device: SNRM answered by UA connects, DISC answered
 * by UA or DM disconnects. Replies to these unnumbered frames and to XID frames arrive on
 * responseQueue. Every call waits for its reply, so none may run on a sender thread.
 */
public class ConnectionManager {
    public static LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<>();

    public enum CommandType {
        CMD_SCAN
    }

    private static final int RESPONSE_TIMEOUT = 5000;

    /** Fills out with the address, control, format and group bytes of the command. */
    public static void setCommand(byte[] out, CommandType type) {
        switch (type) {
            case CMD_SCAN:
                System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xBF, (byte) 0x81, (byte) 0xF0}, 0, out, 0, 4);
                break;
        }
    }

    public static synchronized void connect(DeviceInfo device) {
        responseQueue.clear();
        if (!Communication.sendCmd(new byte[]{device.address, (byte) 0x93})) {
            return;
        }
        byte[] reply = waitReply(device.address);
        if (reply != null && (reply[2] & 0xFF) == 0x73) {
            device.setLinkStatus(true);
        } else {
            DataAccess.logError("[ConnectionManager:connect()]No UA from " + device.serialNumber);
        }
    }

    public static synchronized void disconnect(DeviceInfo device) {
        disconnect(device.address);
    }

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

    /** Broadcasts DISC, so every device on the bus leaves its link state. */
    public static synchronized void resetLink() {
        Communication.sendCmd(new byte[]{(byte) 0xFF, (byte) 0x53});
    }

    /** The next reply from address, or null after the timeout. */
    private static byte[] waitReply(byte address) {
        long end = System.currentTimeMillis() + RESPONSE_TIMEOUT;
        try {
            for (long left = RESPONSE_TIMEOUT; left > 0; left = end - System.currentTimeMillis()) {
                byte[] reply = responseQueue.poll(left, TimeUnit.MILLISECONDS);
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
