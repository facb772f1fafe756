/*
 * Keeps the shared list of discovered devices and, for each device, its link state, warnings and
 * the configuration values read from it. The static query and set methods share one pattern:
 * register a LinkedBlockingQueue with MsgManager for the reply option bytes, send a frame built by
 * FrameDownloader through Communication, wait up to 5 seconds, check the reply with
 * ByteUtil.isValidResponse, decode it into the DeviceInfo and its DeviceConfig, and remove the
 * queue. Failures become localized text from the app context and are logged through DataAccess,
 * while an empty string marks success in many of them. The decoders read little-endian fields at
 * offsets that depend on the protocol version ("1.1" or other) and on devType, so both must be set
 * before a query. Changes to links, warnings and the device list are announced by Android
 * broadcasts.
 */
package app.dbaccess;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.paa.R;
import com.huawei.paa.tools.AisuInterface;
import com.huawei.paa.tools.exception.PaaApplication;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.config.DeviceConfig;
import app.receive.Communication;
import app.receive.ConnectionManager;
import app.receive.MsgManager;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;

/**
 * 设备信息及已发现设备的列表
 */
public class DeviceInfo
{
    /**
     * Base band bit mask from sub-option 3. Its bits 14 and 15 decide whether getAntennaData
     * queries the high mask (sub-option 8) and the extension mask (sub-option 9).
     */
    public int bandMask = 0;
    public int bandMaskHigh = 0;
    public int bandMaskExt = 0;
    /**
     * Starts as null and is only appended to by the tag-19 decoders. getAntennaData sets it to ""
     * before its queries; appending to the initial null would otherwise start the text with
     * "null".
     */
    public String typeDescription;
    /**
     * Label text of min tilt then max tilt, appended to by the tilt decoders and reset to "" by
     * getAntennaData.
     */
    public String obliquityText = "";
    /**
     * Tilt limits as text. parseParam stores them divided by 10, while parseExtParam stores them
     * as read.
     */
    public String minTilt;
    public String maxTilt;
    /**
     * Number of bands named so far. parseParam caps it at 4 and parseExtParam at 3, and it sets
     * how many beam width and gain values the later cases read.
     */
    public byte bandCount = 0;
    /**
     * Band codes, each followed by ';'. The result is also copied to info.bandList.
     */
    public String bandNames = "";
    public String beamWidthList = "";
    public String gainList = "";
    /**
     * Four slots, one per band. The caps on bandCount keep the beam width and gain loops inside
     * these arrays.
     */
    public int[] beamWidthValues = { 0, 0, 0, 0 };
    public int[] gainValues = { 0, 0, 0, 0 };
    /**
     * Parsed configuration values. Most decoders and query methods here write their results into
     * it.
     */
    public DeviceConfig info = new DeviceConfig();

    /**
     * Pairs of a two-digit code and a number. parseExtParam turns mask bit i into the code at
     * index 2i.
     */
    public static String[] bandCodes = { "01", "800", "02", "900", "03", "1500",
            "04", "1800", "05", "1900", "06", "2100" };
    /**
     * Triples of a two-digit code and two range strings, 39 triples in all. Only the code of each
     * triple is used here. parseParam maps base mask bits 0–13, high mask bits 2–14 and extension
     * mask bits 0–11 to triples 0–13, 14–26 and 27–38, so each triple is reached by exactly one
     * bit.
     */
    public static String[] bandRanges = { "06", "830-840", "875-885", "05",
            "824-849", "869-894", "04", "1710-1755", "2110-2155", "03",
            "1710-1785", "1805-1880", "02", "1850-1910", "1930-1990", "01",
            "1920-1980", "2110-2170", "07", "2500-2570", "2620-2690", "08",
            "880-915", "925-960", "09", "1749.9-1784.9", "1844.9-1879.9", "10",
            " 1710-1770 ", " 2110-2170", "11", "1427.9-1447.9", "1475.9-1495.9",
            "12", "699-716", "729-746", "13", "777-787", "746-756", "14",
            "788-798", "758-768", "17", "704-716", "734-746", "18", "815-830",
            "860-875", "19", "830-845", "875-890", "20", "832-862", "791-821",
            "21", "1447.9-1462.9", "1495.9-1510.9", "22", "3410-3490",
            "3510-3590", "23", "2000-2020", "2180-2200", "24", "1626.5-1660.5",
            "1525-1559", "25", "1850-1915", "1930-1995", "26", "814-849",
            "859-894", "27", "807-824", "852-869", "28", "703-748", "758-803",
            "29", " -  - -", "717-728", "33", "1900-1920", "1900-1920", "34",
            "2010-2025", "2010-2025", "35", "1850-1910", "1850-1910", "36",
            "1930-1990", "1930-1990", "37", "1910-1930", "1910-1930", "38",
            "2570-2620", "2570-2620", "39", "1880-1920", "1880-1920", "40",
            "2300-2400", "2300-2400", "41", "2496-2690", "2496-2690", "42",
            "3400-3600", "3400-3600", "43", "3600-3800", "3600-3800", "44",
            "703-803 ", "703-803" };
    /**
     * Filled by the constructor. Entries k and k+2 form the pair that the tag-19 decoders pick
     * from by a bit of the type byte.
     */
    public static String[] tmaTypeNames;
    /**
     * These three static arrays hold the result of the last successful query for any device. They
     * are replaced by getSupportedBeamWidths, getSupportedSDAMode and parsePortMode.
     */
    public static String[] beamWidthOptions;
    public static String[] sdaModeNames;
    public static byte[] portPriorityTable;
    /**
     * Address used in every frame sent to the device and in findByAddress and findByKey. Address 1
     * is handled apart by setLinkStatus, addDevice, disconnectAll and removeAll.
     */
    public byte address = 0;
    /**
     * Changed only through setLinkStatus, which resets the poll fields and counters along with it.
     */
    public boolean connected = false;
    /**
     * Set by disconnectAll for the address-1 entry. It is cleared only when setLinkStatus(true)
     * brings a real change.
     */
    public boolean pendingDisconnect = false;
    public boolean updated = true;
    /**
     * Reset to 0, together with timeoutCount, on each link state change.
     */
    public int retryCount = 0;
    public int seqCount = 0;
    public int timeoutCount = 0;
    public byte[] rawData = null;
    public String serialNumber = "";
    public String deviceName = "";
    /**
     * Reset to 0, together with pollStep, on each link state change.
     */
    public byte pollPhase = 0;
    public byte pollStep = 0;
    /**
     * Sub-unit count from querySubUnitNum. A value of 0 means a single unit, and readTiltRange,
     * getTiltRangeText and refreshAntenna then address only unit 1 or key by serial alone.
     */
    public int subUnitCount = 0;
    /**
     * Guarded by synchronizing on the Vector itself. addWarning and clearWarnings send the
     * warning-changed broadcast tagged with this serialNumber.
     */
    public Vector<Warning> warnings = new Vector<Warning>();
    /**
     * The shared device list. The static accessors synchronize on it, and addDevice keeps the
     * address-1 entry at index 0.
     */
    public static Vector<DeviceInfo> devices = new Vector<DeviceInfo>();

    /**
     * 构造函数，初始化TMA类型名称
     * 
     * @param context
     */
    public DeviceInfo(Context context)
    {
        // Each construction rebuilds the static name table from the given context's strings, so
        // all devices share the names from the latest context passed in.
        tmaTypeNames = new String[4];
        tmaTypeNames[0] = context.getString(R.string.tma_type_bypass_yes);
        tmaTypeNames[1] = context.getString(R.string.tma_type_vswr_yes);
        tmaTypeNames[2] = context.getString(R.string.tma_type_bypass_no);
        tmaTypeNames[3] = context.getString(R.string.tma_type_vswr_no);
    }

    public void clearWarnings()
    {
        // The broadcast carries this device's serial number so receivers can tell which list
        // changed.
        synchronized (this.warnings) {
            this.warnings.clear();
            Intent intent = new Intent("com.huawei.paa.device_warning_changed");
            intent.putExtra("DEVSN", this.serialNumber);
            PaaApplication.appContext.sendBroadcast(intent);
        }
    }

    /**
     * Adds a warning and broadcasts the change, unless a warning with the same state, code and
     * subunit is already listed. If the new one is older than that entry, it is dropped at once.
     * Otherwise it is still added when a later list entry with the same code and subunit has the
     * opposite state and an earlier time.
     */
    public void addWarning(Warning warning)
    {
        boolean addWarning = true;
        boolean conflict = false;
        synchronized (this.warnings) {
            for (int i = 0; i < this.warnings.size(); i++) {
                Warning w = this.warnings.get(i);
                if (warning.state == w.state && w.code == warning.code
                        && w.subunit == warning.subunit) {
                    if (warning.time.before(w.time))
                        return;
                    conflict = true;
                    addWarning = false;
                }
                // Trace: list [A state 1 code 5 t=10, B state 0 code 5 t=20] and a new warning
                // with state 1, code 5, t=30. A sets conflict, then B turns the add back on, so
                // the warning is added. With the list ordered [B, A], B is seen before conflict is
                // set, and the warning is not added.
                if (conflict && warning.state != w.state && w.code == warning.code
                        && w.subunit == warning.subunit) {
                    if (warning.time.after(w.time))
                        addWarning = true;
                }
            }
            if (addWarning) {
                this.warnings.add(warning);
                try {
                    Intent intent = new Intent("com.huawei.paa.device_warning_changed");
                    intent.putExtra("DEVSN", this.serialNumber);
                    PaaApplication.appContext.sendBroadcast(intent);
                    DataAccess.logError("[DeviceInfo]addWarning:" + warning.toString());
                } catch (Exception e) {
                    DataAccess.logError("[DeviceInfo]addWarning:Exception=" + e.toString());
                }
            }
        }
    }

    /**
     * Stores the link state and sends a connect-state broadcast with the type name, serial and
     * link flag. A real change also restarts polling and zeroes retryCount and timeoutCount. Going
     * online clears pendingDisconnect; going offline leaves it as it was.
     */
    public void setLinkStatus(boolean status)
    {
        // Link state is updated only on a real change. A repeated call with the same status only
        // sends the broadcast again, which puts a toggle back to the real state.
        boolean changed = this.connected != status;
        if (changed) {
            this.updated = true;
            this.pollPhase = 0;
            this.pollStep = 0;
            this.connected = status;
            this.retryCount = 0;
            this.timeoutCount = 0;
            if (status) {
                this.pendingDisconnect = false;
            }
        }
        try {
            String deviceType = "";
            // Maps devType to a display name. For a type not listed here no broadcast is sent at
            // all, though any state change above has already been applied.
            switch (this.info.devType) {
            case (byte) 0xFE:
                deviceType = PaaApplication.appContext.getString(R.string.dev_type_rvd);
                break;
            case (byte) 0x01:
                deviceType = PaaApplication.appContext.getString(R.string.dev_type_single_ret);
                break;
            case (byte) 0x02:
                deviceType = PaaApplication.appContext.getString(R.string.dev_type_tma);
                break;
            case (byte) 0x31:
                deviceType = PaaApplication.appContext.getString(R.string.dev_type_rae);
                break;
            case (byte) 0x11:
                deviceType = PaaApplication.appContext.getString(R.string.dev_type_multi_ret);
                break;
            case (byte) 0x40:
                deviceType = PaaApplication.appContext.getString(R.string.dev_type_com);
                break;
            case (byte) 0xFF:
                deviceType = "PCU";
                break;
            default:
                deviceType = "";
            }
            if (deviceType.equals(""))
                return;
            Intent intent = new Intent();
            // 地址1为适配器
            if (this.address == 1) {
                String ACTION_ADPTER = "com.huawei.paa.adpter_connect_state";
                intent.setAction(ACTION_ADPTER);
            }
            else {
                // On a fresh connection, protocol 2.0 devices of types 0x31, 0x02, 0x11 and 0xFE
                // first read their sub-unit count. querySubUnitNum blocks for up to 5 seconds, so
                // subUnitCount is already updated when the broadcast below goes out.
                if (this.info.protocolVersion.equals("2.0")) {
                    switch (this.info.devType) {
                    case (byte) 0x31:
                    case (byte) 0x02:
                    case (byte) 0x11:
                    case (byte) 0xFE:
                        if (this.connected && changed) {
                            querySubUnitNum();
                        }
                        break;
                    }
                }
                String ACTION_DEVICE = "com.huawei.paa.device_connect_state";
                intent.setAction(ACTION_DEVICE);
            }
            intent.putExtra("DEVTYPE", deviceType);
            intent.putExtra("DEVSN", this.serialNumber);
            // This is the stored state, which after a real change equals the status argument.
            intent.putExtra("LINKSTATUS", this.connected);
            PaaApplication.appContext.sendBroadcast(intent);
            DataAccess.logError("[DeviceInfo]setLinkStatus:devSN=" + this.serialNumber
                                + "  linksatus=" + this.connected);
        } catch (Exception e) {
            DataAccess.logError("[DeviceInfo]setLinkStatus:Exception=" + e.toString());
        }
    }

    public boolean isConnected()
    {
        return this.connected;
    }

    /**
     * Asks the device for its sub-unit count and stores it in subUnitCount. Replies under option
     * 0x79 or 0x88 land in one queue. A timeout or an invalid reply sets the count to 0, while a
     * failed send leaves the old count. The method synchronizes on this instance, so it does not
     * exclude the static synchronized queries.
     */
    public synchronized void querySubUnitNum()
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x79, (byte) 0x88 };
        byte[] routingId = { 0, 0, 0 };
        for (byte option : options) {
            MsgManager.addIFrameListener(new byte[]{option}, routingId, queue);
        }
        try {
            // Drops anything that reached the queue between registering the listeners and sending.
            queue.clear();
            if (Communication.sendCmd(FrameDownloader.buildFrameGetSubUnitCount(this.address,
                                                                              this.info.devType))) {
                byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
                if (reply == null) {
                    DataAccess.logError("[DeviceInfo:getSubUnitNum()]"
                                        + PaaApplication.appContext.getString(R.string.error_get_sub_unit_no_resp));
                    MsgManager.removeListener(queue);
                    this.subUnitCount = 0;
                    return;
                }
                if (!ByteUtil.isValidResponse(reply, this.info.devType)) {
                    String result = ErrorCodes.describeFrameError(reply, this.info.devType);
                    DataAccess.logError("[DeviceInfo:getSubUnitNum()]"
                                        + PaaApplication.appContext.getString(R.string.error_get_sub_unit_fail)
                                        + result);
                    this.subUnitCount = 0;
                }
                else {
                    // Byte 7 is the count, read unsigned: 0x02 gives 2 and 0xFF gives 255.
                    this.subUnitCount = reply[7] & 0xFF;
                    DataAccess.logError(PaaApplication.appContext.getString(R.string.get_sub_unit_number)
                                        + this.subUnitCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DataAccess.logError("[DeviceInfo:getSubUnitNum()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
    }

    /**
     * One warning of a device. addWarning treats state, code and subunit together as its identity
     * and uses time to order duplicates.
     */
    public static class Warning
    {
        public byte code = 0;
        public byte state = 1;
        public Date time = null;
        public int subunit = 0;

        public Warning()
        {
            this.code = 0;
            this.state = 1;
            this.subunit = 0;
            this.time = new Date();
        }

        @Override
        public String toString()
        {
            // Example: code 0x1A, state 1 and subunit 2 give "Code=1A,state=1 subunit=2".
            return String.format("Code=%02X,state=%d subunit=%d", new Object[] { Byte.valueOf(this.code), Byte.valueOf(this.state), Integer.valueOf(this.subunit) });
        }
    }

    /**
     * 解析设备信息查询的回复
     * 
     * @param rawData
     */
    public static void parseDevInfo(byte[] rawData, DeviceInfo info)
    {
        Application context = PaaApplication.instance;
        // The fields start at offset 8 for protocol 1.1 and at 7 otherwise. Each field is one
        // length byte followed by that many ASCII bytes, read in the order product number, device
        // name, hardware version, software version. Example for 2.0: byte 7 = 3, so the product
        // number is bytes 8–10 and byte 11 is the next length.
        int index = info.info.protocolVersion.equals("1.1") ? 8 : 7;
        int len = rawData[(index++)];
        info.info.productNumber = ByteUtil.readAscii(rawData, index, len);
        index += len;
        len = rawData[(index++)];
        info.deviceName = ByteUtil.readAscii(rawData, index, len);
        index += len;
        len = rawData[(index++)];
        info.info.hardwareVersion = ByteUtil.readAscii(rawData, index, len);
        index += len;
        len = rawData[index];
        index++;
        info.info.softwareVersion = ByteUtil.readAscii(rawData, index, len);
        // Built only for the log. The serial number shown is the DeviceConfig one, which this
        // method does not set.
        String result = context.getString(R.string.product_number) + " "
                        + info.info.productNumber + "\n"
                        + context.getString(R.string.serial_number) + " "
                        + info.info.serialNumber + "\n"
                        + context.getString(R.string.hardware_version) + " "
                        + info.info.hardwareVersion + "\n"
                        + context.getString(R.string.software_version) + " "
                        + info.info.softwareVersion + "\n"
                        + context.getString(R.string.aisg_protocol_version) + " "
                        + info.info.protocolVersion;
        DataAccess.logInfo("[DeviceInfo:analyticDevInfo()]" + "result-->>\n" + result);
    }

    public static DeviceInfo findByAddress(byte address)
    {
        // Addresses 0 and 0xFF (-1 as a byte) are rejected without a search. A failure while
        // stepping the iterator also yields null.
        if ((address == 0) || (address == -1)) {
            return null;
        }
        synchronized (devices) {
            Iterator<DeviceInfo> iterator = devices.iterator();
            while (iterator.hasNext()) {
                DeviceInfo dev;
                byte devAddress;
                try {
                    dev = iterator.next();
                    devAddress = dev.address;
                } catch (Exception e) {
                    return null;
                }
                if (address == devAddress)
                    return dev;
            }
            return null;
        }
    }

    /**
     * Returns null for an index out of range instead of throwing.
     */
    public static DeviceInfo getByIndex(int index)
    {
        synchronized (devices) {
            try {
                return (DeviceInfo) devices.get(index);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static DeviceInfo findByKey(String key)
    {
        synchronized (devices) {
            // A key longer than two characters is compared with serialNumber. A shorter one is
            // compared with the address written as two uppercase hex digits, so address 0x0A
            // matches "0A" but not "0a". A null key throws NullPointerException here.
            if (key.length() > 2) {
                Iterator<DeviceInfo> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    DeviceInfo dev;
                    boolean found;
                    try {
                        dev = iterator.next();
                        found = key.equals(dev.serialNumber);
                    } catch (Exception e) {
                        return null;
                    }
                    if (found)
                        return dev;
                }
            }
            else {
                // "00" and "FF" are rejected, matching the addresses findByAddress rejects.
                if (key.equals("00"))
                    return null;
                if (key.equals("FF"))
                    return null;
                Iterator<DeviceInfo> iterator = devices.iterator();
                while (iterator.hasNext()) {
                    DeviceInfo dev;
                    boolean found;
                    try {
                        dev = iterator.next();
                        found = key.equals(String.format("%02X", new Object[] { Byte.valueOf(dev.address) }));
                    } catch (Exception e) {
                        return null;
                    }
                    if (found)
                        return dev;
                }
            }
            return null;
        }
    }

    /**
     * Maps a parameter id, the sub-option byte used by the queries, to a localized field label for
     * error text. Ids 3, 8 and 9 share the band label. Id 17 gives the longitude/latitude label on
     * devType 49 (0x31) and the tma_model label otherwise. Any id not listed gets the unknown
     * label.
     */
    public static String getFieldName(int fieldId, DeviceInfo info)
    {
        int resId = R.string.field_name_band;
        switch (fieldId) {
        case 1:
            resId = R.string.field_name_model;
            break;
        case 2:
            resId = R.string.field_name_sn;
            break;
        case 3:
            resId = R.string.field_name_band;
            break;
        case 4:
            resId = R.string.field_name_beam_width;
            break;
        case 5:
            resId = R.string.field_name_gain;
            break;
        case 6:
            resId = R.string.field_name_max_tilt;
            break;
        case 7:
            resId = R.string.field_name_min_tilt;
            break;
        case 17:
            if (info.info.devType == 49)
                resId = R.string.field_name_longitude_latitude;
            else {
                resId = R.string.field_name_tma_model;
            }
            break;
        case 18:
            resId = R.string.field_name_tma_serial;
            break;
        case 19:
            resId = R.string.field_name_type;
            break;
        case 20:
            resId = R.string.field_name_receive_band;
            break;
        case 16:
            resId = R.string.field_name_altitude;
            break;
        case 8:
            resId = R.string.field_name_band;
            break;
        case 9:
            resId = R.string.field_name_band;
            break;
        case 33:
            resId = R.string.field_name_installation_date;
            break;
        case 34:
            resId = R.string.field_name_installer_id;
            break;
        case 35:
            resId = R.string.field_name_bts_id;
            break;
        case 36:
            resId = R.string.field_name_sector_id;
            break;
        case 37:
            resId = R.string.field_name_azimuth;
            break;
        case 38:
            resId = R.string.field_name_mechanical_tilt;
            break;
        case 21:
            resId = R.string.field_name_transmit_band;
            break;
        case 22:
            resId = R.string.field_name_max_gain;
            break;
        case 23:
            resId = R.string.field_name_min_gain;
            break;
        case 24:
            resId = R.string.field_name_gain_resolution;
            break;
        default:
            resId = R.string.field_name_unknown;
        }

        return PaaApplication.appContext.getString(resId);
    }


    /**
     * Queries sub-options 0x10, 0x11, 0x25 and 0x26 of one unit, with replies under option 0x75,
     * and hands valid replies to AisuInterface.parsePacket. A timeout or an error reply adds a
     * line naming the field to the returned text, and the loop moves on. A failed send returns the
     * error_on_resp text at once. Exceptions end the loop silently, and the text gathered so far
     * is returned.
     */
    public static synchronized String queryAisuData(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x75 };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String errorString = "";
        byte[] subOptions = { 0x10, 0x11, 0x25, 0x26 };
        try {
            for (int k = 0; k < subOptions.length; k++) {
                byte subOption = subOptions[k];
                byte[] frame = FrameDownloader.buildFrameGetDeviceData(info.address,
                                                                    info.info.protocolVersion,
                                                                    subOption,
                                                                    info.info.devType,
                                                                    subUnitNo);
                if (!Communication.sendCmd(frame)) {
                    MsgManager.removeListener(queue);
                    return PaaApplication.appContext.getString(R.string.error_on_resp);
                }
                byte[] data = queue.poll(5000L, TimeUnit.MILLISECONDS);
                if (data == null) {
                    DataAccess.logError("[DeviceInfo:getAisuData()]" + "查询天线数据无响应");
                    // Line format: newline, inquire label, field label, hex id and error text.
                    // Sub-option 0x25 (37) prints "(0x25)" with the azimuth field label.
                    errorString += "\n"
                                   + PaaApplication.appContext.getString(R.string.action_inquire)
                                   + " "
                                   + getFieldName(subOption, info)
                                   + "(0x"
                                   + Integer.toHexString(subOption)
                                   + "):"
                                   + PaaApplication.appContext.getString(R.string.error_on_resp);
                }
                else if (!ByteUtil.isValidResponse(data, info.info.devType)) {
                    String error = ErrorCodes.describeFrameError(data, info.info.devType);
                    errorString += "\n"
                                   + PaaApplication.appContext.getString(R.string.action_inquire)
                                   + " " + getFieldName(subOption, info) + "(0x"
                                   + Integer.toHexString(subOption) + "):" + error + "; ";
                }
                else {
                    AisuInterface.parsePacket(data, subOption, info);
                }
            }
        } catch (Exception e) {
        }
        MsgManager.removeListener(queue);
        return errorString;
    }


    /**
     * Sends a mode change and records the outcome with DataAccess.saveSetResult under the item
     * "tmaMode". setMode 1 is labelled tma_mode_two and any other value tma_mode_one, which
     * matches getTmaMode, where a reply byte of 0 reads as mode one. On success the label is
     * stored in info.tmaMode without reading the device back.
     */
    public static synchronized String setTmaMode(DeviceInfo info, byte setMode, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x70 };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String result = "";
        boolean flag = false;
        String mode = "";
        if (setMode == 1)
            mode = PaaApplication.appContext.getString(R.string.tma_mode_two);
        else
            mode = PaaApplication.appContext.getString(R.string.tma_mode_one);
        String unitKey = "";
        try {
            queue.clear();
            byte[] frame;
            // Protocol 1.1 always addresses unit 1 and keys the result by serial number alone.
            // Other versions use subUnitNo and the key serial-subUnitNo, so serial ABC with unit 2
            // gives "ABC-2".
            if (info.info.protocolVersion.equals("1.1")) {
                frame = FrameDownloader.buildFrameSetTmaMode(info.address,
                                                                    (byte) 1,
                                                                    info.info.protocolVersion,
                                                                    setMode);
                unitKey = info.info.serialNumber;
            }
            else {
                frame = FrameDownloader.buildFrameSetTmaMode(info.address,
                                                                    subUnitNo,
                                                                    info.info.protocolVersion,
                                                                    setMode);
                unitKey = info.info.serialNumber + "-" + subUnitNo;
            }
            // A failed send is still saved as a failed setting before returning.
            if (!Communication.sendCmd(frame)) {
                DataAccess.saveSetResult(PaaApplication.appContext, unitKey, "tmaMode", mode, false);
                return PaaApplication.appContext.getString(R.string.set_tma_mode_no_resp);
            }
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:setTmaMode()]"
                                    + PaaApplication.appContext.getString(R.string.set_tma_mode_no_resp));
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.action_tma_set_mode),
                                    mode,
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.set_tma_mode_no_resp));
                result = PaaApplication.appContext.getString(R.string.set_tma_mode_no_resp);
                flag = false;
            }
            else if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                String errorString = "";
                // For 1.1, the error codes come back as a list and are joined with ';'. Other
                // versions give a single described frame error.
                if (info.info.protocolVersion.equals("1.1")) {
                    List<String> errorStr = ErrorCodes.decodeErrorCodes(reply);
                    for (int i = 0; i < errorStr.size(); i++) {
                        errorString = errorString + errorStr.get(i) + ";";
                    }
                }
                else {
                    errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                }
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.action_tma_set_mode),
                                    mode,
                                    PaaApplication.appContext.getString(R.string.fail),
                                    "");
                result = PaaApplication.appContext.getString(R.string.set_tma_mode_error)
                         + errorString;
                flag = false;
            }
            else {
                flag = true;
                info.info.tmaMode = mode;
                result = PaaApplication.appContext.getString(R.string.set_tma_mode_success);
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.action_tma_set_mode),
                                    mode,
                                    PaaApplication.appContext.getString(R.string.success),
                                    "");
                flag = true;
            }
        } catch (Exception e) {
            DataAccess.logEntry(info.serialNumber,
                                PaaApplication.appContext.getString(R.string.action_tma_set_mode),
                                mode,
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:setTmaMode()]Exception : " + e.toString());
        }
        // Also reached after an exception. In that case flag is still false and result is "".
        DataAccess.saveSetResult(PaaApplication.appContext, unitKey, "tmaMode", mode, flag);
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Sends a clear-alarms frame and waits for the reply under option 0x06. On success the local
     * warning list is cleared, which broadcasts the change, and "" is returned.
     */
    public static synchronized String cleanDevAlarms(DeviceInfo info, String protocolVersion)
    {
        LinkedBlockingQueue<byte[]> queueIF = new LinkedBlockingQueue<>();
        byte[] cmdIF = { 0x6 };
        byte[] ifIds = { 0, 0, 0 };
        MsgManager.addIFrameListener(cmdIF, ifIds, queueIF);
        String result = "";
        try {
            queueIF.clear();
            byte[] frame = FrameDownloader.buildFrameClearAlarms(info.address,
                                                                       info.info.protocolVersion);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.error_clean_warn_not_resp);
            }
            byte[] data = queueIF.poll(5000L, TimeUnit.MILLISECONDS);
            if (data == null) {
                DataAccess.logError("[DeviceInfo:cleanDevAlarms()]" + "清除设备告警无响应");
                return PaaApplication.appContext.getString(R.string.error_clean_warn_not_resp);
            }
            if (!ByteUtil.isValidResponse(data, info.info.devType)) {
                // Error decoding follows the protocolVersion argument, not the info version used
                // to build the frame. "2.0" uses describeFrameError. Any other value uses the
                // decodeErrorCodes list in its List.toString form, such as "[a, b]".
                if (protocolVersion.equals("2.0")) {
                    String errorString = ErrorCodes.describeFrameError(data, info.info.devType);
                    result = "" + PaaApplication.appContext.getString(R.string.error_clean_warn_fail)
                             + errorString;
                }
                else {
                    List<String> errorStr = ErrorCodes.decodeErrorCodes(data);
                    result = "" + PaaApplication.appContext.getString(R.string.error_clean_warn_fail)
                             + errorStr.toString();
                }
            }
            else {
                info.clearWarnings();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DataAccess.logError("[DeviceInfo:cleanDevAlarms()]Exception : " + e.toString());
            // The exception text is returned to the caller here, unlike the other queries in this
            // class.
            return PaaApplication.appContext.getString(R.string.error_clean_warn_fail)
                   + e.toString();
        }
        MsgManager.removeListener(queueIF);
        return result;
    }

    /**
     * Turns a parameter id into the item name passed to DataAccess.saveSetResult under snKey. Ids
     * 6 and 7 both store tiltRange, and ids 3, 8 and 9 all store antBand. Id 17 splits on devType
     * 49 as getFieldName does. Ids not listed, such as 19, leave item empty, and nothing is saved.
     */
    public static void logSetting(Context context,
                                  DeviceInfo info,
                                  byte configType,
                                  String snKey,
                                  String config,
                                  boolean success)
    {
        String item = "";
        switch (configType) {
        case 1:
            item = "antModel";
            break;
        case 2:
            item = "antSN";
            break;
        case 3:
            item = "antBand";
            break;
        case 4:
            item = "beamWidth";
            break;
        case 5:
            item = "gain";
            break;
        case 6:
        case 7:
            item = "tiltRange";
            break;
        case 16:
            item = "altitude";
            break;
        case 17:
            if (info.info.devType == 49)
                item = "longitude;latitude";
            else {
                item = "tmaModel";
            }
            break;
        case 18:
            item = "tmaSN";
            break;
        case 20:
            item = "tmaMinRXBand;tmaMaxRXBand";
            break;
        case 21:
            item = "tmaMinTXBand;tmaMaxTXBand";
            break;
        case 22:
            item = "tmaMaxGain";
            break;
        case 23:
            item = "tmaMinGain";
            break;
        case 24:
            item = "stepGain";
            break;
        case 8:
        case 9:
            item = "antBand";
            break;
        case 33:
            item = "installDate";
            break;
        case 34:
            item = "installerID";
            break;
        case 35:
            item = "baseStationID";
            break;
        case 36:
            item = "sectorID";
            break;
        case 37:
            item = "antBearing";
            break;
        case 38:
            item = "mechanicalTilt";
            break;
        }

        if (!item.equals("")) {
            DataAccess.logInfo("主键" + snKey);
            DataAccess.saveSetResult(context, snKey, item, config, success);
        }
    }

    /**
     * A device whose serial number is already listed is not added. The listed entry only has
     * protocolVersion and versionExtra refreshed, and no broadcast is sent. A new device is
     * appended, except that address 1 is put at index 0. A list-changed broadcast follows.
     */
    public static void addDevice(DeviceInfo dev)
    {
        synchronized (devices) {
            for (DeviceInfo item : devices) {
                // Returning inside the for-each, and adding only after the loop ends, keeps the
                // Vector iterator from running over a list changed under it.
                if (!dev.serialNumber.equals(item.serialNumber))
                    continue;
                if (!dev.info.protocolVersion.equals(item.info.protocolVersion)) {
                    item.info.protocolVersion = dev.info.protocolVersion;
                    item.info.versionExtra = dev.info.versionExtra;
                }
                return;
            }
            if (dev.address != 1)
                devices.add(dev);
            else {
                devices.insertElementAt(dev, 0);
            }

            Intent intent = new Intent();
            String ACTION_DEVICE_LST = "com.huawei.paa.device_list_changed";
            intent.setAction(ACTION_DEVICE_LST);
            PaaApplication.appContext.sendBroadcast(intent);
        }
    }

    /**
     * Decodes the value of one protocol-2.0 data reply for sub-option paramId into info and its
     * DeviceConfig. Multi-byte numbers are little-endian. An id not handled below changes nothing.
     */
    public static void parseParam(byte[] rawData, byte paramId, DeviceInfo info)
    {
        int pos;
        int start_pos = 0;
        // Replies from devType 1 and 0x40 carry the value from offset 7; other types carry it one
        // byte later, at offset 8.
        if ((info.info.devType == 0x01) || (info.info.devType == 0x40)) {//RET or COM
            start_pos = 7;
        }
        else {
            start_pos = 8;
        }

        pos = start_pos;

        String s = "";
        switch (paramId) {
        case 1:
            // Model and serial are fixed-width ASCII fields of 15 and 17 bytes.
            s = ByteUtil.readAscii(rawData, pos, 15);
            info.info.antennaModel = s;
            return;
        case 2:
            s = ByteUtil.readAscii(rawData, pos, 17);
            info.info.antennaSn = s;
            return;
        case 3:
            // The band list is rebuilt from scratch here. Cases 8 and 9 only append to it, so the
            // base mask must be parsed first, as in getAntennaData's order 3, 8, 9.
            info.bandCount = 0;
            info.bandNames = "";
            // Worked example: bytes 0x05 0x00 give mask 5, with bits 0 and 2 set. Those bits add
            // bandRanges[0] and bandRanges[6], giving "06;04;", and bandCount becomes 2.
            info.bandMask = (rawData[pos] & 0xFF);
            pos++;
            info.bandMask |= ((rawData[pos] & 0xFF) << 8);
            pos++;
            // Only bits 0 to 13 of the 16-bit base mask name bands here. Bits 14 and 15 (0x4000
            // and 0x8000) are the flags that getAntennaData checks before it queries sub-options
            // 8 and 9.
            for (int i = 0; i < 14; i++) {
                if ((info.bandMask & 1 << i) == 0)
                    continue;
                info.bandNames = ( info.bandNames + bandRanges[(i * 3)] + ";");
                info.bandCount = (byte) (info.bandCount + 1);
            }

            // Capped at 4 because cases 4 and 5 write the four-slot beamWidthValues and gainValues
            // arrays up to bandCount.
            if (info.bandCount > 4)
                info.bandCount = 4;
            info.info.bandList = info.bandNames;
            return;
        case 8:
            info.bandMaskHigh = (rawData[pos] & 0xFF);
            pos++;
            info.bandMaskHigh |= ((rawData[pos] & 0xFF) << 8);
            pos++;
            // High mask bits 2 to 14 map to triples 14 to 26, continuing where the base mask's 14
            // bits stop; bits 0 and 1 are not read. Example: bit 2 (i = 0) gives index 14*3 = 42,
            // code "17".
            for (int i = 0; i < 13; i++) {
                if ((info.bandMaskHigh & 1 << i + 2) == 0)
                    continue;
                int idx = (i + 14) * 3;
                info.bandNames = ( info.bandNames + bandRanges[idx] + ";");
                info.bandCount = (byte) (info.bandCount + 1);
            }

            if (info.bandCount > 4)
                info.bandCount = 4;
            info.info.bandList = info.bandNames;
            return;
        case 9:
            info.bandMaskExt = (rawData[pos] & 0xFF);
            pos++;
            info.bandMaskExt |= ((rawData[pos] & 0xFF) << 8);
            pos++;
            // Extension mask bits 0 to 11 map to triples 27 to 38, the last one in bandRanges. Bit
            // 0 gives index 81, code "33".
            for (int i = 0; i < 12; i++) {
                if ((info.bandMaskExt & 1 << i) == 0)
                    continue;
                int idx = (i + 27) * 3;
                info.bandNames = ( info.bandNames + bandRanges[idx] + ";");
                info.bandCount = (byte) (info.bandCount + 1);
            }

            if (info.bandCount > 4)
                info.bandCount = 4;
            info.info.bandList = info.bandNames;
            return;
        case 4:
            info.beamWidthList = "";
            for (int i = 0; i < info.bandCount; i++) {
                // Each band's beam width is a 16-bit value at pos + 2i, so band 1 reads bytes
                // pos+2 and pos+3.
                info.beamWidthValues[i] = (rawData[(pos + i * 2)] & 0xFF);
                info.beamWidthValues[i] |= ((rawData[(pos + i * 2 + 1)] & 0xFF) << 8);

                info.beamWidthList = ( info.beamWidthList + Integer.toString(info.beamWidthValues[i]) + ";");
            }

            if (info.bandCount == 0)
                info.beamWidthList = "";
            info.info.beamWidthList = info.beamWidthList;
            return;

        case 5:
            info.gainList = "";
            for (int i = 0; i < info.bandCount; i++) {
                // Gains are one unsigned byte per band, in band order.
                info.gainValues[i] = (rawData[(pos + i)] & 0xFF);
                info.gainList = ( info.gainList + Integer.toString(info.gainValues[i]) + ";");
            }

            if (info.bandCount == 0)
                info.gainList = "";
            info.info.gainList = info.gainList;
            return;
        case 6:
            short tiltMax = (short) (rawData[pos] & 0xFF);
            pos++;
            // The high byte is not masked, so its sign carries into the short: bytes 0x9C 0xFF
            // give -100.
            tiltMax = (short) (tiltMax | (rawData[pos] << 8));
            info.obliquityText = ( info.obliquityText
                                  + PaaApplication.appContext.getString(R.string.lab_max_obliquity) + tiltMax);
            // Integer division drops the tenth: 125 gives "12" and -100 gives "-10".
            info.maxTilt = String.valueOf(tiltMax / 10);
            info.info.tiltRange = ( info.info.tiltRange + info.maxTilt);
            return;
        case 7:
            short tiltMin = (short) (rawData[pos] & 0xFF);
            pos++;
            tiltMin = (short) (tiltMin | rawData[pos] << 8);
            info.obliquityText = ( info.obliquityText
                                  + PaaApplication.appContext.getString(R.string.lab_min_obliquity) + tiltMin + " ");
            info.minTilt = String.valueOf(tiltMin / 10);
            // Case 7 starts tiltRange as "min-" and case 6 appends the max, so 7 must run before
            // 6. getAntennaData sends 0x7 before 0x6. Example: min 0 and max 120 give "0-12".
            info.info.tiltRange = info.minTilt + "-";
            return;
        case 20:
            // Both limits are unsigned 16-bit values cut by integer division by 10: 8250 gives
            // "825".
            int minMHz = rawData[pos] & 0xFF | (rawData[pos + 1] & 0xFF) << 8;
            int maxMHz = rawData[pos + 2] & 0xFF | (rawData[pos + 3] & 0xFF) << 8;
            info.info.rxBandMin = String.valueOf(minMHz / 10);
            info.info.rxBandMax = String.valueOf(maxMHz / 10);
            return;
        case 21:
            int minMHz_1 = rawData[pos] & 0xFF | (rawData[pos + 1] & 0xFF) << 8;
            int maxMHz_1 = rawData[pos + 2] & 0xFF | (rawData[pos + 3] & 0xFF) << 8;
            info.info.txBandMin = String.valueOf(minMHz_1 / 10);
            info.info.txBandMax = String.valueOf(maxMHz_1 / 10);
            return;
        // Gain limits and gain resolution are single unsigned bytes, stored as decimal text.
        case 22:
            short maxGain = (short) (rawData[pos] & 0xFF);
            info.info.maxGain = String.valueOf(maxGain);
            return;
        case 23:
            short minGain = (short) (rawData[pos] & 0xFF);
            info.info.minGain = String.valueOf(minGain);
            return;
        case 24:
            short gainLevel = (short) (rawData[pos] & 0xFF);
            info.info.gainResolution = String.valueOf(gainLevel);
            return;
        // The loop makes one pass with k = 0: bit 0 set appends tmaTypeNames[0], and bit 0 clear
        // appends tmaTypeNames[2], then ';'. tmaTypeNames must have been filled by the
        // constructor.
        case 19:
            short type = (short) (rawData[pos] & 0xFF);
            for (int k = 0; k < 1; k++) {
                if ((short) (1 << k & type) == 1)
                    info.typeDescription = ( info.typeDescription + tmaTypeNames[k]);
                else {
                    info.typeDescription = ( info.typeDescription + tmaTypeNames[(k + 2)]);
                }
                info.typeDescription = ( info.typeDescription + ";");
            }

            info.info.tmaType = info.typeDescription;
            return;
        // Longitude and then latitude are signed 32-bit values divided by 1,000,000: 12345678
        // gives 12.345678.
        case 17:
            int longitude = rawData[pos] & 0xFF | (rawData[pos + 1] & 0xFF) << 8
                            | (rawData[pos + 2] & 0xFF) << 16 | (rawData[pos + 3] & 0xFF) << 24;
            pos += 4;
            int latitude = rawData[pos] & 0xFF | (rawData[pos + 1] & 0xFF) << 8
                           | (rawData[pos + 2] & 0xFF) << 16 | (rawData[pos + 3] & 0xFF) << 24;
            // Double.toString can give exponent form for small values, so 0.0001 prints as
            // "1.0E-4". Passing it through BigDecimal.toPlainString gives "0.00010" instead.
            BigDecimal longVal = new BigDecimal(Double.toString(longitude / 1000000.0D));
            BigDecimal latiVal = new BigDecimal(Double.toString(latitude / 1000000.0D));
            String longStr = longVal.toPlainString();
            String latiStr = latiVal.toPlainString();
            info.info.longitude = longStr;
            info.info.latitude = latiStr;
            return;
        // Signed 32-bit altitude divided by 10: 1234 gives "123.4".
        case 16:
            int altitude = rawData[pos] & 0xFF | (rawData[pos + 1] & 0xFF) << 8
                           | (rawData[pos + 2] & 0xFF) << 16 | (rawData[pos + 3] & 0xFF) << 24;
            BigDecimal altiVal = new BigDecimal(Double.toString(altitude / 10.0D));
            String altiStr = altiVal.toPlainString();
            info.info.altitude = altiStr;
            return;
        // Install date, installer id, base station id and sector id are fixed ASCII fields of 6,
        // 5, 32 and 32 bytes.
        case 33:
            s = ByteUtil.readAscii(rawData, pos, 6);
            info.info.installDate = s;
            return;
        case 34:
            s = ByteUtil.readAscii(rawData, pos, 5);
            info.info.installerId = s;
            return;
        case 35:
            s = ByteUtil.readAscii(rawData, pos, 32);
            info.info.baseStationId = s;
            return;
        // Nothing is read for id 18 in this decoder.
        case 18:
            return;
        case 36:
            s = ByteUtil.readAscii(rawData, pos, 32);
            info.info.sectorId = s;
            return;
        case 37:
            int angle = rawData[pos] & 0xFF | (rawData[pos + 1] & 0xFF) << 8;
            // Locale.ENGLISH keeps '.' as the decimal mark whatever the phone's locale. Azimuth is
            // unsigned, so 3605 gives "360.5".
            String azimuth = String.format(Locale.ENGLISH, "%1$.1f", new Object[] { Float.valueOf(angle / 10.0F) });
            info.info.azimuth = azimuth;
            return;
        // Signed like the tilt limits: bytes 0xF6 0xFF give -10, shown as "-1.0".
        case 38:
            short mechanicalTilt = (short) (rawData[pos] & 0xFF);
            pos++;
            mechanicalTilt = (short) (mechanicalTilt | rawData[pos] << 8);
            String tilt = String.format(Locale.ENGLISH, "%1$.1f", new Object[] { Float.valueOf(mechanicalTilt / 10.0F) });
            info.info.mechanicalTilt = tilt;
            return;
        }
    }

    /**
     * Decodes a protocol-1.1 reply holding tagged records, each a one-byte tag followed by a value
     * of fixed size for that tag. The total length is a 16-bit little-endian value at bytes 5 and
     * 6. One is subtracted from it, and records are read from offset 8 while pos < length - 1 + 8.
     * Example: a length of 20 gives pktlen 19, so tags are read while pos < 27.
     */
    public static void parseExtParam(byte[] rawData, DeviceInfo info)
    {
        int pos = 5;
        int pktlen = rawData[(pos++)] & 0xFF;
        pktlen |= ((rawData[pos] & 0xFF) << 8);
        pktlen--;
        pos = 8;
        while (pos < pktlen + 8) {
            switch (rawData[pos] & 0xFF) {
            case 1:
                String modelName = ByteUtil.readAscii(rawData, pos + 1, 15);
                info.info.antennaModel = modelName;
                pos += 16;
                break;
            case 2:
                String antSn = ByteUtil.readAscii(rawData, pos + 1, 17);
                info.info.antennaSn = antSn;
                pos += 18;
                break;
            case 3:
                info.bandCount = 0;
                info.bandNames = "";
                info.bandMask = (rawData[(pos + 1)] & 0xFF);
                info.bandMask |= ((rawData[(pos + 2)] & 0xFF) << 8);
                // bandCodes holds six pairs, so only mask bits 0 to 5 are read, and bit i adds
                // bandCodes[2i]. Example: mask 0x0009 adds "01" and "04".
                for (int i = 0; i < bandCodes.length / 2; i++) {
                    if ((info.bandMask & 1 << i) == 0)
                        continue;
                    int idx = i * 2;
                    info.bandNames = ( info.bandNames + bandCodes[idx] + ";");
                    info.bandCount = (byte) (info.bandCount + 1);
                }

                // At most three bands are kept. Tags 4 and 5 carry three value bytes each, which
                // is why pos advances by 4 (tag plus three).
                if (info.bandCount > 3)
                    info.bandCount = 3;
                info.info.bandList = info.bandNames;
                pos += 3;
                break;
            case 4:
                info.beamWidthList = "";
                for (int i = 0; i < info.bandCount; i++) {
                    // Unlike parseParam, beam widths here are one byte per band.
                    info.beamWidthValues[i] = (rawData[(pos + i + 1)] & 0xFF);
                    info.beamWidthList = ( info.beamWidthList + Integer.toString(rawData[(pos + i + 1)] & 0xFF) + ";");
                }

                if (info.bandCount == 0)
                    info.beamWidthList = "";
                info.info.beamWidthList = info.beamWidthList;
                pos += 4;
                break;
            case 5:
                info.gainList = "";
                for (int i = 0; i < info.bandCount; i++) {
                    info.gainValues[i] = (rawData[(pos + i + 1)] & 0xFF);
                    info.gainList = ( info.gainList + Integer.toString(info.gainValues[i]) + ";");
                }

                if (info.bandCount == 0)
                    info.gainList = "";
                info.info.gainList = info.gainList;
                pos += 4;
                break;
            // Tag 7 rebuilds tiltRange and tag 6 extends it. A reply that lists 6 before 7
            // therefore leaves only "min-".
            case 7:
                short minAngle = (short) (rawData[(pos + 1)] & 0xFF);
                minAngle = (short) (minAngle | (rawData[(pos + 2)] & 0xFF) << 8);
                info.obliquityText = ( info.obliquityText
                                      + PaaApplication.appContext.getString(R.string.lab_min_obliquity) + minAngle + " ");
                // The angle is stored as read, not divided by 10 as parseParam does.
                info.minTilt = String.valueOf(minAngle);
                info.info.tiltRange = info.minTilt + "-";
                pos += 3;
                break;
            case 6:
                short maxAngle = (short) (rawData[(pos + 1)] & 0xFF);
                maxAngle = (short) (maxAngle | rawData[(pos + 2)] << 8);
                info.obliquityText = ( info.obliquityText
                                      + PaaApplication.appContext.getString(R.string.lab_max_obliquity) + maxAngle);
                info.maxTilt = String.valueOf(maxAngle);
                info.info.tiltRange = ( info.info.tiltRange + info.maxTilt);
                pos += 3;
                break;
            case 20:
                int rxLowBand = rawData[pos + 1] & 0xFF | (rawData[pos + 2] & 0xFF) << 8;
                int rxHighBand = rawData[pos + 3] & 0xFF | (rawData[pos + 4] & 0xFF) << 8;
                info.info.rxBandMin = String.valueOf(rxLowBand / 10);
                info.info.rxBandMax = String.valueOf(rxHighBand / 10);
                pos += 5;
                break;
            case 21:
                int txLowBand = rawData[pos + 1] & 0xFF | (rawData[pos + 2] & 0xFF) << 8;
                int txHighBand = rawData[pos + 3] & 0xFF | (rawData[pos + 4] & 0xFF) << 8;
                info.info.txBandMin = String.valueOf(txLowBand / 10);
                info.info.txBandMax = String.valueOf(txHighBand / 10);
                pos += 5;
                break;
            case 22:
                short maxGain = (short) (rawData[(pos + 1)] & 0xFF);
                info.info.maxGain = String.valueOf(maxGain);
                pos += 2;
                break;
            case 23:
                short minGain = (short) (rawData[(pos + 1)] & 0xFF);
                info.info.minGain = String.valueOf(minGain);
                pos += 2;
                break;
            case 24:
                short gainLevel = (short) (rawData[(pos + 1)] & 0xFF);
                info.info.gainResolution = String.valueOf(gainLevel);
                pos += 2;
                break;
            // Two passes each append one name and then ';'. Each name is tmaTypeNames[k] or
            // tmaTypeNames[k+2], chosen by the test on type.
            case 19:
                short type = (short) (rawData[(pos + 1)] & 0xFF);
                for (int k = 0; k < 2; k++) {
                    if ((short) (1 << k & type) == 1)
                        info.typeDescription = ( info.typeDescription + tmaTypeNames[k]);
                    else {
                        info.typeDescription = ( info.typeDescription + tmaTypeNames[(k + 2)]);
                    }
                    info.typeDescription = ( info.typeDescription + ";");
                }

                info.info.tmaType = info.typeDescription;
                pos += 2;
                break;
            case 17:
                String tmaModel = ByteUtil.readAscii(rawData, pos + 1, 15);
                info.info.tmaModel = tmaModel;
                pos += 16;
                break;
            case 18:
                String tmaSerial = ByteUtil.readAscii(rawData, pos + 1, 17);
                info.info.tmaSerial = tmaSerial;
                pos += 18;
                break;
            case 37:
                // Unsigned 16-bit value divided by 10 with one decimal: 905 gives "90.5".
                int azimuth = rawData[(pos + 1)] & 0xFF
                              | (rawData[(pos + 2)] & 0xFF) << 8;
                String azimuthStr = String.format(Locale.ENGLISH, "%1$.1f", new Object[] { Float.valueOf(azimuth / 10.0F) });
                info.info.azimuth = azimuthStr;
                pos += 3;
                break;
            case 38:
                // A single signed byte divided by 10: 0xF6 gives "-1.0".
                short mechanicalTilt = rawData[(pos + 1)];
                String tilt = String.format(Locale.ENGLISH, "%1$.1f", new Object[] { Float.valueOf(mechanicalTilt / 10.0F) });
                info.info.mechanicalTilt = tilt;
                pos += 2;
                break;
            case 33:
                String installDate = ByteUtil.readAscii(rawData, pos + 1, 6);
                info.info.installDate = installDate;
                pos += 7;
                break;
            case 34:
                String installerID = ByteUtil.readAscii(rawData, pos + 1, 5);
                info.info.installerId = installerID;
                pos += 6;
                break;
            case 35:
                // In this tagged form the base station id is 12 bytes and the sector id 4 bytes,
                // not 32 as in parseParam.
                String baseStationID = ByteUtil.readAscii(rawData, pos + 1, 12);
                info.info.baseStationId = baseStationID;
                pos += 13;
                break;
            case 36:
                String sectorId = ByteUtil.readAscii(rawData, pos + 1, 4);
                info.info.sectorId = sectorId;
                pos += 5;
                // continue acts like break here, because the switch is the last statement in the
                // loop.
                continue;
            default:
                // A tag of unknown size ends the parse, as no later tag can be found.
                return;

            }

        }
    }

    /**
     * Reads the max tilt (sub-option 6) and min tilt (sub-option 7) of each unit into
     * dataMax[unit-1] and dataMin[unit-1]. Units are numbered from 1 up to subUnitCount, or just 1
     * when there are none, and both arrays must hold that many entries. A timeout, an invalid
     * reply or an exception returns false, leaving the slots not yet read as they were. The method
     * is not synchronized; getTiltRangeText calls it under the class lock.
     */
    public static boolean readTiltRange(DeviceInfo info, short[] dataMin, short[] dataMax)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x0F, 0x75, (byte) 0x84 };
        byte[] routingId = { 0, 0, 0 };
        for (byte option : options) {
            MsgManager.addIFrameListener(new byte[]{option}, routingId, queue);
        }
        int antennaCount = 1;
        if (info.subUnitCount != 0)
            antennaCount = info.subUnitCount;
        byte[] subOptions = { 0x06, 0x07 };
        for (int antennaId = 1; antennaId <= antennaCount; antennaId++)
            try {
                for (int k = 0; k < subOptions.length; k++) {
                    // Cleared before each request so a late reply to the previous request is not
                    // taken as this one's answer.
                    queue.clear();
                    byte[] frame = FrameDownloader.buildFrameGetDeviceData(info.address,
                                                                             info.info.protocolVersion,
                                                                             subOptions[k],
                                                                             info.info.devType,
                                                                             (byte) antennaId);
                    // The send result is ignored. A failed send ends as a poll timeout after 5
                    // seconds.
                    Communication.sendCmd(frame);

                    byte[] data = queue.poll(5000L, TimeUnit.MILLISECONDS);
                    if (data == null) {
                        DataAccess.logError("[DeviceInfo:getAntennaTiltRange()] DevType="
                                            + info.info.devType + " get subCmd:" + subOptions[k]
                                            + PaaApplication.appContext.getString(R.string.error_on_resp));
                        MsgManager.removeListener(queue);
                        return false;
                    }
                    if (!ByteUtil.isValidResponse(data, info.info.devType)) {
                        String result = "";
                        if (info.info.protocolVersion.equals("1.1")) {
                            List<String> errorStr = ErrorCodes.decodeErrorCodes(data);
                            for (int j = 0; j < errorStr.size(); j++) {
                                result = result + (errorStr.get(j) + "; ");
                            }
                        }
                        else {
                            result = ErrorCodes.describeFrameError(data, info.info.devType);
                        }
                        DataAccess.logError("[DeviceInfo:getAntennaTiltRange()] DevType="
                                            + info.info.devType + " get subCmd:" + subOptions[k]
                                            + "失败：" + result);
                        MsgManager.removeListener(queue);
                        return false;
                    }

                    // Value offset is 9 for protocol 1.1, 8 for devType 0x11 and 0xFE (-2), and 7
                    // otherwise. The unmasked high byte makes the 16-bit value signed.
                    int pos;
                    if (info.info.protocolVersion.equals("1.1")) {
                        pos = 9;
                    }
                    else if ((info.info.devType == 17) || (info.info.devType == -2)) {
                        pos = 8;
                    }
                    else {
                        pos = 7;
                    }
                    // Sub-option 6 fills the max array; sub-option 7 fills the min array.
                    if (subOptions[k] == 6) {
                        dataMax[(antennaId - 1)] = (short) (data[(pos++)] & 0xFF);
                        dataMax[(antennaId - 1)] = (short) (dataMax[(antennaId - 1)] | data[pos] << 8);
                    }
                    else {
                        dataMin[(antennaId - 1)] = (short) (data[(pos++)] & 0xFF);
                        dataMin[(antennaId - 1)] = (short) (dataMin[(antennaId - 1)] | data[pos] << 8);
                    }
                }
            } catch (Exception e) {
                DataAccess.logError("[DeviceInfo:getAntennaTiltRange()]Exception : " + e.toString());
                MsgManager.removeListener(queue);
                return false;
            }
        MsgManager.removeListener(queue);
        return true;
    }

    /**
     * Builds a text of tilt ranges in degrees under the title_tilt_range label. It returns "" when
     * readTiltRange fails.
     */
    public static synchronized String getTiltRangeText(DeviceInfo info)
    {
        String tilt = "";
        short[] high = null;
        short[] low;
        int id;
        // Without sub-units, one slot is read and printed without a unit label.
        if (info.subUnitCount == 0) {
            id = 1;
            low = new short[1];
            high = new short[1];
        }
        else {
            id = info.subUnitCount;
            low = new short[id];
            high = new short[id];
        }
        if (DeviceInfo.readTiltRange(info, low, high)) {
            tilt = PaaApplication.appContext.getString(R.string.title_tilt_range) + "\n";
            if (info.subUnitCount == 0) {
                // Values are raw tenths: low -50 and high 100 give "-5.0-10.0". With sub-units,
                // each line holds the title_subunit label, the unit number, ';' and the range.
                float lowAngle = low[0] / 10.0F;
                float highAngle = high[0] / 10.0F;
                tilt = tilt + String.valueOf(lowAngle) + "-" + String.valueOf(highAngle);
            }
            else {
                for (int i = 0; i < info.subUnitCount; i++) {
                    float lowAngle = low[i] / 10.0F;
                    float highAngle = high[i] / 10.0F;
                    tilt = (tilt + PaaApplication.appContext.getString(R.string.title_subunit)
                            + (i + 1) + ";" + String.valueOf(lowAngle) + "-"
                            + String.valueOf(highAngle) + "\n");
                }
            }
        }
        return tilt;
    }

    /**
     * Queries the parameters listed for the device's type and version one by one and decodes each
     * reply into info, then saves info with DataAccess.initDailyRecord. A timeout or an error
     * reply adds a line to the returned text and does not stop the loop. A failed send stops it
     * and returns the error_on_resp text.
     */
    public static synchronized String getAntennaData(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x0F, 0x75, (byte) 0x84 };
        byte[] routingId = { 0, 0, 0 };
        for (int i = 0; i < options.length; i++) {
            byte option = options[i];
            MsgManager.addIFrameListener(new byte[]{option}, routingId, queue);
        }
        byte[] subOptions = null;
        // Reset before the loop: bandMask gates sub-options 8 and 9, and the decoders only append
        // to obliquityText and typeDescription.
        info.bandMask = 0;
        info.obliquityText = "";
        info.typeDescription = "";
        String settingkey = info.info.serialNumber;
        // The inner if/else belongs to the first condition, so the else-if chain continues from
        // devType 1, 0x11 or 0xFE (-2). Sub-option 7 is listed before 6 so tiltRange is built as
        // min, then max. A devType not covered, such as 0xFF, leaves subOptions null. The loop
        // then throws, the exception is caught and logged, and "" is returned.
        if ((info.info.devType == 1) || (info.info.devType == 17)
            || (info.info.devType == -2))
            if (info.info.protocolVersion.equals("1.1")) {
                byte[] cmds = { 0x1, 0x2, 0x3, 0x4, 0x5, 0x7, 0x6, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26 };

                subOptions = cmds;
            }
            else
            {
                byte[] cmds = { 0x1, 0x2, 0x3, 0x8, 0x9, 0x4, 0x5, 0x7, 0x6, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26 };
                subOptions = cmds;
            }
        else if (info.info.devType == 49) {
            byte[] cmds = { 0x1, 0x2, 0x3, 0x8, 0x9, 0x4, 0x5, 0x7, 0x6, 0x10, 0x11, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26 };
            subOptions = cmds;
        }
        else if (info.info.devType == 2) {
            if (info.info.protocolVersion.equals("1.1")) {
                byte[] cmds = { 0x1, 0x2, 0x3, 0x4, 0x5, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26 };

                subOptions = cmds;
            }
            else
            {
                byte[] cmds = { 0x1, 0x2, 0x3, 0x8, 0x9, 0x4, 0x5, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26 };
                subOptions = cmds;
            }
        }
        else if (info.info.devType == 64) {
            byte[] cmds = { 0x2, 0x21, 0x22, 0x23 };
            subOptions = cmds;
        }

        // Devices treated as single-unit (devType 1, 0x40, or devType 2 on protocol 1.1) are keyed
        // by serial number; others by serial-subUnitNo.
        if ((info.info.devType == 1) || (info.info.devType == 64)
            || ((info.info.devType == 2) && (info.info.protocolVersion.equals("1.1"))))
            settingkey = info.info.serialNumber;
        else {
            settingkey = info.info.serialNumber + "-" + subUnitNo;
        }
        info.info.unitKey = settingkey;
        String result = "";
        try {
            queue.clear();

            for (int i = 0; i < subOptions.length; i++) {
                byte subOption = subOptions[i];
                // 扩展频段只在基本频段掩码的对应位置位时查询
                if (((subOption == 8) && ((info.bandMask & 0x4000) == 0))
                    || ((subOption == 9) && ((info.bandMask & 0x8000) == 0)))
                    continue;
                byte[] frame;

                // Single-unit devices always address unit 1, whatever subUnitNo is. The other
                // devices address the sub-unit given by subUnitNo.
                if ((info.info.devType == 1) || (info.info.devType == 64)
                    || ((info.info.devType == 2) && (info.info.protocolVersion.equals("1.1"))))
                    frame = FrameDownloader.buildFrameGetDeviceData(info.address,
                                                                    info.info.protocolVersion,
                                                                    subOption,
                                                                    info.info.devType,
                                                                    (byte) 1);
                else {
                    frame = FrameDownloader.buildFrameGetDeviceData(info.address,
                                                                    info.info.protocolVersion,
                                                                    subOption,
                                                                    info.info.devType,
                                                                    subUnitNo);
                }
                // subUnit records the requested number even when the frame addressed unit 1.
                info.info.subUnit = ("" + subUnitNo);
                if (!Communication.sendCmd(frame)) {
                    return PaaApplication.appContext.getString(R.string.error_on_resp);
                }
                byte[] data = queue.poll(5000L, TimeUnit.MILLISECONDS);
                if (data == null) {
                    DataAccess.logError("[DeviceInfo:getAntennaData()]" + "查询天线数据无响应");
                    result = result + "\n"
                             + PaaApplication.appContext.getString(R.string.action_inquire)
                             + " " + getFieldName(subOption, info) + "(0x"
                             + Integer.toHexString(subOption) + "):"
                             + PaaApplication.appContext.getString(R.string.error_on_resp);
                }
                else if (!ByteUtil.isValidResponse(data, info.info.devType)) {
                    if (info.info.protocolVersion.equals("1.1")) {
                        String errorString = "";
                        List<String> errorStr = ErrorCodes.decodeErrorCodes(data);
                        result = result + "\n"
                                 + PaaApplication.appContext.getString(R.string.action_inquire)
                                 + " " + getFieldName(subOption, info) + "(0x"
                                 + Integer.toHexString(subOption) + "):";
                        for (int k = 0; k < errorStr.size(); k++) {
                            errorString = errorString + errorStr.get(k) + "; ";
                        }
                        result += errorString;
                    }
                    else {
                        String error = ErrorCodes.describeFrameError(data, info.info.devType);
                        result = result + "\n"
                                 + PaaApplication.appContext.getString(R.string.action_inquire)
                                 + " " + getFieldName(subOption, info) + "(0x"
                                 + Integer.toHexString(subOption) + "):" + error + "; ";
                    }
                }
                else {
                    // A 1.1 reply is tagged and decoded as a whole by parseExtParam. A 2.0 reply
                    // carries only the requested value, decoded by sub-option.
                    if (info.info.protocolVersion.equals("1.1")) {
                        parseExtParam(data, info);
                    }
                    else
                        DeviceInfo.parseParam(data, subOption, info);
                }
            }
            // Reached only when the loop ends without a failed send or an exception.
            DataAccess.initDailyRecord(PaaApplication.appContext, info.info);
        } catch (Exception e) {
            e.printStackTrace();
            DataAccess.logError("[DeviceInfo:getAntennaData()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);

        return result;
    }

    /**
     * Byte 7 selects the port mode: 0, 1 and 2 have their own labels, and any other value maps to
     * close_all. Byte 8 equal to 0 gives the open_all split mode; any other value gives the follow
     * mode.
     */
    public static void parsePortMode(byte[] rawData, DeviceInfo info)
    {
        if (0 == rawData[7])
            info.info.portMode = PaaApplication.appContext.getString(R.string.com_port_mode_fifo);
        else if (1 == rawData[7]) {
            info.info.portMode = PaaApplication.appContext.getString(R.string.com_port_mode_priority);
            info.info.portCount = String.valueOf(rawData[9]);
            // Mode 1 carries a port count at byte 9, followed by two bytes per port from offset
            // 10, which are copied into the static portPriorityTable. A count of 2 copies bytes 10
            // to 13 into slots 0 to 3.
            portPriorityTable = new byte[rawData[9] * 2];
            for (byte i = 0; i < rawData[9]; i = (byte) (i + 1)){
                portPriorityTable[(i * 2)] = rawData[(10 + i * 2)];
                portPriorityTable[(i * 2 + 1)] = rawData[(11 + i * 2)];
            }
        }
        else if (2 == rawData[7]) {
            info.info.portMode = PaaApplication.appContext.getString(R.string.com_port_mode_fix);
            // Mode 2 stores only the count byte at 9.
            info.info.fixPortCount = String.valueOf(rawData[9]);
        }
        else {
            info.info.portMode = PaaApplication.appContext.getString(R.string.com_port_mode_close_all);
        }

        if (0 == rawData[8])
            info.info.splitPortMode = PaaApplication.appContext.getString(R.string.spl_port_mode_open_all);
        else
            info.info.splitPortMode = PaaApplication.appContext.getString(R.string.spl_port_mode_follow);
    }
    
    /**
     * Reads the port modes (reply option 0x45) and decodes them with parsePortMode. It returns ""
     * on success, and otherwise the no-response text or the decoded frame error. Both of those are
     * also logged as failures under the menu_set_bypass_mode label.
     */
    public static synchronized String getBypassMode(DeviceInfo info)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x45 };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String result = "";
        try {
            queue.clear();
            byte[] frame = FrameDownloader.buildFrameGetBypassMode(info.address);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.get_bypass_mode_no_resp);
            }
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:getBypassMode()]"
                                    + PaaApplication.appContext.getString(R.string.get_bypass_mode_no_resp));
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_set_bypass_mode),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.get_bypass_mode_no_resp));
                result = PaaApplication.appContext.getString(R.string.get_bypass_mode_no_resp);
            }
            else if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                String errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_set_bypass_mode),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    errorString);
                result = errorString;
            }
            else
                parsePortMode(reply, info);
        } catch (Exception e) {
            DataAccess.logEntry(info.serialNumber,
                                PaaApplication.appContext.getString(R.string.menu_set_bypass_mode),
                                "",
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:getBypassMode()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Reads one unit's tilt (reply options 0x34 or 0x82) into info.tilt as degrees text and saves
     * it with DataAccess.updateTiltValue once a reply arrives. For devType 0xFE (-2), the error
     * texts come from the beamwidth strings instead of the tilt ones.
     */
    public static synchronized String getAntennaTilt(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x34, (byte) 0x82 };
        byte[] routingId = { 0, 0, 0 };

        for (byte option : options) {
            MsgManager.addIFrameListener(new byte[]{option}, routingId, queue);
        }

        String tiltAngle = "";
        String settingkey = info.info.serialNumber;
        try {
            queue.clear();

            // Only devType 1 is keyed by serial number alone; every other type adds "-subUnitNo".
            if (1 != info.info.devType) {
                settingkey = settingkey + "-"
                             + subUnitNo;
            }
            info.info.unitKey = settingkey;
            info.info.subUnit = ("" + subUnitNo);
            byte[] frame = FrameDownloader.buildFrameGetTilt(info.address,
                                                                         info.info.devType,
                                                                         subUnitNo,
                                                                         info.info.protocolVersion);
            if (!Communication.sendCmd(frame)) {
                if (-2 == info.info.devType) {
                    return PaaApplication.appContext.getString(R.string.get_beamwidth_no_resp);
                }
                return PaaApplication.appContext.getString(R.string.query_tilt_no_resp);
            }
            byte[] data = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (data == null) {
                DataAccess.logError("[DeviceInfo:getAntennaTilt()]"
                                    + PaaApplication.appContext.getString(R.string.query_tilt_no_resp));
                tiltAngle = -2 == info.info.devType ? PaaApplication.appContext.getString(R.string.get_beamwidth_no_resp)
                            : PaaApplication.appContext.getString(R.string.query_tilt_no_resp);
            }
            else {
                if (!ByteUtil.isValidResponse(data, info.info.devType)) {
                    if (info.info.protocolVersion.equals("1.1")) {
                        String errorString = "";
                        List<String> errorStr = ErrorCodes.decodeErrorCodes(data);
                        for (int k = 0; k < errorStr.size(); k++) {
                            errorString = errorString + (errorStr.get(k) + "; ");
                        }
                        tiltAngle = errorString;
                    }
                    else {
                        tiltAngle = ErrorCodes.describeFrameError(data, info.info.devType);
                    }

                    String errorString = -2 == info.info.devType ? PaaApplication.appContext.getString(R.string.get_beamwidth_error)
                                                                 : PaaApplication.appContext.getString(R.string.query_tilt_error);
                    tiltAngle = errorString + tiltAngle;
                    info.info.tilt = "";
                }
                else {
                    short tilt;
                    short rawTilt;
                    // Offsets are bytes 8–9 for protocol 1.1, 7–8 for devType 1 on other versions,
                    // and 8–9 otherwise. The high byte is signed.
                    if (info.info.protocolVersion.equals("1.1")) {
                        rawTilt = (short) (data[8] & 0xFF);
                        rawTilt = (short) (rawTilt | data[9] << 8);
                        tilt = rawTilt;
                    }
                    else if (1 == info.info.devType) {
                        rawTilt = (short) (data[7] & 0xFF);
                        rawTilt = (short) (rawTilt | data[8] << 8);
                        tilt = rawTilt;
                    }
                    else {
                        rawTilt = (short) (data[8] & 0xFF);
                        rawTilt = (short) (rawTilt | data[9] << 8);
                        tilt = rawTilt;
                    }

                    // Whole degrees print without a fraction: 50 gives "5", -10 gives "-1", and 55
                    // gives "5.5".
                    if (tilt % 10 == 0)
                        tiltAngle = String.valueOf(tilt / 10);
                    else
                        tiltAngle = String.valueOf(tilt / 10.0F);
                    info.info.tilt = tiltAngle;
                    // Success returns "" like the other queries; the tilt is in info.tilt.
                    tiltAngle = "";
                }
                // Saved for any reply. After an invalid one, tilt has just been set to "".
                DataAccess.updateTiltValue(PaaApplication.appContext, info.info);
            }
        } catch (Exception e) {
            DataAccess.logError("[DeviceInfo:getAntennaTilt()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
        return tiltAngle;
    }

    /**
     * Reads product number, name and versions (reply option 0x05) and decodes them with
     * parseDevInfo. On an error reply, protocol 2.0 uses describeFrameError and other versions
     * join the decodeErrorCodes list with "; ". The result is prefixed with the
     * inquire_dev_info_fail text.
     */
    public static synchronized String getDevInfo(DeviceInfo info)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x5 };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String result = "";
        try {
            queue.clear();
            byte[] frame = FrameDownloader.buildFrameGetDeviceInfo(info.address,
                                                                                   info.info.protocolVersion);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.error_inquire_dev_info_no_resp);
            }
            byte[] data = queue.poll(5000L, TimeUnit.MILLISECONDS);
            if (data == null) {
                DataAccess.logError("[DeviceInfo:getDevInfo()]"
                                    + PaaApplication.appContext.getString(R.string.error_inquire_dev_info_no_resp));
                result = PaaApplication.appContext.getString(R.string.error_inquire_dev_info_no_resp);
                MsgManager.removeListener(queue);
            }
            else if (!ByteUtil.isValidResponse(data, info.info.devType)) {
                if (info.info.protocolVersion.equals("2.0"))
                    result = ErrorCodes.describeFrameError(data, info.info.devType);
                else {
                    List<String> errorStr = ErrorCodes.decodeErrorCodes(data);
                    for (int k = 0; k < errorStr.size(); k++) {
                        result = (result + errorStr.get(k) + "; ");
                    }
                }
                DataAccess.logError(PaaApplication.appContext.getString(R.string.error_inquire_dev_info_fail)
                                    + result);
                result = PaaApplication.appContext.getString(R.string.error_inquire_dev_info_fail)
                         + result;
            }
            else {
                DeviceInfo.parseDevInfo(data, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DataAccess.logError("[DeviceInfo:getDevInfo()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Calls setLinkStatus(false) on each listed device, which broadcasts per device when its type
     * is known. The address-1 entry is first given pendingDisconnect, which stays set until a
     * later reconnect.
     */
    public static void disconnectAll()
    {
        synchronized (devices) {
            for (int i = devices.size(); i > 0; i--) {
                DeviceInfo info = (DeviceInfo) devices.get(i - 1);
                if (info.address == 1) {
                    info.pendingDisconnect = true;
                }

                info.setLinkStatus(false);
            }
        }
    }

    public static int count()
    {
        synchronized (devices) {
            return devices.size();
        }
    }

    /**
     * Reloads one unit by calling the query methods in order, then saves info with
     * DataAccess.updateDeviceData. Their result texts are discarded, so errors show only in the
     * logs and the stored fields. As a static synchronized method it holds the class lock, and the
     * nested synchronized queries re-enter it.
     */
    public static synchronized void refreshAntenna(DeviceInfo info, byte subUnitNo)
    {
        // Without sub-units, the data is keyed by serial number. Tilt is read for unit 1 of a
        // single RET, and gain and mode are read for 1.1 TMAs. With sub-units, the key and index
        // include subUnitNo.
        if (info.subUnitCount == 0) {
            info.info.unitKey = info.info.serialNumber;

            getAntennaData(info, subUnitNo);
            if (info.info.devType == 1) {
                getAntennaTilt(info, (byte) 1);
            }
            else if ((info.info.devType == 2)
                     && (info.info.protocolVersion.equals("1.1"))) {
                getTmaGain(info, subUnitNo);
                getTmaMode(info, subUnitNo);
            }
        }
        else {
            info.info.unitKey = (info.info.serialNumber + "-" + subUnitNo);
            info.info.subUnit = ("" + subUnitNo);
            getAntennaData(info, subUnitNo);
            if (info.info.devType != 49) {
                if ((info.info.devType == 2)
                    && (info.info.protocolVersion.equals("2.0"))) {
                    getTmaGain(info, subUnitNo);
                    getTmaMode(info, subUnitNo);
                }
                else if ((info.info.devType == 17)
                         || (info.info.devType == -2)) {
                    getAntennaTilt(info, subUnitNo);
                }
            }
        }
        DataAccess.updateDeviceData(PaaApplication.appContext, info.info);
    }

    /**
     * Decodes a capability reply. Byte 7 is the work model, and byte 8 a count N of 8-byte ranges
     * from offset 9, each two signed 32-bit little-endian numbers written as "min-max;". A second
     * count at 9 + 8N is stored in portCount and gives ranges from 10 + 8N into freqRangesExt.
     * Example: N = 1 puts the range at bytes 9–16, the second count at byte 17 and its ranges from
     * byte 18.
     */
    public static void parseCapability(byte[] rawData, DeviceInfo info)
    {
        info.info.freqRanges = "";
        info.info.freqRangesExt = "";

        if (0 == rawData[7])
            info.info.workModel = PaaApplication.appContext.getString(R.string.com_work_model);
        else if (1 == rawData[7])
            info.info.workModel = PaaApplication.appContext.getString(R.string.spl_work_model);
        else {
            info.info.workModel = PaaApplication.appContext.getString(R.string.abnormal_work_model);
        }
        info.info.rangeCount = String.valueOf(rawData[8]);
        for (int i = 0; i < rawData[8]; i++) {
            int pos = 9 + i * 8;
            int MHz_min = rawData[pos] & 0xFF | (rawData[pos + 1] & 0xFF) << 8
                          | (rawData[pos + 2] & 0xFF) << 16 | (rawData[pos + 3] & 0xFF) << 24;
            int MHz_max = rawData[pos + 4] & 0xFF | (rawData[pos + 5] & 0xFF) << 8
                          | (rawData[pos + 6] & 0xFF) << 16 | (rawData[pos + 7] & 0xFF) << 24;
            info.info.freqRanges = ( info.info.freqRanges + String.valueOf(MHz_min) + "-"
                                    + String.valueOf(MHz_max) + ";");
        }

        info.info.portCount = String.valueOf(rawData[(9 + rawData[8] * 8)]);
        for (int i = 0; i < rawData[(9 + rawData[8] * 8)]; i++) {
            int pos = 10 + rawData[8] * 8 + i * 8;
            int MHz_min = rawData[pos] & 0xFF | (rawData[pos + 1] & 0xFF) << 8
                          | (rawData[pos + 2] & 0xFF) << 16 | (rawData[pos + 3] & 0xFF) << 24;
            int MHz_max = rawData[pos + 4] & 0xFF | (rawData[pos + 5] & 0xFF) << 8
                          | (rawData[pos + 6] & 0xFF) << 16 | (rawData[pos + 7] & 0xFF) << 24;
            info.info.freqRangesExt = ( info.info.freqRangesExt + String.valueOf(MHz_min) + "-"
                                       + String.valueOf(MHz_max) + ";");
        }
    }

    /**
     * Reads the capability reply (option 0x43) and decodes it with parseCapability. It returns ""
     * on success, and otherwise the no-response text or the frame error, both logged as failures
     * under menu_get_dev_cap.
     */
    public static synchronized String getDeviceCapability(DeviceInfo info)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x43 };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String result = "";
        try {
            queue.clear();
            byte[] frame = FrameDownloader.buildFrameGetCapability(info.address);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.query_dev_cap_no_resp);
            }
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:getDeviceCapability()]"
                                    + PaaApplication.appContext.getString(R.string.query_dev_cap_no_resp));
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_dev_cap),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.query_dev_cap_no_resp));
                result = PaaApplication.appContext.getString(R.string.query_dev_cap_no_resp);
            }
            else if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                String errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_dev_cap),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    errorString);
                result = errorString;
            }
            else
                parseCapability(reply, info);
        } catch (Exception e) {
            DataAccess.logEntry(info.serialNumber,
                                PaaApplication.appContext.getString(R.string.menu_get_dev_cap),
                                "",
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:getDeviceCapability()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Reads which functions a unit supports (reply option 0x7A) as a bit mask in byte 8. The name
     * list depends on devType: six names for 0x31, two for 0xFE (-2) and one for 0x02. Bit i marks
     * name i as supported, so with two names 0x05 gives the first as yes and the second as no. Any
     * other devType leaves functions null; the loop then throws, and the exception is logged as a
     * failure.
     */
    public static synchronized String getRVDSupportedFunctions(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x7A };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String result = "";
        try {
            queue.clear();
            byte[] frame = FrameDownloader.buildFrameGetRvdFunctions(info.address, subUnitNo);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.query_supported_function_no_resp);
            }
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:getRVDSupportedFunctions()]"
                                    + PaaApplication.appContext.getString(R.string.query_supported_function_no_resp));
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_supported_functions),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.query_supported_function_no_resp));
                result = PaaApplication.appContext.getString(R.string.query_supported_function_no_resp);
            }
            else if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                String errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_supported_functions),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    "");
                result = PaaApplication.appContext.getString(R.string.query_supported_function_error)
                         + errorString;
            }
            else {
                String[] functions = (String[]) null;
                if (49 == info.info.devType)
                    functions = new String[]{ PaaApplication.appContext.getString(R.string.bit_one),
                                              PaaApplication.appContext.getString(R.string.bit_two),
                                              PaaApplication.appContext.getString(R.string.bit_three),
                                              PaaApplication.appContext.getString(R.string.bit_four),
                                              PaaApplication.appContext.getString(R.string.bit_five),
                                              PaaApplication.appContext.getString(R.string.bit_six) };
                else if (-2 == info.info.devType)
                    functions = new String[]{ PaaApplication.appContext.getString(R.string.vertical_beamwidth_func),
                                              PaaApplication.appContext.getString(R.string.sda_set_func) };
                else if (2 == info.info.devType) {
                    functions = new String[]{ PaaApplication.appContext.getString(R.string.yes_or_no) };
                }

                String functionString = "";
                for (int i = 0; i < functions.length; i++) {
                    if ((reply[8] & 1 << i) != 0)
                        functionString = ( functionString + functions[i] + "： "
                                          + PaaApplication.appContext.getString(R.string.support_function_yes) + "\n");
                    else {
                        functionString = ( functionString + functions[i] + "： "
                                          + PaaApplication.appContext.getString(R.string.support_function_no) + "\n");
                    }
                }
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_supported_functions),
                                    functionString,
                                    PaaApplication.appContext.getString(R.string.success),
                                    "");
                // On success the returned text is the name list, one line per name, so callers
                // cannot tell success from failure by an empty result.
                result = result + functionString;
            }
        } catch (Exception e) {
            DataAccess.logEntry(info.serialNumber,
                                PaaApplication.appContext.getString(R.string.menu_get_supported_functions),
                                "",
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:getSupportedFunctions()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Reads the supported beam widths (reply option 0x7B). Byte 8 is the count, and each value is
     * a signed 16-bit little-endian number from offset 9. Values are divided by 10 with integer
     * division, so 0x90 0x01 (400) gives "40". The static beamWidthOptions is replaced with these
     * texts, and success returns "".
     */
    public static synchronized String getSupportedBeamWidths(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x7B };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String result = "";
        try {
            queue.clear();
            byte[] frame = FrameDownloader.buildFrameGetBeamWidths(info.address, subUnitNo);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.query_supported_beamwidth_no_resp);
            }
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:getRvdSupportedBeamWidthValue()]"
                                    + PaaApplication.appContext.getString(R.string.query_supported_beamwidth_no_resp));
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_support_nonliner_beamwidth_value),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.query_supported_beamwidth_no_resp));
                result = PaaApplication.appContext.getString(R.string.query_supported_beamwidth_no_resp);
            }
            else if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                String errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_support_nonliner_beamwidth_value),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    errorString);
                result = errorString;
            }
            else
            {
                String values = "";
                beamWidthOptions = new String[reply[8]];
                for (byte i = 0; i < reply[8]; i = (byte) (i + 1)) {
                    short val = (short) (reply[(9 + i * 2)] & 0xFF);
                    val = (short) (val | reply[(10 + i * 2)] << 8);
                    values = values + val / 10 + " ";
                    beamWidthOptions[i] = String.format("%d", new Object[] { Integer.valueOf(val / 10) });
                }
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_support_nonliner_beamwidth_value),
                                    values,
                                    PaaApplication.appContext.getString(R.string.success),
                                    "");
            }
        } catch (Exception e) {
            DataAccess.logEntry(info.serialNumber,
                                PaaApplication.appContext.getString(R.string.menu_get_supported_functions),
                                "",
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:getRvdSupportedBeamWidthValue()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Disconnects and removes each device except the one at address 1, then broadcasts a list
     * change even if nothing was removed. Walking the indexes backwards keeps the indexes still to
     * be visited valid as entries are removed.
     */
    public static void removeAll()
    {
        synchronized (devices) {
            for (int i = devices.size(); i > 0; i--) {
                DeviceInfo dev = (DeviceInfo) devices.get(i - 1);
                if (dev.address != 1) {
                    ConnectionManager.disconnect(dev.address);
                    devices.remove(dev);
                }
            }
            Intent intent = new Intent();
            String ACTION_DEVICE_LST = "com.huawei.paa.device_list_changed";
            intent.setAction(ACTION_DEVICE_LST);
            PaaApplication.appContext.sendBroadcast(intent);
        }
    }

    /**
     * Removes the first device with the same serial number and disconnects it by the listed
     * entry's address. Returning right after remove keeps the for-each iterator from advancing
     * over a changed Vector, which would throw ConcurrentModificationException. No broadcast is
     * sent.
     */
    public static void removeDevice(DeviceInfo dev)
    {
        synchronized (devices) {
            for (DeviceInfo item : devices) {
                if (!dev.serialNumber.equals(item.serialNumber)) {
                    continue;
                }
                ConnectionManager.disconnect(item.address);
                devices.remove(item);
                return;
            }
        }
    }

    /**
     * Reads a unit's current mode (reply option 0x84). Byte 8 of 0 or 1 picks the sda_mode_4t6s or
     * sda_mode_8t3s label, and any other value leaves sdaMode unchanged. An invalid reply clears
     * sdaMode.
     */
    public static synchronized String getSDAMode(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { (byte) 0x84 };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String result = "";
        try {
            queue.clear();
            byte[] frame = FrameDownloader.buildFrameGetSdaMode(info.address, subUnitNo);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.get_sda_mode_no_resp);
            }
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:getSDAMode()]"
                                    + PaaApplication.appContext.getString(R.string.get_sda_mode_no_resp));
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_set_sda_mode),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.get_sda_mode_no_resp));
                result = PaaApplication.appContext.getString(R.string.get_sda_mode_no_resp);
            }
            else if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                info.info.sdaMode = "";
                String errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_set_sda_mode),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    errorString);
                result = errorString;
            }
            else {
                byte val = reply[8];
                String[] values = {
                PaaApplication.appContext.getString(R.string.sda_mode_4t6s),
                PaaApplication.appContext.getString(R.string.sda_mode_8t3s)};
                if ((0 == val) || (1 == val)) {
                    info.info.sdaMode = values[val];
                }
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_support_sda_mode_value),
                                    "",
                                    PaaApplication.appContext.getString(R.string.success),
                                    "");
            }
        } catch (Exception e) {
            DataAccess.logEntry(info.serialNumber,
                                PaaApplication.appContext.getString(R.string.menu_get_supported_functions),
                                "",
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:getRVDSupportedBeamWidthValue()]Exception : "
                                + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Reads the modes a unit supports (reply option 0x7C) into the static sdaModeNames, which is
     * replaced on each valid reply. Slots whose mode byte is not 0 or 1 stay null. It returns ""
     * on success.
     */
    public static synchronized String getSupportedSDAMode(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x7C };
        byte[] routingId = { 0, 0, 0 };
        MsgManager.addIFrameListener(options, routingId, queue);
        String result = "";
        try {
            queue.clear();
            byte[] frame = FrameDownloader.buildFrameGetSdaModes(info.address, subUnitNo);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.query_sda_mode_no_resp);
            }
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:getSupportedSDAMode()]"
                                    + PaaApplication.appContext.getString(R.string.query_sda_mode_no_resp));
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_support_sda_mode_value),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.query_sda_mode_no_resp));
                result = PaaApplication.appContext.getString(R.string.query_sda_mode_no_resp);
            }
            else if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                String errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_support_sda_mode_value),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    errorString);
                result = errorString;
            }
            else {
                String val = "";
                byte modeCount = reply[8];
                // Byte 8 holds the number of modes, and the mode bytes follow from offset 9. Each
                // slot whose mode byte is 0 or 1 is filled from the name list by the mode byte.
                sdaModeNames = new String[modeCount];
                String[] modeNames = {
                    PaaApplication.appContext.getString(R.string.sda_mode_4t6s),
                    PaaApplication.appContext.getString(R.string.sda_mode_8t3s)};
                for (byte i = 0; i < modeCount; i = (byte) (i + 1)) {
                    byte mode = reply[(9 + i)];
                    if ((0 == mode) || (1 == mode)) {
                        val = val + modeNames[mode] + " ";
                        sdaModeNames[i] = modeNames[mode];
                    }
                }
                DataAccess.logEntry(info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.menu_get_support_sda_mode_value),
                                    val,
                                    PaaApplication.appContext.getString(R.string.success),
                                    "");
            }
        } catch (Exception e) {
            DataAccess.logEntry(info.serialNumber,
                                PaaApplication.appContext.getString(R.string.menu_get_supported_functions),
                                "",
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:getRVDSupportedBeamWidthValue()]Exception : "
                                + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Reads one unit's gain (reply options 0x43 or 0x73) as the unsigned byte at reply offset 8,
     * so 0x0C gives "12". Protocol 1.1 addresses unit 1 and keys by serial; other versions use
     * subUnitNo and serial-subUnitNo. An invalid reply clears tmaGain, and
     * DataAccess.updateTmaGain stores the result whenever a reply arrives.
     */
    public static synchronized String getTmaGain(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x43, 0x73 };
        byte[] routingId = { 0, 0, 0 };
        for (byte option : options) {
            MsgManager.addIFrameListener(new byte[]{option}, routingId, queue);
        }
        String result = "";
        String settingkey = info.info.serialNumber;
        try {
            queue.clear();
            byte[] frame;
            if (info.info.protocolVersion.equals("1.1")) {
                frame = FrameDownloader.buildFrameGetTmaGain(info.address,
                                                                                  (byte) 1,
                                                                                  info.info.protocolVersion);
            }
            else {
                frame = FrameDownloader.buildFrameGetTmaGain(info.address,
                                                                                  subUnitNo,
                                                                                  info.info.protocolVersion);
                settingkey = info.info.serialNumber + "-"
                             + subUnitNo;
            }
            // Set before the send, so unitKey and subUnit change even when the send fails.
            info.info.unitKey = settingkey;
            info.info.subUnit = ("" + subUnitNo);
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.query_tma_gain_no_resp);
            }
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:getTmaGain()]"
                                    + PaaApplication.appContext.getString(R.string.query_tma_gain_no_resp));
                DataAccess.logEntry(info.info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.action_tma_get_gain),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.query_tma_gain_no_resp));
                result = PaaApplication.appContext.getString(R.string.query_tma_gain_no_resp);
            }
            else {
                if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                    String errorString = "";
                    if (info.info.protocolVersion.equals("1.1")) {
                        List<String> errorStr = ErrorCodes.decodeErrorCodes(reply);
                        for (int i = 0; i < errorStr.size(); i++)
                            errorString = errorString + errorStr.get(i) + ";";
                    }
                    else {
                        errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                    }
                    result = errorString;
                    info.info.tmaGain = "";
                    DataAccess.logEntry(info.info.serialNumber,
                                        PaaApplication.appContext.getString(R.string.action_tma_get_gain),
                                        "",
                                        PaaApplication.appContext.getString(R.string.fail),
                                        result);
                }
                else {
                    info.info.tmaGain = String.valueOf(reply[8] & 0xFF);
                    DataAccess.logEntry(info.info.serialNumber,
                                        PaaApplication.appContext.getString(R.string.action_tma_get_gain),
                                        String.valueOf(reply[8] & 0xFF),
                                        PaaApplication.appContext.getString(R.string.success),
                                        "");
                }
                DataAccess.updateTmaGain(PaaApplication.appContext, info.info);
            }
        } catch (Exception e) {
            DataAccess.logEntry(info.info.serialNumber,
                                PaaApplication.appContext.getString(R.string.action_tma_get_gain),
                                "",
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:getTmaGain()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }

    /**
     * Reads one unit's mode (reply options 0x41 or 0x71). Reply byte 8 of 0 gives tma_mode_one,
     * and any other value gives tma_mode_two. An invalid reply leaves tmaMode unchanged, while
     * DataAccess.updateTmaMode runs for any reply.
     */
    public static synchronized String getTmaMode(DeviceInfo info, byte subUnitNo)
    {
        LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        byte[] options = { 0x41, 0x71 };
        byte[] routingId = { 0, 0, 0 };
        for (byte option : options) {
            MsgManager.addIFrameListener(new byte[]{option}, routingId, queue);
        }
        String result = "";
        String settingkey = info.info.serialNumber;
        try {
            queue.clear();
            byte[] frame;
            // Protocol 1.1 addresses unit 1 and keeps the plain serial as key; other versions
            // address subUnitNo.
            if (info.info.protocolVersion.equals("1.1")) {
                frame = FrameDownloader.buildFrameGetTmaMode(info.address,
                                                                                  (byte) 1,
                                                                                  info.info.protocolVersion);
            }
            else {
                frame = FrameDownloader.buildFrameGetTmaMode(info.address,
                                                                                  subUnitNo,
                                                                                  info.info.protocolVersion);
                settingkey = info.info.serialNumber + "-"
                             + subUnitNo;
            }
            if (!Communication.sendCmd(frame)) {
                return PaaApplication.appContext.getString(R.string.query_tma_mode_no_resp);
            }
            // Unlike getTmaGain, the setting key is updated only after a successful send.
            info.info.unitKey = settingkey;
            info.info.subUnit = ("" + subUnitNo);
            byte[] reply = queue.poll(5000, TimeUnit.MILLISECONDS);
            if (reply == null) {
                DataAccess.logError("[DeviceInfo:getTmaMode()]"
                                    + PaaApplication.appContext.getString(R.string.query_tma_mode_no_resp));
                DataAccess.logEntry(info.info.serialNumber,
                                    PaaApplication.appContext.getString(R.string.action_tma_get_mode),
                                    "",
                                    PaaApplication.appContext.getString(R.string.fail),
                                    PaaApplication.appContext.getString(R.string.query_tma_mode_no_resp));
                result = PaaApplication.appContext.getString(R.string.query_tma_mode_no_resp);
            }
            else {
                if (!ByteUtil.isValidResponse(reply, info.info.devType)) {
                    String errorString = "";
                    if (info.info.protocolVersion.equals("1.1")) {
                        List<String> errorStr = ErrorCodes.decodeErrorCodes(reply);
                        for (int i = 0; i < errorStr.size(); i++)
                            errorString = errorString + errorStr.get(i) + ";";
                    }
                    else {
                        errorString = ErrorCodes.describeFrameError(reply, info.info.devType);
                    }
                    result = errorString;
                    DataAccess.logEntry(info.info.serialNumber,
                                        PaaApplication.appContext.getString(R.string.action_tma_get_mode),
                                        "",
                                        PaaApplication.appContext.getString(R.string.fail),
                                        result);
                }
                else
                    info.info.tmaMode = (reply[8] == 0 ? PaaApplication.appContext.getString(R.string.tma_mode_one)
                                                       : PaaApplication.appContext.getString(R.string.tma_mode_two));
                DataAccess.updateTmaMode(PaaApplication.appContext, info.info);
            }
        } catch (Exception e) {
            DataAccess.logEntry(info.info.serialNumber,
                                PaaApplication.appContext.getString(R.string.action_tma_get_mode),
                                "",
                                PaaApplication.appContext.getString(R.string.fail),
                                e.toString());
            DataAccess.logError("[DeviceInfo:getTmaMode()]Exception : " + e.toString());
        }
        MsgManager.removeListener(queue);
        return result;
    }
}
