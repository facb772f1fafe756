/*
 * Downloads a user-chosen file to the connected device at sub-address 1. onCreate finds the device
 * from "devNum", stores the command name for "30" as commandTag, and sends replies to command 0x90
 * with either search code to responseQueue. The browse button gets storage access according to the
 * API level and opens FileChooserDialog, whose selection fills fileAddressView. For
 * "COMDWNCONFIGURE", the opcode follows the protocol version and equipment mode 1 must be
 * confirmed before loadFile; mode 0 is sent after every attempt that reaches loadFile.
 */
package com.huawei.paa.ui.layer7;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import app.receive.Communication;
import app.receive.MsgManager;
import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;
import app.util2.ByteUtil;
import app.firmware.transfer.FrameDownloader;
import ui.filechooser.FileChooserDialog;
import ui.filechooser.FileSelectedListener;
import app.ui.helper.UiHelper;

import com.huawei.paa.R;

import java.util.concurrent.TimeUnit;

public class LoadConfigureFile extends DeviceBaseActivity implements OnClickListener, FileSelectedListener {
    public Button executeButton, loadFileButton;
    public TextView fileAddressView;
    /**
     * selectedPath is the trimmed text read when execute is pressed; filePath is the last chooser
     * selection and the chooser's start directory.
     */
    public String commandTag = "", selectedPath, filePath;
    /**
     * Stays -1 unless commandTag is "COMDWNCONFIGURE".
     */
    public int commandCode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_config_file);
        snText.setText(R.string.menu_load_config_file);

        executeButton = (Button) findViewById(R.id.btn_execution);
        fileAddressView = (TextView) findViewById(R.id.et_loadFileAdress);
        loadFileButton = (Button) findViewById(R.id.btn_loadFile);
        loadFileButton.setOnClickListener(this);
        executeButton.setOnClickListener(this);

        device = DeviceInfo.findByKey(prefs.getString("devNum", ""));
        if (device == null) {
            MessageDialog.showMessage(this, R.string.device_no_exist);
            return;
        }
        if (!device.connected) {
            MessageDialog.showMessage(this, R.string.error_device_disconnect);
            return;
        }
        // Set only after both device checks pass; otherwise it stays "".
        commandTag = DataAccess.getCommandName("30");

        byte[] cmd90 = { (byte) 0x90 };
        byte[] srchCode = { 'H', 'W', '0' };
        byte[] srchCode2 = { 'H', 'W', 'P' };
        // Both listeners feed the same queue, so setEquipmentMode reads a reply carrying either
        // search code.
        MsgManager.addIFrameListener(cmd90, srchCode, responseQueue);
        MsgManager.addIFrameListener(cmd90, srchCode2, responseQueue);
    }

    @Override
    public void onFileSelected(String file) {
        DataAccess.logError("[LoadConfigureFile:OnOkClick()]filePath = " + file);
        filePath = file;
        fileAddressView.setText(filePath);
    }

    /**
     * Returns true only when a reply arrives within 5 seconds and passes isResponseOk; a null
     * frame, a send failure, a timeout, a bad reply or an exception give false, and a timeout or a
     * bad reply also show a dialog. The caller's thread blocks while it waits.
     */
    public final synchronized boolean setEquipmentMode(byte mode) {
        // Cleared first so that an older reply is not read as the answer to this frame.
        responseQueue.clear();
        byte[] sendFrameBytes = FrameDownloader.buildFrameEquipmentMode(device.address, mode);
        if (null == sendFrameBytes) {
            DataAccess.logError("[LoadConfigureFile:onClick()]" + "body null");
            return false;
        }

        if (!Communication.sendCmd(sendFrameBytes)) {
            DataAccess.logError("[LoadConfigureFile:onClick()]send fail");
            return false;
        }

        try {
            final byte[] res = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
            if (res == null) {
                DataAccess.logError("[LoadConfigureFile:onClick()"
                        + getString(R.string.set_equipt_mode_no_resp));
                MessageDialog.showMessage(this, getString(R.string.set_equipt_mode_no_resp));
                return false;
            }

            if (ByteUtil.isResponseOk(res)) {
                return true;
            } else {
                DataAccess.logError("[LoadConfigureFile:onClick()"
                        + getString(R.string.set_equipt_mode_fail));
                MessageDialog.showMessage(this, getString(R.string.set_equipt_mode_fail));
                return false;
            }
        } catch (Exception e) {
            DataAccess.logError("[LoadConfigureFile:onClick()]Exception : " + e.toString());
            return false;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Request code 1 returns from the all-files access settings screen, and the chooser
            // opens whether or not access was granted.
            if (Environment.isExternalStorageManager()) {
                FileChooserDialog fcd = new FileChooserDialog(this, filePath, this);
                fcd.show();
            } else {
                FileChooserDialog fcd = new FileChooserDialog(this, filePath, this);
                fcd.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (loadFileButton == (Button) view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    FileChooserDialog fcd = new FileChooserDialog(this, filePath, this);
                    fcd.show();
                } else {
                // Applying for permissions.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse(UiHelper.newBuilder("package:").append(getPackageName()).toString()));
                startActivityForResult(intent, 1);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Request code 1 here returns through onRequestPermissionsResult, which opens the
                // chooser.
                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        } else if (executeButton == (Button) view) {
            selectedPath = fileAddressView.getText().toString().trim();
            if (selectedPath == null || "".equals(selectedPath)) {
                MessageDialog.showMessage(this, R.string.alert_brower_file_null);
                return;
            }
            if ("COMDWNCONFIGURE".equals(commandTag)) {
                // Download configuration by command(138 or 140).
                if (device.info.protocolVersion.equals("1.1")) {
                    commandCode = 0x8a;
                } else {
                    commandCode = 0x8c;
                }

                // Set the equipment mode before downloading files.
                if (!setEquipmentMode((byte) 1)) {
                    // If mode 1 is not confirmed, neither the download nor the reset to mode 0 is
                    // sent.
                    return;
                }
            }
            // When loadFile returns, success or failure is logged, and the reset to mode 0 below
            // is then sent for any command tag with its result ignored.
            if(FrameDownloader.loadFile(this, selectedPath, (byte) 1, device.address, commandCode, commandTag, device.info.protocolVersion, device.info.devType, handler)) {
                DataAccess.logEntry(device.serialNumber, getString(R.string.menu_load_config_file),
                        selectedPath, getString(R.string.success), "");
            } else {
                DataAccess.logEntry(device.serialNumber, getString(R.string.menu_load_config_file),
                        selectedPath, getString(R.string.fail), "");
            }
            // Reset the equipment mode after downloading files.
            setEquipmentMode((byte) 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       if(requestCode == 1){
           // The chooser opens without checking grantResults.
           FileChooserDialog fcd = new FileChooserDialog(this, filePath, this);
           fcd.show();
       }
    }
}
