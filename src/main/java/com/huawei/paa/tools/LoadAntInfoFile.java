/*
 * Lets the user pick a file and send it to the current device with FrameDownloader, choosing one
 * of two file types in a spinner. onCreate resolves the device from the stored device number and
 * registers two frame-header listeners that feed responseQueue. When the protocol name is
 * SELFDEFINE-86, pressing execute first sends an equipment-mode frame and waits on that queue for
 * an acknowledgement. After that, or straight away for other protocols, the file is loaded on a
 * background thread and the outcome is logged. onFileSelected fills the path field from the file
 * chooser.
 */
package com.huawei.paa.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;
import app.firmware.transfer.FrameDownloader;
import app.receive.Communication;
import app.receive.MsgManager;
import app.util2.ByteUtil;
import ui.filechooser.FileChooserDialog;
import ui.filechooser.FileSelectedListener;

import com.huawei.paa.R;

import java.util.concurrent.TimeUnit;

public class LoadAntInfoFile extends DeviceBaseActivity implements View.OnClickListener, FileSelectedListener {
    public Button browseButton;
    public Button executeButton;
    public String filePath;
    public String selectedFilePath;
    public TextView addressText;
    public String protocolType;
    public int frameLength;
    public ArrayAdapter<String> typeAdapter = null;
    public Spinner typeSpinner = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_ant_file);
        snText.setText(R.string.menu_load_antfile);
        executeButton = (Button) findViewById(R.id.btn_execution);
        addressText = (TextView) findViewById(R.id.et_loadFileAdress);
        browseButton = (Button) findViewById(R.id.btn_loadFile);
        typeSpinner = (Spinner) findViewById(R.id.spinner_file_type_select);
        String[] arrays = new String[]{getString(R.string.file_type_one), getString(R.string.file_type_two)};
        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrays);
        typeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        browseButton.setOnClickListener(this);
        executeButton.setOnClickListener(this);
        // A missing device leaves device null, which onClick checks before executing. A
        // disconnected device only shows a message and skips the listener registration below.
        device = DeviceInfo.findByKey(prefs.getString("devNum", ""));
        if (device == null) {
            MessageDialog.showMessage(LoadAntInfoFile.this, R.string.device_no_exist);
            return;
        }
        if (!device.connected) {
            MessageDialog.showMessage(LoadAntInfoFile.this, R.string.error_device_disconnect);
            return;
        }
        // The command name for code 86 selects the transfer path taken in onClick.
        protocolType = DataAccess.getCommandName("86");
        byte[] beginHeadData1 = new byte[]{(byte) 0x90};
        byte[] beginHeadData2 = new byte[]{'H', 'W', (byte) 0x86};
        byte[] beginHeadData3 = new byte[]{'H', 'W', 'P'};
        // Both listeners share the first header byte and differ in the next three bytes. Frames
        // matching either header are delivered into responseQueue, which the mode handshake reads.
        MsgManager.addIFrameListener(beginHeadData1, beginHeadData2, responseQueue);
        MsgManager.addIFrameListener(beginHeadData1, beginHeadData3, responseQueue);

    }


    @Override
    public void onClick(final View v) {
        if (browseButton == v) {
            // selectedFilePath is passed so the chooser can start from the last chosen file.
            new FileChooserDialog(this, selectedFilePath, this).show();
        } else if (executeButton == v && device != null) {
            filePath = addressText.getText().toString().trim();
            if (filePath != null && !"".equals(filePath)) {
                if ("SELFDEFINE-86".equals(protocolType)) {
                    // the device has to enter download mode before the file is sent
                    responseQueue.clear();
                    boolean modeSet = false;
                    byte[] body = FrameDownloader.buildFrameEquipmentMode(device.address, (byte) 1);
                    if (body == null) {
                        DataAccess.logError("[LoadAntInfoFile:onClick()]body null");
                    } else {
                        boolean rs = Communication.sendCmd(body);
                        if (rs) {
                            try {
                                // Blocks the calling thread for up to 5 seconds; null means no
                                // reply arrived in time.
                                byte[] respon = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
                                if (respon == null) {
                                    DataAccess.logError("[LoadAntInfoFile:onClick()"
                                            + getString(R.string.set_equipt_mode_no_resp));
                                    MessageDialog.showMessage(LoadAntInfoFile.this,
                                            getString(R.string.set_equipt_mode_no_resp));
                                } else {
                                    if (ByteUtil.isResponseOk(respon)) {
                                        // 132 is the frame length for this protocol's transfer.
                                        // Other protocol types send with whatever frameLength
                                        // already holds, which is 0 unless an earlier run here set
                                        // it.
                                        frameLength = 132;
                                        modeSet = true;
                                    } else {
                                        DataAccess.logError("[LoadAntInfoFile:onClick()"
                                                + getString(R.string.set_equipt_mode_fail));
                                        MessageDialog.showMessage(LoadAntInfoFile.this,
                                                getString(R.string.set_equipt_mode_fail));
                                    }

                                }
                            } catch (Exception e) {
                                DataAccess.logError("[LoadAntInfoFile:onClick()]Exception : " + e.toString());
                            }
                        } else {
                            DataAccess.logError("[LoadAntInfoFile:onClick()]send fail");
                        }
                    }
                    // Any failure in the handshake ends the click without starting the transfer:
                    // no body, a failed send, a timeout, a negative reply or an exception.
                    if (!modeSet) {
                        return;
                    }
                }
                // The transfer runs off the UI thread, and handler is passed on to loadFile. The
                // result is written to the device log as success or failure.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The spinner position, 0 or 1, is passed as the file-type byte.
                        boolean flag = FrameDownloader.loadFile(LoadAntInfoFile.this, filePath,
                                (byte) typeSpinner.getSelectedItemPosition(), device.address,
                                frameLength, protocolType, device.info.protocolVersion, device.info.devType,
                                handler);
                        if (flag) {
                            DataAccess.logEntry(device.serialNumber, getString(R.string.menu_load_antfile),
                                    filePath, getString(R.string.success), "");
                        } else {
                            DataAccess.logEntry(device.serialNumber, getString(R.string.menu_load_antfile),
                                    filePath, getString(R.string.fail), "");
                        }
                    }
                }.start();
            } else {
                MessageDialog.showMessage(this, R.string.alert_brower_file_null);
            }

        }
    }

    @Override
    public void onFileSelected(final String filePath) {
        // Logs the chosen path through logError, remembers it for the next chooser, and shows it
        // in the path field, where onClick reads it back trimmed.
        DataAccess.logError("[LoadAntInfoFile:OnOkClick()]filePath = " + filePath);
        this.selectedFilePath = filePath;
        addressText.setText(this.selectedFilePath);
    }
}
