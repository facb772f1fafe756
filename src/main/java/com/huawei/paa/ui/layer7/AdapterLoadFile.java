/*
 * Lets the user pick a file and start a software load to the device. Browse first gets storage
 * access: all-files access through the settings screen on API 30 and up, READ_EXTERNAL_STORAGE
 * below. Both use request code 1, and their callbacks open FileChooserDialog. A chosen path goes
 * into pathText. Execute reads the trimmed text from pathText and, when the command name looked up
 * for "42" is "DWNSOFT", runs FrameDownloader.loadFile on a new thread. onCreate registers frame
 * listeners for three command bytes, all feeding responseQueue.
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

import app.ui.helper.UiHelper;
import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dialog.MessageDialog;
import app.receive.MsgManager;
import app.firmware.transfer.FrameDownloader;
import ui.filechooser.FileChooserDialog;
import ui.filechooser.FileSelectedListener;

import com.huawei.paa.R;

public class AdapterLoadFile  extends DeviceBaseActivity implements View.OnClickListener, FileSelectedListener {
	public CheckBox fastLoadBox;
	public Button executeButton;
	public Button browseButton;
	public TextView pathText;
	public String filePath;
	public String cmdText = "";
	public int cmdCode = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The connect toggle is hidden here, and the action bar text shows the update title
		// instead of a serial.
		connectToggle.setVisibility(View.GONE);
		snText.setText(R.string.pcu_software_update);
		setContentView(R.layout.load_file);
		executeButton = (Button) findViewById(R.id.btn_execution);
		fastLoadBox = (CheckBox) findViewById(R.id.cb_fast_Load);
		pathText = (TextView) findViewById(R.id.et_loadFileAdress);
		browseButton = (Button) findViewById(R.id.btn_loadFile);
		// The fast-load box is hidden and not read anywhere in this class.
		fastLoadBox.setVisibility(View.GONE);
		
		browseButton.setOnClickListener(this);
		executeButton.setOnClickListener(this);
		// The name fetched for "42" decides at execute time whether a load starts.
		cmdText = DataAccess.getCommandName("42");
		DataAccess.logError(UiHelper.newBuilder("[AdapterLoadFile:onCreate]cmdText-->>").append(cmdText).toString());
		
		byte[] cmd40 = {(byte)0x40};
		byte[] cmd41 = {(byte)0x41};
		byte[] cmd42 = {(byte)0x42};
		// All three command bytes are registered with the same three-byte value, and their
		// responses go to the same responseQueue.
		byte[] cmdAck = {(byte)0x00, (byte)0x00, (byte)0x00};
		MsgManager.addIFrameListener(cmd40, cmdAck, responseQueue);
		MsgManager.addIFrameListener(cmd41, cmdAck, responseQueue);
		MsgManager.addIFrameListener(cmd42, cmdAck, responseQueue);
	}
	
    @Override
    public void onFileSelected(String filePath) {
        DataAccess.logError("[AdapterLoadFile:OnOkClick()]filePath = " + filePath);
        this.filePath = filePath;
        // Execute reads the text field, not filePath, so edits to the shown path take effect.
        pathText.setText(this.filePath);
    }
	
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults){
    	// Code 1 matches the requestPermissions call in onClick; the chooser opens without
    	// checking grantResults.
    	switch(permsRequestCode){
            case 1:
            	FileChooserDialog dialog_02 = new FileChooserDialog(this, filePath, this);
                
                dialog_02.setTitle("选择文件");
                dialog_02.show();
                break;
            default:
            	break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 here is the settings screen launched from onClick. On API 30 and up the chooser
        // opens whether or not access was granted.
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= 30){
                if (Environment.isExternalStorageManager()) {
                	FileChooserDialog dialog_01 = new FileChooserDialog(AdapterLoadFile.this, filePath, this);
                	dialog_01.setTitle("选择文件");
                    dialog_01.show();
                } else {
                	FileChooserDialog dialog_02 = new FileChooserDialog(AdapterLoadFile.this, filePath, this);
                	dialog_02.setTitle("选择文件");
                    dialog_02.show();
                }
            }
        }
    }
    
	@Override
	public void onClick(View view) {
		if (browseButton == view) {
			if (Build.VERSION.SDK_INT >= 30){
				
				if (!Environment.isExternalStorageManager()){
					// The package: URI scopes the settings screen to this app's own all-files
					// access entry.
					Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
					intent.setData(Uri.parse(UiHelper.newBuilder("package:").append(this.getPackageName()).toString()));
					startActivityForResult(intent, 1);
			    } else {
			    	// Access is already held, so the chooser opens at once.
			    	new FileChooserDialog(this, filePath, this).show();
			    }
	        }else{
	            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
	        }
		} else if (executeButton == view) {
			// A blank or whitespace-only path shows an alert and starts nothing.
			final String path = pathText.getText().toString().trim();
			if (path == null || "".equals(path)) {
				MessageDialog.showMessage(this, R.string.alert_brower_file_null);
				return;
			}
			// Any command name other than "DWNSOFT" makes Execute do nothing after the path check.
			if ("DWNSOFT".equals(cmdText)) {
				cmdCode = 0x8C;
				// The load runs off the UI thread; cmdCode is set before the thread starts, and
				// results come back through the handler passed in.
				new Thread() {
					@Override
					public void run() {
						FrameDownloader.loadFile(AdapterLoadFile.this, path, (byte)0x01, (byte)0x01, cmdCode, cmdText, "2.0", (byte)0x00, handler);
					}
				}.start();
			}
		}
	}
}
