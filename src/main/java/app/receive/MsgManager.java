package app.receive;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceInfo;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public class MsgManager {


	public static Vector<FrameListener> iFrameListeners = new Vector<>();

	public static Vector<FrameListener> uFrameListeners = new Vector<>();

	/**
	 * Passes a U frame to the listeners registered for its command bytes
	 */
	public static void dispatchUFrame(byte[] device) {
		// The key is frame byte 3, plus bytes 6-8 when byte 3 is 0x90; otherwise the last three
		// key bytes stay zero.
		byte[] addr = {0, 0, 0, 0};
		addr[0] = device[3];
		if (addr[0] == (byte) 0x90) {
			addr[1] = device[6];
			addr[2] = device[7];
			addr[3] = device[8];
		}

		synchronized (uFrameListeners) {
			for (FrameListener listener : uFrameListeners) {
				if (listener.address[0] == addr[0] && listener.ctrlBytes[0] == addr[1] && listener.ctrlBytes[1] == addr[2] && listener.ctrlBytes[2] == addr[3]) {
					try {
						// A failing add is caught, so the remaining listeners still get the frame.
						listener.queue.add(device);
					} catch (Exception ex) {
						DataAccess.logError("[MsgManager]respUFrameCmdListener Exception=" + ex.toString());
					}
				}
			}
		}
	}


	/**
	 * Walks from the end so removing an entry does not shift entries not yet checked; every entry
	 * in both lists whose queue equals the argument is removed.
	 */
	public static void removeListener(LinkedBlockingQueue<byte[]> queue) {

		synchronized (iFrameListeners) {
			int i = iFrameListeners.size();
			while (i > 0) {
				if (iFrameListeners.get(i - 1).queue.equals(queue)) {
					iFrameListeners.remove(i - 1);
				}
				i--;
			}
		}

		synchronized (uFrameListeners) {
			int i = uFrameListeners.size();
			while (i > 0) {
				if (uFrameListeners.get(i - 1).queue.equals(queue)) {
					uFrameListeners.remove(i - 1);
				}
				i--;
			}
		}
	}

	/**
	 * Registers a queue for I frames with the given address and command bytes
	 */
	public static void addIFrameListener(byte[] addr, byte[] ctrlAndCmd, LinkedBlockingQueue<byte[]> queue) {
		FrameListener target = new FrameListener(addr, ctrlAndCmd, queue);

		synchronized (iFrameListeners) {
			int i = iFrameListeners.size();
			while (i > 0) {
				FrameListener listener = iFrameListeners.get(i - 1);
				// An exact duplicate (same key and same queue object) is not added twice; the same
				// key with another queue is kept, so both queues get the frame.
				if (listener.matches(target)) {
					return;
				}
				i--;
			}
			iFrameListeners.add(target);
		}
	}

	/**
	 * An unknown device yields the all-zero key. Protocol 2.0 or address 1 use the U-frame layout;
	 * other devices are read one byte later, with a 0xff marker pulling bytes 7-9.
	 */
	public static byte[] extractAddress(byte[] device) {

		byte[] addr = {0, 0, 0, 0};
		DeviceInfo info = DeviceInfo.findByAddress(device[1]);
		if (info == null) {
			return addr;
		}

		if(info.info.protocolVersion.equals("2.0") || device[1] == 0x01) {
			addr[0] = device[3];
			if (addr[0] == (byte) 0x90) {
				addr[1] = device[6];
				addr[2] = device[7];
				addr[3] = device[8];
			}
		} else {
			addr[0] = device[4];
			if (addr[0] == -1) {
				addr[1] = device[7];
				addr[2] = device[8];
				addr[3] = device[9];
			}
		}
		return addr;
	}

	public static void dispatchIFrame(byte[] device) {
		byte[] addr = extractAddress(device);


		synchronized (iFrameListeners) {
			for (FrameListener listener : iFrameListeners) {
				if (listener.address[0] == addr[0] && listener.ctrlBytes[0] == addr[1] && listener.ctrlBytes[1] == addr[2] && listener.ctrlBytes[2] == addr[3]) {
					try {
						listener.queue.add(device);
					} catch (Exception ex) {
						DataAccess.logError("[MsgManager]respIFrameCmdListener Exception=" + ex.toString());
					}
				}
			}
		}
	}

	public static void addUFrameListener(byte[] addr, byte[] ctrlAndCmd, LinkedBlockingQueue<byte[]> queue) {
		FrameListener target = new FrameListener(addr, ctrlAndCmd, queue);

		synchronized (uFrameListeners) {
			int i = uFrameListeners.size();
			while (i > 0) {
				FrameListener listener = uFrameListeners.get(i - 1);
				if (listener.matches(target)) {
					return;
				}
				i--;
			}
			uFrameListeners.add(target);
		}
	}

	public static class FrameListener {
		public byte[] address = new byte[1];
		public byte[] ctrlBytes = new byte[3];
		public LinkedBlockingQueue<byte[]> queue = null;

		/**
		 * Copies the first byte of addr and the first three of ctrlAndCmd, so shorter arrays
		 * throw; the queue is kept by reference.
		 */
		public FrameListener(byte[] addr, byte[] ctrlAndCmd, LinkedBlockingQueue<byte[]> queue) {
			address[0] = addr[0];
			ctrlBytes[0] = ctrlAndCmd[0];
			ctrlBytes[1] = ctrlAndCmd[1];
			ctrlBytes[2] = ctrlAndCmd[2];
			this.queue = queue;
		}

		public boolean matches(FrameListener target) {
			if (target == null) {
				return false;
			}

			// Queues are compared by reference, not content.
			if (address[0] == target.address[0] &&
					ctrlBytes[0] == target.ctrlBytes[0] && ctrlBytes[1] == target.ctrlBytes[1] && ctrlBytes[2] == target.ctrlBytes[2] &&
					queue == target.queue) {
				return true;
			}
			return false;
		}
	}
}
