/*
 * Lets the user pick a file and download it, in the background, to the device whose key is stored
 * under "devNum". onCreate resolves that device and derives the download command name from its
 * protocol version. It also decides whether the fast-load option is shown, and routes matching
 * reply frames into the inherited responseQueue. On Execute, a fast load first sends the
 * equipment-mode frame with 0x01 through sendAndCheck, then negotiates frame lengths through
 * setHdlcParams to size packets; a normal load uses a fixed size. The transfer runs on a new
 * thread that calls FrameDownloader.loadFile, sends mode 0x00 after a failed fast load, resets
 * "1.1" devices after success and records the outcome with DataAccess.logEntry.
 */
package com.huawei.paa.ui.layer7;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.receive.Communication;
import app.receive.MsgManager;
import app.dialog.MessageDialog;
import app.util2.ByteUtil;
import app.firmware.transfer.FrameDownloader;
import ui.filechooser.FileChooserDialog;
import ui.filechooser.FileSelectedListener;
import app.device.menu.MenuTwoFragment;
import app.ui.helper.UiHelper;

import com.huawei.paa.R;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class provides interface for loading software.
 */
public class LoadSoftware extends DeviceBaseActivity implements View.OnClickListener, FileSelectedListener {

    /**
     * Represents the input file path
     */
    public String filePathInput;

    /**
     * Represents the download command name
     */
    public String deviceType = "";

    /**
     * Represents the command name used for the download
     */
    public String targetCode = "";

    /**
     * Represents the object for {@link DeviceInfo} class
     */

    public CheckBox fastLoadCheck;

    /**
     * Bytes per packet handed to FrameDownloader.loadFile, and -1 until Execute sets it: twice the
     * negotiated receive length on a fast load (250 granted gives 500), otherwise 138 for protocol
     * "1.1" and 140 for any other version.
     */
    public int packetSize = -1;

    /**
     * Static, so one queue is shared by every instance of this screen; setHdlcParams clears it
     * before sending and then takes a single reply from it.
     */
    public static LinkedBlockingQueue<byte[]> hdlcResponseQueue = new LinkedBlockingQueue<>();

    /**
     * Represents the execution button.
     */
    public Button executeButton;

    /**
     * Represents the loadFile button.
     */
    public Button loadFileButton;

    /**
     * Represents the loadFile path view.
     */
    public TextView filePathView;

    /**
     * Represents the loadFile path.
     */
    public String filePath;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState Bundle saved instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_file);

        // snText is the inherited title view and gets this screen's name.
        snText.setText(R.string.menu_load_file);
        /***************************************************************************************
         Initializes the UI controls.
         ***************************************************************************************/
        executeButton = (Button) findViewById(R.id.btn_execution);
        fastLoadCheck = findViewById(R.id.cb_fast_Load);
        filePathView = (TextView) findViewById(R.id.et_loadFileAdress);
        loadFileButton = (Button) findViewById(R.id.btn_loadFile);
        loadFileButton.setOnClickListener(this);
        executeButton.setOnClickListener(this);

        /***************************************************************************************
         Retrieves the instance of the 'DeviceInfo' class.
         ***************************************************************************************/
        device = DeviceInfo.findByKey(prefs.getString("devNum", ""));
        // With no stored device the screen stays up without listeners and without a command name;
        // the Execute branch of onClick also checks device for null.
        if (device == null) {
            return;
        }
        // A disconnected device leaves deviceType empty, so the "DWNSOFT" branch in onClick is
        // skipped, and no reply listeners are registered.
        if (!device.connected) {
            MessageDialog.showMessage(LoadSoftware.this,
                    R.string.error_device_disconnect);
            return;
        } else {
            // The command name is looked up from code "22" for protocol "1.1" and from "42" for
            // every other version; onClick compares the result with "DWNSOFT".
            deviceType = DataAccess.getCommandName(
                    device.info.protocolVersion.equals("1.1") ? "22" : "42");
        }

        // Fast load is offered only when devType is not 2, vendor is "HW" and protocol is "2.0".
        if (device.info.devType != 2 && device.info.vendor.equals("HW") && device.info.protocolVersion.equals("2.0")) {
            fastLoadCheck.setVisibility(View.VISIBLE);
        } else {
            fastLoadCheck.setVisibility(View.GONE);
        }


        //响应消息的注册监听
        MsgManager.addIFrameListener(new byte[]{3}, new byte[]{0, 0, 0}, responseQueue);
        // Each call registers a match key made of a one-byte array and a three-byte array; frames
        // matching it are put on responseQueue, where sendAndCheck and the reset step in onClick
        // wait for them.
        MsgManager.addIFrameListener(new byte[]{64}, new byte[]{0, 0, 0}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{65}, new byte[]{0, 0, 0}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{66}, new byte[]{0, 0, 0}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{46}, new byte[]{0, 0, 0}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{32}, new byte[]{0, 0, 0}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{33}, new byte[]{0, 0, 0}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{34}, new byte[]{0, 0, 0}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{(byte) 0x90}, new byte[]{72, 87, 80}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{(byte) 0x90}, new byte[]{72, 87, 68}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{(byte) 0x90}, new byte[]{72, 87, 69}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{(byte) 0x90}, new byte[]{72, 87, 70}, responseQueue);
        MsgManager.addIFrameListener(new byte[]{(byte) 0xFF}, new byte[]{72, 87, 80}, responseQueue);
    }

    @Override
    public void onFileSelected(String path) {
        // The chosen path is logged through logError, stored in filePath and shown in the text
        // field, which onClick reads back when Execute is pressed.
        DataAccess.logError("[LoadSoftware:OnOkClick()]" + "filePath = " + path);
        filePath = path;
        filePathView.setText(filePath);

    }

    /**
     * Holds the values parsed from the device's reply to the frame-length request; a field missing
     * from the reply keeps its default, so rxLength stays 0.
     */
    public class HdlcParams {
        public int rxLength = 0;
        public byte txWindow;
        public byte rxWindow;
        public int txLength;
    }

    /**
     * Reads a type-length-value list from the reply and returns false for an empty array, a failed
     * CRC check, a wrong three-byte header or a length byte other than the expected one; any
     * exception, such as an index past the array's end, is logged and also gives false.
     */
    public final boolean parseHdlcSetRespond(HdlcParams param, byte[] data) {
        try {
            if (data.length == 0) {
                return false;
            }
            if (!Communication.validateCrc(data)) {
                return false;
            }
            // The header must be 0xBF, 0x81, 0x80 at offsets 2 to 4; offset 5 then holds the
            // unsigned byte count of the parameter list that starts at offset 6.
            if (data[2] == (byte) 0xBF && data[3] == (byte) 0x81 && data[4] == (byte) 0x80) {
                //判断格式是否正确
                int indexNext = 6;
                int dataByteCount = data[5] & 0xFF;
                // The loop ends once indexNext reaches 6 plus that count, e.g. a count of 12
                // covers offsets 6 to 17.
                while (indexNext < 6 + dataByteCount) {
                    switch (data[indexNext++]) {
                        case 5:/* TX Length */
                            // Tag 5 needs length byte 4; the four following bytes form a
                            // little-endian int that is shifted right by 3, e.g. D0 07 00 00 gives
                            // 2000 and then 250.
                            if (data[indexNext++] != 0x04) {
                                DataAccess.logError("[LoadSoftwareanalyzeHdlcSetRespond:tx len error");
                                return false;
                            } else {
                                param.txLength = ((data[indexNext++] & 0xFF)
                                        + ((data[indexNext++] & 0xFF) << 8)
                                        + ((data[indexNext++] & 0xFF) << 16)
                                        + ((data[indexNext++] & 0xFF) << 24)) >> 3;
                                break;
                            }
                        case 6: /* RX Length */
                            // Tag 6 is decoded the same way as tag 5; its result is what
                            // setHdlcParams doubles into packetSize.
                            if (data[indexNext++] != 0x04) {
                                DataAccess.logError("[LoadSoftwareanalyzeHdlcSetRespond:rx len error");
                                return false;
                            } else {
                                param.rxLength = ((data[indexNext++] & 0xFF)
                                        + ((data[indexNext++] & 0xFF) << 8)
                                        + ((data[indexNext++] & 0xFF) << 16)
                                        + ((data[indexNext++] & 0xFF) << 24)) >> 3;
                                break;
                            }
                        case 7:/* TX window */
                            // Tags 7 and 8 need length byte 1 and store the single following byte
                            // as the window value.
                            if (data[indexNext++] != 0x01) {
                                DataAccess.logError("[LoadSoftwareanalyzeHdlcSetRespond:tx win error");
                                return false;
                            } else {
                                param.txWindow = data[indexNext++];
                                break;
                            }
                        case 8: /* RX Window*/
                            if (data[indexNext++] != 0x01) {
                                DataAccess.logError("[LoadSoftwareanalyzeHdlcSetRespond:rx win error");
                                return false;
                            } else {
                                param.rxWindow = data[indexNext++];
                                break;
                            }
                        // Any other tag moves indexNext past the tag byte only, so the next byte
                        // is read as a tag.
                        default:
                            break;
                    }
                }
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            UiHelper.appendError(e, UiHelper.newBuilder("[LoadSoftware:analyzeHdlcSetRespond()]Exception : "));
            return false;
        }
    }

    /**
     * Sends the equipment-mode frame with cmdPara (0x01 before a fast load, 0x00 afterwards) and
     * waits up to 5 seconds for one reply on responseQueue; true only if a reply arrives and
     * ByteUtil.isResponseOk accepts it. Being synchronized on the activity, the UI thread and the
     * download thread never run their clear, send and poll steps at the same time.
     */
    public final synchronized boolean sendAndCheck(final byte cmdPara) {

        // Clearing first keeps a frame left from an earlier request from being taken as this
        // reply.
        responseQueue.clear();
        byte[] cmd = FrameDownloader.buildFrameEquipmentMode(device.address, cmdPara);
        //发送命令
        if (cmd == null) {
            DataAccess.logError("[LoadSoftware:onClick()]body null");
            return false;
        }

        if (!Communication.sendCmd(cmd)) {
            DataAccess.logError("[LoadSoftware:onClick()]send fail");
            return false;
        }

        try {
            // poll returns null after 5 seconds without a frame, which is reported as no response;
            // an interrupt lands in the catch below.
            byte[] arrResp = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (arrResp == null) {
                DataAccess.logError("[LoadSoftware:onClick()" + getString(R.string.set_equipt_mode_no_resp));
                MessageDialog.showMessage(LoadSoftware.this, getString(R.string.set_equipt_mode_no_resp));
                return false;
            }
            if (!ByteUtil.isResponseOk(arrResp)) {
                DataAccess.logError("[LoadSoftware:onClick()" + getString(R.string.set_equipt_mode_fail));
                MessageDialog.showMessage(LoadSoftware.this, getString(R.string.set_equipt_mode_fail));
                return false;
            }
        } catch (Exception e) {
            DataAccess.logError("[LoadSoftware:onClick()]Exception : " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Requests 250/250 lengths with windows of 1 and waits 5 s on hdlcResponseQueue. On success it
     * sets packetSize from the receive length the device grants.
     */
    public final synchronized boolean setHdlcParams() {
        // The old reply is cleared so the poll below sees only the answer to this request.
        hdlcResponseQueue.clear();
        //发送命令
        if (!Communication.sendCmd(
                FrameDownloader.buildFrameAddresses(device.address, 250, 250, (byte) 1, (byte) 1))) {
            DataAccess.logError("[LoadSoftware:onClick()]body null");
            return false;
        }

        try {
            byte[] arrResp3 = hdlcResponseQueue.poll(5000L, TimeUnit.MILLISECONDS);
            HdlcParams params = new HdlcParams();
            // A missing reply, or one parseHdlcSetRespond rejects, is shown to the user and gives
            // false, leaving packetSize unchanged.
            if (arrResp3 == null) {
                DataAccess.logError("[LoadSoftware:onClick()" + getString(R.string.hdlc_para_set_no_resp));
                MessageDialog.showMessage(LoadSoftware.this, getString(R.string.hdlc_para_set_no_resp));
                return false;
            }
            if (!parseHdlcSetRespond(params, arrResp3)) {
                DataAccess.logError("[LoadSoftware:onClick()" + getString(R.string.hdlc_para_set_fail));
                MessageDialog.showMessage(LoadSoftware.this, getString(R.string.hdlc_para_set_fail));
                return false;
            }
            // The granted receive length is doubled into packetSize: a reply with rxLength 250
            // gives packets of 500 bytes.
            packetSize = params.rxLength * 2;
        } catch (Exception e) {
            DataAccess.logError("[LoadSoftware:onClick()]Exception : " + e.toString());
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否是申请的请求码
        if (requestCode == 1) {
            // Request code 1 comes from the all-files access settings page opened in onClick; on
            // Android 11 and later the file chooser opens once the user returns, on older versions
            // nothing happens here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean isSDPermissionSet = Environment.isExternalStorageManager();
                // 有权限读取 SD 卡
                FileChooserDialog fileChooserDialog;
                if (isSDPermissionSet) {
                    fileChooserDialog = new FileChooserDialog(LoadSoftware.this, filePath, LoadSoftware.this);
                } else {
                    fileChooserDialog = new FileChooserDialog(LoadSoftware.this, filePath, LoadSoftware.this);
                }
                fileChooserDialog.show();

            }

        }
    }

    @Override
    public void onClick(View view) {

        // Buttons are matched by identity with the stored fields, not by view id.
        if (loadFileButton == (Button) view) {
            // From Android 11 on, reading files needs all-files access; without it the settings
            // page for this package opens with request code 1 and onActivityResult shows the
            // chooser afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean isSDPermissionSet = Environment.isExternalStorageManager();
                // 有权限读取 SD 卡
                FileChooserDialog fileChooserDialog;
                if (isSDPermissionSet) {
                    fileChooserDialog = new FileChooserDialog(LoadSoftware.this, filePath, LoadSoftware.this);
                }
                // 未获得读取 SD 卡权限
                else {
                    Intent permissionIntent = new Intent(
                            Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    permissionIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(permissionIntent, 1);
                    return;
                }
                fileChooserDialog.show();
            } else {
                // Before Android 11 the runtime READ_EXTERNAL_STORAGE permission is requested, and
                // onRequestPermissionsResult opens the chooser.
                requestPermissions(new String[]{"android.permission."
                        + "READ_EXTERNAL_STORAGE"}, 1);
            }
        } else if (executeButton == (Button) view && device != null) {
            /***************************************************************************************
             Execute Button

             This button will get the user input parameters and sequentially process them
             ***************************************************************************************/
            filePathInput = filePathView.getText().toString().trim();
            // The path comes from the text field, so a typed path is used just like one from the
            // chooser; an empty field only shows an alert.
            if (filePathInput == null || "".equals(filePathInput)) {
                /*
                 * Brow file empty so display alert dialog Reason: No filename entered
                 */
                MessageDialog.showMessage(LoadSoftware.this, R.string.alert_brower_file_null);
            } else {
                // Only the "DWNSOFT" command gets a packet size and target name set here; for any
                // other name targetCode and packetSize keep their current values (empty and -1 on
                // first use).
                if ("DWNSOFT".equals(deviceType)) {
                    if (fastLoadCheck.isChecked()) {
                        // A fast load sends under the command name for code "9044" instead of
                        // deviceType.
                        targetCode = DataAccess.getCommandName("9044");
                        // The device must accept equipment mode 0x01 before frame lengths are
                        // negotiated; if it does not, nothing is downloaded.
                        if (!sendAndCheck((byte) 0x01)) {
                            return;
                        }
                        // If negotiation fails the device is sent mode 0x00 before returning.
                        if (!setHdlcParams()) {
                            sendAndCheck((byte) 0x00);
                            return;
                        }

                    } else {
                        targetCode = deviceType;
                        // A normal load uses a fixed size: 138 bytes for protocol "1.1", 140
                        // otherwise.
                        packetSize = device.info.protocolVersion.equals("1.1") ? 138 : 140;
                    }
                }
                // The transfer runs off the UI thread; the inherited handler is passed to loadFile
                // along with the device address, packet size, command name, protocol version and
                // device type.
                new Thread() {
                    @Override
                    public void run() {
                        boolean bLoadSucc = FrameDownloader.loadFile(LoadSoftware.this,
                                filePathInput, (byte) 0x01, device.address, packetSize,
                                targetCode, device.info.protocolVersion,
                                device.info.devType, handler);
                        // After a failed fast load the mode-0x00 frame is sent; a successful load
                        // does not send it here.
                        if (!bLoadSucc && fastLoadCheck.isChecked()) {
                            sendAndCheck((byte) 0x00);
                        }
                        // Only "1.1" devices are reset after a successful load; the reply (0x03) comes
                        // to this screen's queue and the device's link goes down with the reset.
                        if (bLoadSucc&& device.info.protocolVersion.equals("1.1")) {
                            responseQueue.clear();
                            try {
                                if (Communication.sendCmd(FrameDownloader.buildFrameResetDevice(device.address, "1.1"))
                                        && responseQueue.poll(5000L, TimeUnit.MILLISECONDS) != null) {
                                    device.setLinkStatus(false);
                                }
                            } catch (InterruptedException e) {
                                DataAccess.logError("[LoadSoftware]reset interrupted");
                            }
                        }
                        // The outcome is recorded against the device's serial number with the file
                        // path and a success or fail label.
                        DataAccess.logEntry(device.serialNumber,
                                getString(R.string.menu_load_file), filePathInput,
                                getString(bLoadSucc ? R.string.success : R.string.fail), "");
                    }
                }.start();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the permission request in onClick; the chooser opens whatever
        // grantResults holds.
        if (requestCode == 1) {
            FileChooserDialog fileChooserDialog;
            fileChooserDialog = new FileChooserDialog(LoadSoftware.this, filePath, LoadSoftware.this);
            fileChooserDialog.show();
        }
    }
}
