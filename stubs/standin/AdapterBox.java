package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the Bluetooth AISG adapter box and the devices on its bus, which are hardware that
 * can't be had here. It sits on the far end of the box's socket streams and speaks the framing the
 * app uses: HDLC flags and byte stuffing with a CRC-16/X-25 check, the box's own frames (address 1)
 * bare, bus-device frames relayed inside a box frame "7E 02 00 ... 7E". Each station answers SNRM
 * and DISC with UA and RR with RR; bus devices answer the XID scan and take the address they are
 * given. I-frames are answered from a store per station, filled from the data file bus.properties
 * beside this file (see its header): a get returns what is stored under its command code (and
 * sub-unit, and first data byte where such an entry exists), a set stores what it was sent where its
 * get reads.
 */
public class AdapterBox implements Runnable {
    private static final byte PI_UID = 1, PI_ADDRESS = 2, PI_MASK = 3, PI_TYPE = 4, PI_VERSION = 20;
    private static final int OK = 0, FAIL = 0x0B, UNKNOWN_PROCEDURE = 0x19;

    private final InputStream fromApp;
    private final OutputStream toApp;
    private final Map<String, String> setToGet = new HashMap<>();
    public final Station box;
    public final List<Station> devices = new ArrayList<>();

    /** One HDLC secondary station: the box itself or a device on the bus. */
    public class Station {
        public byte address;
        public boolean connected;
        public final String uid;
        public final byte type;
        public final String version;
        public final int units;
        public final Map<String, byte[]> store = new HashMap<>();
        private final Map<String, String> sets = new HashMap<>(setToGet);
        /** Files per sub-unit, each {type, name, content}; null for a station without files. */
        public Map<String, List<byte[][]>> files;
        private int sent, received;
        private byte[] lastReply;

        Station(Properties data, String prefix, byte address) {
            this.address = address;
            uid = data.getProperty(prefix + "uid", "");
            type = (byte) Integer.parseInt(data.getProperty(prefix + "type", "FF"), 16);
            version = data.getProperty(prefix + "version", "2.0");
            units = Integer.parseInt(data.getProperty(prefix + "units", "0"));
            for (String name : data.stringPropertyNames()) {
                if (name.startsWith(prefix + "file.")) {
                    // file.UNIT.N = type, name length, name, content
                    byte[] f = hex(data.getProperty(name));
                    int end = 2 + (f[1] & 0xFF);
                    files().computeIfAbsent("." + name.substring(prefix.length() + 5, prefix.length() + 7), u -> new ArrayList<>())
                            .add(new byte[][]{{f[0]}, Arrays.copyOfRange(f, 2, end), Arrays.copyOfRange(f, end, f.length)});
                } else if (name.startsWith(prefix + "set.")) {
                    sets.put(name.substring(prefix.length() + 4).toUpperCase(), data.getProperty(name).toUpperCase());
                } else if (name.startsWith(prefix) && !name.substring(prefix.length()).matches("uid|type|version|units")) {
                    store.put(name.substring(prefix.length()).toUpperCase(), hex(data.getProperty(name)));
                }
            }
        }

        /** The replies to one frame (address, control and information field). */
        List<byte[]> answer(byte[] f) {
            List<byte[]> replies = new ArrayList<>();
            int control = f[1] & 0xFF;
            boolean broadcast = f[0] == 0 || f[0] == (byte) 0xFF;
            if (control == 0xBF && broadcast && this != box) {
                xid(f, replies);
            } else if (f[0] != address && !(broadcast && control == 0x53)) {
                return replies;
            } else if (control == 0x93 || control == 0x53) {
                connected = control == 0x93;
                sent = 0;
                received = 0;
                if (!broadcast) {
                    replies.add(new byte[]{address, 0x73});
                }
            } else if (!connected) {
                replies.add(new byte[]{address, 0x1F});
            } else if (control == 0xBF) {
                // Link parameters proposed to this station are taken as they are.
                replies.add(f.clone());
            } else if ((control & 1) == 0) {
                // The N(R) the app sends is never checked. An I-frame out of sequence is not run
                // again: its last reply is sent back, where HDLC has the station discard it and
                // answer with REJ or RR.
                if ((control >> 1 & 7) == received) {
                    received = (received + 1) % 8;
                    byte[] info = command(Arrays.copyOfRange(f, 2, f.length));
                    lastReply = concat(new byte[]{address, (byte) (0x10 | sent << 1 | received << 5)}, info);
                    sent = (sent + 1) % 8;
                }
                if (lastReply != null) {
                    replies.add(lastReply);
                }
            } else if ((control & 0x0F) == 1) {
                replies.add(new byte[]{address, (byte) (0x11 | received << 5)});
            }
            return replies;
        }

        /**
         * "@FILE/SIZE": the request's data echoed, then the piece of FILE of that size numbered by
         * the request's last data byte.
         */
        private byte[] chunk(String spec, byte[] data) {
            byte[] file = store.getOrDefault(spec.substring(0, spec.indexOf('/')), new byte[0]);
            int size = Integer.parseInt(spec.substring(spec.indexOf('/') + 1));
            int from = Math.min(file.length, (data.length > 0 ? data[data.length - 1] & 0xFF : 0) * size);
            return concat(data, Arrays.copyOfRange(file, from, Math.min(file.length, from + size)));
        }

        private Map<String, List<byte[][]>> files() {
            if (files == null) {
                files = new HashMap<>();
            }
            return files;
        }

        /**
         * The file commands of a sub-unit: 43 opens a new file of a type, 44 appends to it, 45 closes
         * it, 46 counts the files, 47 describes one (type, size, name) and 48 reads 64 bytes of one
         * from an offset.
         */
        private byte[] file(int proc, String unit, byte[] data) {
            List<byte[][]> list = files.computeIfAbsent(unit, u -> new ArrayList<>());
            byte[][] f = data.length > 0 && data[0] > 0 && data[0] <= list.size() ? list.get(data[0] - 1) : null;
            switch (proc) {
                case 0x43:
                    byte[] name = ("file" + (list.size() + 1)).getBytes(StandardCharsets.US_ASCII);
                    list.add(new byte[][]{{data.length > 0 ? data[0] : 0}, name, new byte[0]});
                    return new byte[0];
                case 0x44:
                    if (!list.isEmpty()) {
                        byte[][] open = list.get(list.size() - 1);
                        open[2] = concat(open[2], data);
                    }
                    return new byte[0];
                case 0x46:
                    return new byte[]{(byte) list.size()};
                case 0x47:
                    if (f == null) {
                        return new byte[0];
                    }
                    int size = f[2].length;
                    return concat(f[0], new byte[]{(byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24),
                            (byte) f[1].length}, f[1]);
                case 0x48:
                    if (f == null || data.length < 5) {
                        return new byte[0];
                    }
                    int from = Math.min(f[2].length, (data[1] & 0xFF) | (data[2] & 0xFF) << 8 | (data[3] & 0xFF) << 16);
                    return Arrays.copyOfRange(f[2], from, Math.min(f[2].length, from + 64));
                default:
                    return new byte[0];
            }
        }

        /** Answers a scan when its id matches the masked bits, and takes an address given to its id. */
        private void xid(byte[] f, List<byte[]> replies) {
            byte[] id = param(f, PI_UID), mask = param(f, PI_MASK), given = param(f, PI_ADDRESS);
            byte[] own = uid.getBytes(StandardCharsets.US_ASCII);
            if (id == null) {
                return;
            }
            if (mask != null && mask.length == 19 && id.length == 19 && address == 0) {
                byte[] aligned = concat(new byte[19 - own.length], own);
                for (int i = 0; i < aligned.length; i++) {
                    if (((aligned[i] ^ id[i]) & mask[i]) != 0) {
                        return;
                    }
                }
                byte[] params = concat(new byte[]{PI_UID, (byte) own.length}, own, new byte[]{PI_TYPE, 1, type, PI_VERSION,
                        (byte) version.length()}, version.getBytes(StandardCharsets.US_ASCII));
                replies.add(concat(new byte[]{0, (byte) 0xBF, (byte) 0x81, (byte) 0xF0, (byte) params.length}, params));
            } else if (given != null && given.length == 1 && Arrays.equals(id, own)) {
                address = given[0];
                connected = false;
                replies.add(concat(new byte[]{address, (byte) 0xBF, (byte) 0x81, (byte) 0xF0,
                        (byte) (own.length + 5), PI_UID, (byte) own.length}, own,
                        new byte[]{PI_ADDRESS, 1, address}));
            }
        }

        /**
         * Runs one command: "proc len len data" (2.0), "01 proc len len data" (1.1), with "48 57 sub"
         * after the length for vendor commands (0x90, or 0xFF in 1.1). With sub-units, the first data
         * byte names the sub-unit, which the reply carries before its return code.
         */
        private byte[] command(byte[] info) {
            int head = version.equals("1.1") && info.length > 0 && info[0] == 1 ? 1 : 0;
            if (info.length < head + 3) {
                return info;
            }
            int proc = info[head] & 0xFF;
            boolean vendor = proc == (head == 1 ? 0xFF : 0x90);
            int at = head + 3 + (vendor ? 3 : 0);
            if (info.length < at) {
                return info;
            }
            String code = String.format("%02X", vendor ? info[at - 1] & 0xFF : proc);
            String unit = "";
            if (units > 0 && !vendor && info.length > at) {
                unit = String.format(".%02X", info[at++]);
            }
            byte[] data = Arrays.copyOfRange(info, at, info.length);
            byte[] result;
            int rc = OK;
            String name = (vendor ? "90" : "") + code, key = name + unit;
            String option = data.length > 0 ? String.format("%s.%02X", key, data[0]) : key;
            if (files != null && !vendor && proc >= 0x43 && proc <= 0x48 && !unit.isEmpty()) {
                result = file(proc, unit, data);
            } else if (sets.containsKey(key) || sets.containsKey(name)) {
                boolean exact = sets.containsKey(key);
                String target = exact ? sets.get(key) : sets.get(name);
                if (target.endsWith(".") && data.length > 0) {
                    store.put(String.format("%s%s.%02X", target.substring(0, target.length() - 1), unit, data[0]),
                            Arrays.copyOfRange(data, 1, data.length));
                } else if (target.matches(".*[+=]\\d*")) {
                    // FILE+N appends the data after its first N bytes; FILE=N does the same but
                    // starts the file anew with a piece numbered 0 (the last of those N bytes).
                    int mark = Math.max(target.lastIndexOf('+'), target.lastIndexOf('='));
                    String file = target.substring(0, mark) + unit;
                    int skip = mark + 1 < target.length() ? Integer.parseInt(target.substring(mark + 1)) : 0;
                    boolean anew = target.charAt(mark) == '=' && data.length >= skip && skip > 0 && data[skip - 1] == 0;
                    byte[] old = anew ? new byte[0] : store.getOrDefault(file, new byte[0]);
                    store.put(file, concat(old, Arrays.copyOfRange(data, Math.min(skip, data.length), data.length)));
                } else {
                    store.put(exact ? target : target + unit, data);
                }
                result = new byte[0];
            } else if (store.containsKey(option) || store.containsKey(key)) {
                result = store.containsKey(option) ? store.get(option) : store.get(key);
                if (result.length > 0 && result[0] == '@') {
                    result = chunk(new String(result, StandardCharsets.US_ASCII).substring(1), data);
                }
            } else {
                rc = FAIL;
                result = new byte[]{UNKNOWN_PROCEDURE};
            }
            byte[] body = concat(unit.isEmpty() ? new byte[0] : hex(unit.substring(1)), new byte[]{(byte) rc}, result);
            int length = body.length + (vendor ? 3 : 0);
            byte[] header = Arrays.copyOf(info, unit.isEmpty() ? at : at - 1);
            header[head + 1] = (byte) length;
            header[head + 2] = (byte) (length >> 8);
            return concat(header, body);
        }
    }

    /**
     * Loads the stations from the data file; "device.N." keys (N from 1) describe the bus devices,
     * "adapter." keys the box, "set.CODE=GETCODE" says where a set command stores its data.
     */
    public AdapterBox(InputStream fromApp, OutputStream toApp, String dataFile) throws IOException {
        this.fromApp = fromApp;
        this.toApp = toApp;
        Properties data = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        for (String name : data.stringPropertyNames()) {
            if (name.startsWith("set.")) {
                setToGet.put(name.substring(4).toUpperCase(), data.getProperty(name).toUpperCase());
            }
        }
        box = new Station(data, "adapter.", (byte) 1);
        for (int n = 1; data.containsKey("device." + n + ".uid"); n++) {
            devices.add(new Station(data, "device." + n + ".", (byte) 0));
        }
    }

    /** Starts the box on a thread of its own; the data file is named by standin.data. */
    public static AdapterBox start(InputStream fromApp, OutputStream toApp) throws IOException {
        AdapterBox adapterBox = new AdapterBox(fromApp, toApp,
                System.getProperty("standin.data", "stubs/standin/bus.properties"));
        Thread thread = new Thread(adapterBox, "adapter box stand-in");
        thread.setDaemon(true);
        thread.start();
        return adapterBox;
    }

    @Override
    public void run() {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try {
            for (int b = fromApp.read(); b >= 0; b = fromApp.read()) {
                if (b != 0x7E) {
                    frame.write(b);
                    continue;
                }
                byte[] f = unstuff(frame.toByteArray());
                frame.reset();
                if (f.length >= 4 && crc(f, f.length - 2) == ((f[f.length - 2] & 0xFF) | (f[f.length - 1] & 0xFF) << 8)) {
                    receive(Arrays.copyOf(f, f.length - 2));
                }
            }
        } catch (IOException e) {
            // The app closed the link.
        }
    }

    private void receive(byte[] f) throws IOException {
        if (f[0] == 1) {
            for (byte[] reply : box.answer(f)) {
                toApp.write(frame(reply));
            }
            toApp.flush();
            return;
        }
        // With its output switched to 0 (HW 93) the box monitors the bus and relays what it hears.
        if (Arrays.equals(box.store.get("9093"), new byte[]{0})) {
            toApp.write(frame(concat(new byte[]{2, 0}, frame(f))));
        }
        for (Station device : devices) {
            for (byte[] reply : device.answer(f)) {
                toApp.write(frame(concat(new byte[]{2, 0}, frame(reply))));
            }
        }
        toApp.flush();
    }

    /** Flags, stuffing and the check sequence (low byte first) around address..information. */
    static byte[] frame(byte[] f) {
        int crc = crc(f, f.length);
        byte[] body = concat(f, new byte[]{(byte) crc, (byte) (crc >> 8)});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        for (byte b : body) {
            if (b == 0x7E || b == 0x7D) {
                out.write(0x7D);
                out.write(b ^ 0x20);
            } else {
                out.write(b);
            }
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    static byte[] unstuff(byte[] stuffed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < stuffed.length; i++) {
            out.write(stuffed[i] == 0x7D && i + 1 < stuffed.length ? stuffed[++i] ^ 0x20 : stuffed[i]);
        }
        return out.toByteArray();
    }

    /** CRC-16/X-25: reflected polynomial 0x8408, start and final XOR 0xFFFF. */
    static int crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0x8408 : crc >>> 1;
            }
        }
        return ~crc & 0xFFFF;
    }

    /** The value of an XID parameter, after the frame's "addr BF 81 F0 GL". */
    static byte[] param(byte[] f, byte id) {
        for (int i = 5; i + 1 < f.length; i += 2 + (f[i + 1] & 0xFF)) {
            if (f[i] == id && i + 2 + (f[i + 1] & 0xFF) <= f.length) {
                return Arrays.copyOfRange(f, i + 2, i + 2 + (f[i + 1] & 0xFF));
            }
        }
        return null;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** Hex bytes; text in single quotes stands for its ASCII bytes. */
    static byte[] hex(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] parts = text.split("'", -1);
        for (int p = 0; p < parts.length; p++) {
            if (p % 2 == 1) {
                out.write(parts[p].getBytes(StandardCharsets.US_ASCII), 0, parts[p].length());
                continue;
            }
            String digits = parts[p].replaceAll("\\s", "");
            for (int i = 0; i + 1 < digits.length(); i += 2) {
                out.write(Integer.parseInt(digits.substring(i, i + 2), 16));
            }
        }
        return out.toByteArray();
    }
}
