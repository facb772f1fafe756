/*
 * Lets the user pick a label file and write it to the stored device. onCreate resolves the device
 * from the "devNum" key, looks up the command name for code "0D" and routes frames matching two
 * 0x90 keys into the inherited responseQueue. On Execute, the "IDWRITEANTELABEL" command gets a
 * frame length from the protocol version and needs equipment mode 0x01 first.
 * FrameDownloader.loadFile then runs inside the click handler, the result is logged, and mode 0x00
 * is sent at the end.
 */
package com.huawei.paa.ui.layer7;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import com.huawei.paa.R;

import java.util.concurrent.TimeUnit;

/**
 * This class provides interface for loading file.
 */
public class LoadeLabel extends DeviceBaseActivity implements View.OnClickListener,
        FileSelectedListener {

    /** Represents the input file path */
    public String filePathInput;

    /** Represents the label command name */
    public String labelCommand = "";

    /** Represents the frame length used for loading */
    public int targetCode = -1;

    /** Represents the execution button. */
    public Button executeButton;

    /** Represents the loadFile button. */
    public Button loadFileButton;

    /** Represents the loadFile path. */
    public TextView filePathView;
    /**
     * Last path reported by onFileSelected; it is passed back to FileChooserDialog each time the
     * chooser opens.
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
        setContentView(R.layout.load_elabel);

        snText.setText(R.string.menu_load_elabel);
        /***************************************************************************************
         Initializes the UI controls.
         ***************************************************************************************/
        executeButton = (Button) findViewById(R.id.btn_execution);
        filePathView = (TextView) findViewById(R.id.et_loadFileAdress);
        loadFileButton = (Button) findViewById(R.id.btn_loadFile);
        loadFileButton.setOnClickListener(this);
        executeButton.setOnClickListener(this);

        /***************************************************************************************
         Retrieves the instance of the 'DeviceInfo' class.
         ***************************************************************************************/
        device = DeviceInfo.findByKey(prefs.getString("devNum", ""));
        // Without a stored device the user is told and no listeners are registered; Execute is
        // ignored while device is null.
        if (device == null) {
            MessageDialog.showMessage(LoadeLabel.this,
                    R.string.device_no_exist);
            return;
        }
        // A disconnected device leaves labelCommand empty, so onClick skips the mode and
        // frame-length step.
        if (!device.connected) {
            MessageDialog.showMessage(LoadeLabel.this,
                    R.string.error_device_disconnect);
            return;
        } else {
            labelCommand = DataAccess.getCommandName("0D");
        }
        //响应消息的注册监听
        MsgManager.addIFrameListener(new byte[]{(byte) 0x90}, new byte[]{72, 87, 0x0D}, responseQueue);
        // Frames matching either 0x90 key are put on responseQueue, the queue sendAndCheck waits
        // on.
        MsgManager.addIFrameListener(new byte[]{(byte) 0x90}, new byte[]{72, 87, 80}, responseQueue);
    }

    @Override
    public void onFileSelected(String path) {
        DataAccess.logError("[LoadeLabel:OnOkClick()]" + "filePath = " + path);
        filePath = path;
        filePathView.setText(filePath);
    }

    /**
     * Sends the equipment-mode frame with cmdPara and waits up to 5 seconds for one reply on
     * responseQueue, clearing the queue first so an older frame is not mistaken for it; true only
     * when a reply arrives and ByteUtil.isResponseOk accepts it.
     */
    public final synchronized boolean sendAndCheck(final byte cmdPara) {
        responseQueue.clear();
        byte[] cmd = FrameDownloader.buildFrameEquipmentMode(device.address, cmdPara);
        //发送命令
        if (cmd == null) {
            DataAccess.logError("[LoadeLabel:onClick()]body null");
            return false;
        }

        if (!Communication.sendCmd(cmd)) {
            DataAccess.logError("[LoadeLabel:onClick()]send fail");
            return false;
        }

        try {
            byte[] arrResp = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (arrResp == null) {
                DataAccess.logError("[LoadeLabel:onClick()" + getString(R.string.set_equipt_mode_no_resp));
                MessageDialog.showMessage(LoadeLabel.this, getString(R.string.set_equipt_mode_no_resp));
                return false;
            }
            if (!ByteUtil.isResponseOk(arrResp)) {
                DataAccess.logError("[LoadeLabel:onClick()" + getString(R.string.set_equipt_mode_fail));
                MessageDialog.showMessage(LoadeLabel.this, getString(R.string.set_equipt_mode_fail));
                return false;
            }
        } catch (Exception e) {
            DataAccess.logError("[LoadeLabel:onClick()]Exception : " + e.toString());
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {

        // The chooser opens directly, with no storage-permission request first.
        if (loadFileButton == (Button) view) {
            /***************************************************************************************
             Browse Button

             Transition to the File Browser screen
             ***************************************************************************************/
            FileChooserDialog fileChooserDialog = new
                    FileChooserDialog(LoadeLabel.this, filePath, LoadeLabel.this);
            fileChooserDialog.show();
        } else if (executeButton == (Button) view && device != null) {
            /***************************************************************************************
             Execute Button

             This button will get the user input parameters and sequentially process them
             ***************************************************************************************/
            filePathInput = filePathView.getText().toString().trim();
            // An empty or whitespace-only field only shows an alert.
            if (filePathInput == null || "".equals(filePathInput)) {
                /*
                 * Brow file empty so display alert dialog Reason: No filename entered
                 */
                MessageDialog.showMessage(LoadeLabel.this, R.string.alert_brower_file_null);
            } else {
                if ("IDWRITEANTELABEL".equals(labelCommand)) {
                    // The frame length is 138 for protocol "1.1" and 140 otherwise; for any other
                    // command name it stays -1.
                    targetCode = device.info.protocolVersion.equals("1.1") ? 138 : 140;
                    // If mode 0x01 is not accepted the load is skipped and nothing is logged.
                    if (!sendAndCheck((byte) 0x01)){
                        return;
                    }
                }

                // loadFile runs on the UI thread inside this click handler, so the screen waits
                // until the transfer ends.
                boolean result = FrameDownloader.loadFile(LoadeLabel.this,
                        filePathInput, (byte) 0x01, device.address, targetCode,
                        labelCommand, device.info.protocolVersion,
                        device.info.devType, handler);

                DataAccess.logEntry(device.serialNumber, getString(R.string.menu_load_elabel),
                        filePathInput, getString(result ? R.string.success : R.string.fail), "");

                // Mode 0x00 is sent after every load, whether it succeeded or not and whether or
                // not mode 0x01 was set above.
                sendAndCheck((byte) 0x00);

            }
        }
    }
}
