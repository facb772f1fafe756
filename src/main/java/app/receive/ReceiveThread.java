/*
 * Reads bytes from the application's input stream on a background thread and cuts them into frames
 * bounded by 0x7e bytes. Each frame goes to parseFrame, which undoes the 0x7d escapes and checks
 * the CRC through Communication. It then routes the frame by its second byte into
 * Communication.inputQueue, Communication.frameQueue or LinkDetectMode.receivedBytes. The loop
 * waits while no stream is set and runs until another thread clears running.
 */
package app.receive;

import app.dbaccess.DataAccess;
import app.ui.helper.UiHelper;
import app.util2.ByteUtil;

import com.huawei.paa.tools.exception.PaaApplication;
import com.huawei.paa.ui.layer7.LinkDetectMode;

public class ReceiveThread extends Thread {

    /**
     * Volatile so that false written by another thread ends the loop at its next check; a read
     * that is blocking must return first.
     */
    public volatile boolean running = true;
    public PaaApplication application = PaaApplication.instance;

    /**
     * Takes the inclusive range from the opening to the closing 0x7e. Returns false only when the
     * CRC check fails, and true for every other frame, unknown types included.
     */
    public final boolean parseFrame(byte[] buffer, int bufferstart, int bufferend) {

        // Unescaping only shrinks the data, so the raw length is enough; num counts the bytes
        // kept.
        byte[] messagepayload = new byte[bufferend - bufferstart + 1];
        int num = 0;
        for (int i = bufferstart; i <= bufferend; i++) {
            if ((buffer[i] == 0x5d) && (buffer[i - 1] == 0x7d)) {
                // escaped 0x7d: the 0x7d is already copied, drop this byte
            } else if ((buffer[i] == 0x5e) && (buffer[i - 1] == 0x7d)) {
                // Overwrites the 0x7d already copied, so 7d 5e in the input becomes a single 0x7e.
                messagepayload[num - 1] = (byte) 0x7e;
            } else {
                messagepayload[num++] = buffer[i];
            }
        }
        if (!Communication.validateCrc(messagepayload, num)) {
            return false;
        }
        // Type 0x01 frames are passed on still escaped: the buffer is refilled from the raw input
        // and num is reset to the raw length.
        if (messagepayload[1] == 0X01) {
            num = bufferend - bufferstart + 1;
            System.arraycopy(buffer, bufferstart, messagepayload, 0, num);
        }
        if (application.running) {
            DataAccess.logError("[ReceiveThread]processMsg read data:" + ByteUtil.toHexString(messagepayload, num));
        }
        if (messagepayload[1] == 0X01) {
            try {
                byte[] tmpdata = new byte[num];
                System.arraycopy(messagepayload, 0, tmpdata, 0, num);
                if (messagepayload[2] == (byte) 0xbf) {
                    Communication.inputQueue.add(tmpdata);
                } else {
                    Communication.frameQueue.add(tmpdata);
                }
            } catch (Exception e) {
                DataAccess.logError("[ReceiveThread]processMsg adpter data exception:" + e.toString());
            }
        } else if (messagepayload[1] == 0X02) {
            try {
                // Drops the first three and last three bytes, so for num 10 this copies indexes 3
                // to 6; a negative size is caught and logged below.
                byte[] accesspointdata = new byte[num - 6];
                System.arraycopy(messagepayload, 3, accesspointdata, 0, num - 6);
                if (LinkDetectMode.linkDetectActive) {
                    LinkDetectMode.receivedBytes.add(accesspointdata);
                } else {
                    Communication.inputQueue.add(accesspointdata);
                }
            } catch (Exception e) {
                DataAccess.logError("[ReceiveThread]processMsg ald data exception:" + e.toString());
            }
        } else {
            DataAccess.logError("[ReceiveThread]processMsg Unknown data:" + ByteUtil.toHexString(messagepayload, num));
        }
        return true;
    }

    @Override
    public void run() {
        // Raises the priority two steps above the inherited one; setPriority throws if that passes
        // the maximum.
        setPriority(getPriority() + 2);
        int readMax = 256;
        byte[] bufBytes = new byte[readMax];
        // Collects up to 4096 bytes; completePos is the index of the current opening 0x7e, or -1
        // before one is seen, so bytes ahead of it are never parsed.
        byte[] completeFrames = new byte[readMax * 16];
        int index;
        int completePos = -1;
        int buflength = 0;

        while (running) {
            try {
                if (application.inputStream == null) {
                    Thread.sleep(200);
                    continue;
                }
                index = application.inputStream.read(bufBytes);
                if (index > 0) {
                    for (int i = 0; i < index; i++) {
                        completeFrames[buflength++] = bufBytes[i];
                        if (bufBytes[i] == 0x7e) {
                            int end = buflength - 1;
                            // A flag fewer than five bytes after the start is taken as a new
                            // start: flags at 0 and 3 move the start to 3, while flags at 0 and 7
                            // give the frame 0 to 7.
                            if (completePos == -1 ||  (end - completePos) < 5) {
                                completePos = end;
                            } else {
                                parseFrame(completeFrames, completePos, end);
                                // The closing 0x7e also opens the next frame, at position 0.
                                buflength = 0;
                                completePos = -1;
                                completeFrames[buflength++] = bufBytes[i];
                                completePos = 0;
                            }
                        }
                        // With 4096 bytes gathered and no frame complete, everything is dropped
                        // and the search for an opening flag starts over.
                        if (buflength >= (readMax * 16)) {
                            buflength = 0;
                            completePos = -1;
                        }
                    }
                }
            } catch (Exception e) {
                // Read errors are logged and the loop pauses 500 ms, then reads again instead of
                // ending.
                UiHelper.appendError(e, new StringBuilder("[ReceiveThread:run()]Read Exception:"));
                try {
                    Thread.sleep(500);
                } catch (Exception e1) {
                }
            }
        }
        DataAccess.logError("[ReceiveThread] Thread Exit");
    }

}
