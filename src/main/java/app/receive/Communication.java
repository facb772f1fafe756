/*
 * Runs a framed request/response link to addressed devices over the application's output stream.
 * Callers queue raw frames (address byte, control byte, payload) with sendCmd or sendRRCmd. Two
 * worker threads started by start() each drain one queue and hand frames to sendFrame. sendFrame
 * encodes a frame with encodeFrame, writes it through sendData, reassembles the reply from its
 * matching response queue, checks it with validateCrc and routes it to DeviceInfo state,
 * MsgManager, ConnectionManager.responseQueue or LoadSoftware.hdlcResponseQueue. A timer set up in
 * the constructor queues a 0x11 command for each connected device every second.
 */
package app.receive;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceInfo;
import app.util2.ByteUtil;
import app.ui.helper.UiHelper;

import com.huawei.paa.tools.exception.PaaApplication;
import com.huawei.paa.ui.layer7.LoadSoftware;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Provide services for sending and receiving IO messages
 */
public class Communication {

	/** Send message buffer */
	public static LinkedBlockingDeque<byte[]> sendQueue = new LinkedBlockingDeque<>(255);
	/**
	 * Frames dequeued here are sent by the adapter thread and their responses are read from
	 * frameQueue; sendCmd and sendRRCmd route only address-1 commands to this queue.
	 */
	public static LinkedBlockingDeque<byte[]> retryQueue = new LinkedBlockingDeque<>(255);

	/** Frame response */
	public static LinkedBlockingQueue<byte[]> frameQueue = new LinkedBlockingQueue<>(255);
	/**
	 * Read only by frames taken from sendQueue; sendFrame clears it before every transmission, so
	 * data arriving between requests is dropped.
	 */
	public static LinkedBlockingQueue<byte[]> inputQueue = new LinkedBlockingQueue<>(255);

	/** Frames sent without waiting for a response */
	public byte[] ackFrame = {(byte) 0xff,(byte) 0xbf,(byte) 0x81,(byte) 0xf0, 0x02, 0x07, 0x00};
	/**
	 * Like ackFrame, this frame is compared by content. Its control byte has both low bits set, so
	 * encodeFrame leaves it unchanged and the comparison in sendFrame still holds after encoding.
	 */
	public byte[] statusFrame = {(byte)0xff,(byte)0xbb,(byte)0x90, 0x05, 0x00, 'H', 'W', (byte)0xff, 'H', 'W'};

	/**
	 * Created and started only by start(); constructing the object starts only the timer.
	 */
	public Thread adapterThread, linkThread;
	/**
	 * sendData writes through this application's outputStream and checks its running flag before
	 * logging.
	 */
	public PaaApplication app;

	/** Keeps the sending threads alive */
	public volatile boolean running = true;

	/** Command bytes of the scan frame */
	public byte[] scanId = new byte[4];

	/**
	 * Waits at most 5 s for each frame, so clearing running ends the loop within about that time.
	 * An exception is logged and the loop goes on with the next frame.
	 */
	public final Runnable adapterRunnable = new Runnable() {
		public byte[] frame = null;
		@Override
		public void run() {
			while (running) {
				try {
					frame = retryQueue.pollFirst(5000, TimeUnit.MILLISECONDS);
					if (frame != null) {
						sendFrame(Communication.this, frameQueue, frame);
					}

				} catch (Exception e) {
					UiHelper.appendError(e, UiHelper.newBuilder("[Communication:adpteRunnable()]Exception : "));
				}
			}

			DataAccess.logError("[Communication]adpteRunnable Thread Exit");
		}
	};

	/**
	 * Single consumer of sendQueue, matching its responses against inputQueue; it works like
	 * adapterRunnable but on the other queue pair.
	 */
	public final Runnable linkRunnable = new Runnable() {
		public byte[] frame = null;
		@Override
		public void run() {
			while (running) {
				try {
					frame = sendQueue.pollFirst(5000, TimeUnit.MILLISECONDS);
					if (frame != null) {
						sendFrame(Communication.this, inputQueue, frame);
					}

				} catch (Exception e) {
					UiHelper.appendError(e, UiHelper.newBuilder("[Communication:aldRunnable()]Exception : "));
				}
			}

			DataAccess.logError("[Communication]aldRunnable Thread Exit");
		}
	};

	/**
	 * Runs its task on the timer's own thread, first after 5 s and then every 1 s, alongside the
	 * two sending threads.
	 */
	public Timer pollTimer = null;
	public Communication() {
		// sendFrame compares these bytes with the address, control and next two bytes of each
		// outgoing frame to recognise a scan.
		ConnectionManager.setCommand(scanId, ConnectionManager.CommandType.CMD_SCAN);
		app = PaaApplication.instance;
		pollTimer = new Timer();
		pollTimer.schedule(new TimerTask() {
			// Indexed by the unsigned device address byte.
			public byte[][] frames = new byte[256][2];
			// Reset on every tick, so at most one device per tick takes the sendCmd path.
			public boolean sent = false;

			@Override
			public void run() {
				sent = false;
				int i = 0;
				DeviceInfo device;
				try {
					for (i = 0 ; i < DeviceInfo.count(); i++) {
						device = DeviceInfo.getByIndex(i);
						if (device != null && device.connected) {
							// One array is reused per address because sendRRCmd's contains check
							// matches the same array object. Byte 1 is rewritten to 0x11 each tick
							// because encodeFrame ORs sequence bits into it when the frame is
							// sent.
							frames[device.address & 0xFF][0] = device.address;
							frames[device.address & 0xFF][1] = (byte)0x11;
							device.seqCount++;
							// sendFrame resets seqCount whenever it handles a frame for the
							// device, so 40 means about 40 ticks with no traffic; that frame then
							// goes to the front of its queue.
							if (!sent && device.seqCount >= 40) {
								sent = true;
								sendCmd(frames[device.address & 0xFF]);
							} else {
								sendRRCmd(frames[device.address & 0xFF]);
							}
						}
					}
				} catch (Exception ex) {
					UiHelper.appendError(ex, UiHelper.newBuilder("[Communication]TimerTask Exception : "));
				}
			}
		}, 5000, 1000);
	}

	public static void sendFrame(Communication communication, LinkedBlockingQueue<byte[]> inputQueue, byte[] frame) {
		byte[][] data = communication.encodeFrame(frame);
		byte[] recvData;
		int resend = 0;
		byte ctrlCode = data[1][2];
		int intval;
		int shortWaitUsed = 0;
		int arrayLoop = 4;
		final int RETRY_COUNT = 20;

		byte deviceAddr = data[1][1];
		DeviceInfo device;
		device = DeviceInfo.findByAddress(deviceAddr);
		if (device != null) {
			// Restarts the idle count the timer uses to choose between sendCmd and sendRRCmd.
			device.seqCount = 0;
			if (!device.connected && ((ctrlCode & 1) == 0 || (ctrlCode & 3) == 1)) {
				return;
			}

			if ((ctrlCode & 1) == 0) {
				// The command key and the raised timeoutCount are matched later: an I-frame reply
				// with the same key lowers timeoutCount, and a count left above zero after a good
				// reply switches to RR resends.
				device.rawData = MsgManager.extractAddress(data[1]);
				device.timeoutCount++;
				device.updated = false;
			} else if ((ctrlCode & 3) == 1 && !device.updated) {
				device.updated = true;
				return;
			}
		} else {
			// Frames for an unknown address are sent only to broadcast 0xff or address 0.
			if (!((deviceAddr & 0xff) == 0xff || (deviceAddr & 0xff) == 0)) {
				return;
			}
		}

		int j = 0;
		while (j < RETRY_COUNT) {
			// Counted on every pass and zeroed by reply handling, so five passes in a row without
			// a reset mark the link down.
			if ((device != null && ++device.retryCount > 4)) {
				//Link is down
				device.setLinkStatus(false);
				DataAccess.logError("[Communication:processSendMsg]Device(" + data[1][1] + ") disconnected!");
				return;
			}

			//Clear input buffer before sending a command
			inputQueue.clear();

			//Send
			if (resend > 0) {
				//Send a RR Command
				j ++;
				// Only reached with a known device, since resend is set only inside the device !=
				// null branch. The fresh RR frame gets the current pollPhase bits.
				communication.sendData(communication.encodeFrame(new byte[]{device.address, 0x11})[0]);
			} else {
				// A full send costs 4 of the 20 units. With no reply, j runs 4, 8, 12, 16, 20: at
				// most five full sends, or four for a known device whose retryCount starts at 0.
				j += arrayLoop;
				communication.sendData(data[0]);
			}

			//No response is awaited for ack and status frames
			if (Arrays.equals(frame, communication.ackFrame) || Arrays.equals(frame, communication.statusFrame)) {
				break;
			}

			shortWaitUsed = 0;
			int scanFrame = 0;
			// 51 is the length of the unescaped frame including both flags.
			if (communication.scanId[0] == data[1][1] && communication.scanId[1] == data[1][2] && communication.scanId[2] == data[1][3] && communication.scanId[3] == data[1][4] && data[1].length == 51) {
				scanFrame = 1;
				DataAccess.logError("[Communication:getRespData()] ScanFrame!!!");
			}

			byte[] buffer = null;
			int pos = 0;
			intval = 600;
			// Appends each poll's bytes to buffer. Exits on a timeout with no short wait pending,
			// on a complete frame, or on a misaligned scan reply.
			while (true) {
				try {
					recvData = inputQueue.poll(intval, TimeUnit.MILLISECONDS);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
					recvData = null;
					DataAccess.logError("[Communication:getRespData()]Exception : " + ex.toString());
				}

				// If the timeout comes with no full frame yet, any partial buffer is kept and
				// fails the CRC check below.
				if (recvData == null && shortWaitUsed == 0) break;

				if (recvData != null) {
					byte[] temp = new byte[recvData.length + (buffer == null ? 0 : buffer.length)];
					if (buffer != null) {
						System.arraycopy(buffer, 0, temp, 0, buffer.length);
					}
					System.arraycopy(recvData, 0, temp, (buffer == null ? 0 : buffer.length), recvData.length);
					buffer = temp;
				}

				int start = -1;
				int end = -1;
				for (pos = 0; pos < buffer.length; pos++) {
					if (buffer[pos] == 0x7e) {
						// A 0x7e less than 5 bytes after the current start becomes the new start,
						// so a run such as 7e 7e 01 ... opens at the second flag. A later 0x7e
						// closes the frame.
						if (start == -1 || pos - start < 5) {
							start = pos;
						} else {
							end = pos;
							break;

						}
					}
				}

				if (start != -1 && end != -1) {
					if (scanFrame == 1) {
						// A scan response must fill the whole buffer; wait a short time for more data once
						if (start != 0 || end != buffer.length - 1) {
							break;
						}
						// The first time a complete scan frame is seen, one more 100 ms poll lets
						// trailing bytes join before decoding.
						if (shortWaitUsed == 0) {
							intval = 100;
							shortWaitUsed = 1;
							continue;
						}
					}
					byte[] newBuffer = new byte[end - start + 1];
					int k = 0;
					pos = start;
					for (; pos <= end; pos++) {
						// Reverses encodeFrame's escaping: 7d 5d keeps the 7d, and 7d 5e
						// overwrites the copied 7d with 7e. The flag at start is never 0x5d or
						// 0x5e, so pos - 1 is never read before start.
						if (buffer[pos] == 0x5d && buffer[pos - 1] == 0x7d) continue;
						if (buffer[pos] == 0x5e && buffer[pos - 1] == 0x7d) {
							newBuffer[k - 1] = 0x7e;
							continue;
						}
						newBuffer[k++] = buffer[pos];
					}
					buffer = new byte[k];
					System.arraycopy(newBuffer, 0, buffer, 0, buffer.length);
					break;
				}

				intval = 600;
			}

			boolean res = false;
			// -65 is control byte 0xbf. With no reply to any other control byte, res stays false
			// and the loop retries.
			if (buffer != null || data[1][2] != -65) {

				if (buffer != null) {
					boolean needsCrcCheck = true;
					byte logAddr = data[1][1];
					if (buffer.length == 4) {
						// Replies carrying L, O, G at offset 1 or 2 skip the CRC and count as
						// success. At offset 2, byte 1 names the device whose retryCount is
						// cleared.
						if (buffer[1] == 'L' && buffer[2] == 'O' && buffer[3] == 'G') {
							needsCrcCheck = false;
						}
					} else if (buffer.length >= 5) {
						if (buffer[2] == 'L' && buffer[3] == 'O' && buffer[4] == 'G') {
							needsCrcCheck = false;
							logAddr = buffer[1];
						} else if (buffer[1] == 'L' && buffer[2] == 'O' && buffer[3] == 'G') {
							needsCrcCheck = false;
						}
					}

					if (!needsCrcCheck) {
						DeviceInfo dev = DeviceInfo.findByAddress(logAddr);
						if (dev != null) {
							dev.retryCount = 0;
						}
						res = true;
					} else if (!validateCrc(buffer)) {
						// A reply to a 0xbf request is passed on even when its CRC fails.
						if (data[1][2] == -65) {
							ConnectionManager.responseQueue.add(buffer);
							res = true;
						} else {
							res = false;
							DataAccess.logError(UiHelper.newBuilder("[Communication:processRevMsg()]CRC Error: CtrlCode=")
									.append(data[1][2]).append("   Msg:").append(ByteUtil.toHexString(buffer)).toString());
						}
					} else {
						// A reply is accepted for a broadcast request, from the addressed device,
						// or with control byte 0xbb; otherwise res is false.
						if ((data[1][1] & 0xff) == 0xff || buffer[1] == data[1][1] || buffer[2] == (byte)0xbb) {
							byte ctlcode = buffer[2];
							byte datatype = buffer[4];
							// Example: control 0x46 gives recvSeq (0x46 >> 5) & 7 = 2 and recvACK
							// (0x46 >> 1) & 7 = 3.
							byte recvSeq = (byte) ((ctlcode >> 5) & 0x7);
							byte recvACK = (byte) ((ctlcode >> 1) & 0x7);
							DeviceInfo dev = DeviceInfo.findByAddress(buffer[1]);
							if ((ctlcode & 0x01) == 0) {
								//I Frame
								if (dev == null) {
									res = true;
								} else {
									byte[] rawAddr = MsgManager.extractAddress(buffer);
									if (Arrays.equals(rawAddr, dev.rawData)) {
										if (dev.timeoutCount > 0) {
											dev.timeoutCount--;
										}
									}
									dev.retryCount = 0;
									// Accepted only when recvACK equals pollPhase and recvSeq
									// equals pollStep; pollPhase then advances and wraps from 7 to
									// 0.
									if (dev.pollPhase == recvACK && dev.pollStep == recvSeq) {
										dev.pollPhase++;
										dev.pollPhase %= 8;
										MsgManager.dispatchIFrame(buffer);
										res = true;
									} else {
										res = false;
									}
								}
							} else if (1 == (ctlcode & 0x03)) {
								//S Frame
								if (dev != null) {
									// Bits 2-3 choose the S type. An RNR always fails the pass;
									// any other type succeeds only when recvSeq equals pollStep.
									switch (ctlcode & 0x0C) {
										case 0x00:
											//RR Frame
											dev.retryCount = 0;
											break;
										case 0x04:
											//RNR Frame
											dev.retryCount = 0;
											res = false;
											break;
									}
									if ((ctlcode & 0x0C) != 0x04) {
										if (dev.pollStep != recvSeq) {
											res = false;
										} else {
											res = true;
										}
									}
								} else {
									res = true;
								}
							} else if ((ctlcode & 0xff) == 0xbf && datatype != (byte) 0x80
									|| (ctlcode & 0xff) == 0x73 || (ctlcode & 0xff) == 0x53) {
								if (dev != null) {
									dev.retryCount = 0;
									// The 0x73 reply resets both sequence counters to 0 except for
									// a reply carrying the ack frame's command bytes 0x81 0xf0.
									if ((ctlcode & 0xff) == 0x73 && (buffer.length <= 6 || (byte)0x81 != buffer[3] || (byte)0xF0 != buffer[4])) {
										dev.pollPhase = 0;
										dev.pollStep = 0;
									}
								}
								ConnectionManager.responseQueue.add(buffer);
								res = true;
							} else if ((ctlcode & 0xff) == 0xbf && datatype == (byte) 0x80) {
								// Data type 0x80 replies go to the software loader's queue, not
								// the general response queue.
								if (dev != null) {
									dev.retryCount = 0;
								}
								LoadSoftware.hdlcResponseQueue.add(buffer);
								res = true;
							} else if ((ctlcode & 0xff) == 0xbb) {
								//UI Frame
								if (dev != null) {
									dev.retryCount = 0;
								}
								MsgManager.dispatchUFrame(buffer);
								res = true;
							} else if ((ctlcode & 0xff) == 0x1f) {
								// DM Frame
								if (dev != null) {
									dev.setLinkStatus(false);
								}
								DataAccess.logError("[Communication:processRevMsg()]U DM Frame: " + ByteUtil.toHexString(buffer));
								res = true;
							} else if ((ctlcode & 0xff) == 0x97) {
								// FRMR Frame
								res = true;
								if (dev != null) {
									dev.setLinkStatus(false);
								}
								DataAccess.logError("[Communication:processRevMsg()]U FRMR Frame: " + ByteUtil.toHexString(buffer));
							} else {
								// Unknown U Frame
								res = true;
								DataAccess.logError("[Communication:processRevMsg()]Unknown U Frame: " + ByteUtil.toHexString(buffer));
							}
						} else {
							res = false;
						}
					}
				}
			} else { //No reponse
				// A 0xbf request with no reply posts an empty array so the waiter on responseQueue
				// still gets an answer.
				buffer = new byte[]{};
				ConnectionManager.responseQueue.add(buffer);
				res = true;
			}

			// After a good reply, a device still owing replies (timeoutCount > 0) is polled with
			// RR frames after a 100 ms pause; otherwise the exchange ends.
			if (res) {
				if (device != null) {
					if (device.timeoutCount != 0) {
						try {
							Thread.sleep(100);
						} catch (Exception ex) { }
						resend = 1;
					} else {
						break;
					}
				} else {
					break;
				}
			}

			// S frames get a single pass whether or not the reply was accepted.
			if ((ctrlCode & 3) == 1) {
				break;
			}
		}

		// Clearing the count when the 20-unit budget reached 20 lets the next exchange start
		// without pending resends.
		if (j >= RETRY_COUNT && device != null) {
			device.timeoutCount = 0;
		}
	}

	/**
	 * Address 1 goes straight to the front of retryQueue. Others are accepted for a known device
	 * sending 0x93 or connected, or for address 0xff or 0. Accepted frames go to the front of
	 * sendQueue, waiting up to 1 s for space, and false means rejected, still full or interrupted.
	 */
	public static boolean sendCmd(byte[] cmd) {
		try {
			if (cmd[0] == 1) {
				return retryQueue.offerFirst(cmd, 1000, TimeUnit.MILLISECONDS);
			}
			DeviceInfo device = DeviceInfo.findByAddress(cmd[0]);
			if ((device != null && ((cmd[1] & 0xff) == 0x93 || ((device != null && device.connected)))) ||
					(cmd[0] & 0xff) == 0xff || (cmd[0] & 0xff) == 0) {

			} else {
				return false;
			}
			return sendQueue.offerFirst(cmd, 1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			DataAccess.logError(UiHelper.newBuilder("[Communication]sendCmd Exception:").append(e.toString()).toString());
		}

		return false;
	}

	/**
	 * Appends at the tail with no address filter. contains compares array identity, so only the
	 * same array object already queued is treated as a duplicate.
	 */
	public static boolean sendRRCmd(byte[] cmd) {
		try {
			if (cmd[0] == 1) {
				if (retryQueue.contains(cmd)) {
					return true;
				}
				return retryQueue.offerLast(cmd, 1000, TimeUnit.MILLISECONDS);
			}
				if (sendQueue.contains(cmd)) {
					return true;
				}
				return sendQueue.offerLast(cmd, 1000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			DataAccess.logError(UiHelper.newBuilder("[Communication]sendRRCmd Exception:").append(e.toString()).toString());
		}

		return false;
	}

	public void start() {
		adapterThread = new Thread(adapterRunnable);
		linkThread = new Thread(linkRunnable);
		// Each thread starts with its creator's priority, which is then raised by 2.
		adapterThread.setPriority(adapterThread.getPriority() + 2);
		adapterThread.start();
		linkThread.setPriority(linkThread.getPriority() + 2);
		linkThread.start();
	}

	public final byte[][] encodeFrame(byte[] input) {
		byte[][] data = new byte[2][];
		DeviceInfo device = DeviceInfo.findByAddress(input[0]);
		byte ctrl = input[1];
		if (device != null) {
			// Add the sequence numbers to the ctrl code
			if ((ctrl & 1) == 0) {
				ctrl = (byte) (ctrl | (device.pollStep << 1) | (device.pollPhase << 5));
				device.pollStep = (byte) ((device.pollStep + 1) % 8);
			} else if ((ctrl & 3) == 1) {
				ctrl = (byte) (ctrl | ((device.pollPhase & 7) << 5));
			}
		}
		input[1] = (byte) (ctrl & 0xFF);
		// The CRC covers the address, control and payload but not the flags.
		int crc = ByteUtil.crc16(input, 0, input.length);

		byte[] crcbuf = new byte[input.length + 2];
		System.arraycopy(input, 0, crcbuf, 0, input.length);
		// The CRC is appended low byte first, which is the order validateCrc reads it back.
		crcbuf[input.length] = (byte) (crc & 0xFF);
		crcbuf[input.length + 1] = (byte) ((crc >> 8 & 0xFF));

		// Twice the length covers the worst case where every byte needs escaping.
		byte[] encodedBuf = new byte[crcbuf.length * 2];
		int k = 0;
		for (int i = 0; i < crcbuf.length; i++) {
			if (crcbuf[i] == 0x7D) {
				encodedBuf[k++] = 0x7D;
				encodedBuf[k++] = 0x5D;
			} else if (crcbuf[i] == 0x7E) {
				encodedBuf[k++] = 0x7D;
				encodedBuf[k++] = 0x5E;
			} else {
				encodedBuf[k++] = crcbuf[i];
			}
		}
		data[0] = new byte[k + 2];
		data[1] = new byte[crcbuf.length + 2];
		data[0][0] = 0x7e;
		data[1][0] = 0x7e;
		System.arraycopy(encodedBuf, 0, data[0], 1, k);
		System.arraycopy(crcbuf, 0, data[1], 1, crcbuf.length);
		data[0][k + 1] = 0x7e;
		data[1][crcbuf.length + 1] = 0x7e;

		return data;
	}

	/**
	 * Synchronized so the two worker threads never interleave bytes on the stream. A missing
	 * stream or a write error is only logged, so sendFrame still waits for a reply.
	 */
	public final synchronized void sendData(byte[] v) {
		if (app.outputStream == null) {
			DataAccess.logError("[Communication:sendData()]mOutputStream is null");
			return;
		}

		try {
			if (app.running) {
				DataAccess.logError("[Communication:sendData()]" + ByteUtil.toHexString(v));
			}
			app.outputStream.write(v);
			app.outputStream.flush();
		} catch (Exception ex) {
			DataAccess.logError("[Communication:sendData()]Exception:" + ex.toString());
		}
	}

	/**
	 * Checks the first len bytes: at least 6, flags at both ends, and a CRC stored low byte at
	 * len-3 and high byte at len-2, computed over bytes 1 to len-4. For a 6-byte frame that is the
	 * address and control bytes.
	 */
	public static boolean validateCrc(byte[] v, int len) {
		if (v == null || len < 6 || v[0] != 0x7E || v[len - 1] != 0x7E) {
			return false;
		}
		int crc = 0;
		crc = ((v[len - 2] << 8) & 0xFF00) | (v[len - 3] & 0xFF);
		if (ByteUtil.crc16(v, 1, len - 4) != (crc & 0xFFFF)) {
			DataAccess.logError("[Communication:validateCrc()]CRC Error");
			return false;
		}

		return true;
	}

	/**
	 * Same checks as the two-argument form, applied to the whole array.
	 */
	public static boolean validateCrc(byte[] v) {
		if (v == null || v.length < 6 || v[0] != 0x7E || v[v.length - 1] != 0x7E) {
			return false;
		}
		int crc = 0;
		crc = ((v[v.length - 2] << 8) & 0xFF00) | (v[v.length - 3] & 0xFF);
		if (ByteUtil.crc16(v, 1, v.length - 4) != (crc & 0xFFFF)) {
			DataAccess.logError("[Communication:validateCrc()]CRC Error");
			return false;
		}

		return true;
	}
}
