/*
 * Lets the user pick a file and sends it to a chosen subunit of the connected device as a series
 * of hex frames. onCreate checks the device, registers reply listeners for frame types 0x43, 0x44
 * and 0x45, and for device type 0x31 lists subunits 1..subUnitCount in the spinner. The path
 * button goes through the storage-permission flow before opening FileChooserDialog, whose
 * onFileSelected callback fills the path field. The download button reads that field and, when the
 * command name for 45 is DWNFILE, calls downloadFile. downloadFile reads the file in chunks from
 * offset 140, wraps them in start, data and end frames, and hands the list to
 * FrameDownloader.downloadFile.
 */
package com.huawei.paa.ui.layer7;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;
import app.receive.MsgManager;
import ui.filechooser.FileChooserDialog;
import ui.filechooser.FileSelectedListener;
import app.util2.ByteUtil;
import app.util2.FileChunkReader;
import app.firmware.transfer.FrameDownloader;

import com.huawei.paa.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadFile extends DeviceBaseActivity implements OnClickListener, FileSelectedListener {
	public Spinner subunitSpinner = null;
	public TextView filePathView;
	public Button downloadButton;
	public Button selectPathButton;
	/**
	 * Last chosen path, also given to the chooser as its starting location; null until a file is
	 * selected.
	 */
	public String filePath;
	public int fileOffset = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_file);
		
		String strDevNum = prefs.getString("devNum", "");
		snText.setText(R.string.menu_download_file);
		device = DeviceInfo.findByKey(strDevNum);
		if(device == null)
		{
			MessageDialog.showMessage(this, R.string.device_no_exist);
			return;
		}
		else if(!device.connected)
		{
			MessageDialog.showMessage(this, R.string.error_device_disconnect);
			return;
		}
		
		byte[] downloadFrame = {(byte) 0x43};
		byte[] downloadingFrame = {(byte) 0x44};
		byte[] downloadDoneFrame = {(byte) 0x45};
		byte[] noSubUnitNo = {(byte) 0x00, (byte)0x00, (byte)0x00};
		
		MsgManager.addIFrameListener(downloadFrame, noSubUnitNo, responseQueue);
		MsgManager.addIFrameListener(downloadingFrame, noSubUnitNo, responseQueue);
		MsgManager.addIFrameListener(downloadDoneFrame, noSubUnitNo, responseQueue);
		
		subunitSpinner = (Spinner) this.findViewById(R.id.spinner_subunit_select);
		this.filePathView = (TextView) this.findViewById(R.id.edt_file_path);
		this.selectPathButton = (Button) this.findViewById(R.id.btn_select_path);
		this.downloadButton = (Button) this.findViewById(R.id.btn_download);
		
		selectPathButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		
		// Only device type 0x31 gets a subunit list; other types leave the spinner without an
		// adapter.
		if(device.info.devType == (byte)0x31)
		{
			int subUnitNum = device.subUnitCount;
			String[] nums = new String[subUnitNum];
			for(int i = 0; i < device.subUnitCount; i ++)
			{
				nums[i] = String.format("%d", i + 1);
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nums);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			subunitSpinner.setAdapter(adapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		String command = DataAccess.getCommandName("45");;
		// With no adapter the spinner reports position -1 (AdapterView.INVALID_POSITION), giving
		// subunit 0; otherwise position 0 maps to subunit 1.
		int subUnitNo = subunitSpinner.getSelectedItemPosition() + 1;
		
		if (v == selectPathButton)
		{
			// On API 30 and later the chooser opens directly only with all-files access; without
			// it the settings screen opens with request code 1 and onActivityResult opens the
			// chooser on return.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if(Environment.isExternalStorageManager()){						
					FileChooserDialog fileChooserDialog = new FileChooserDialog(DownloadFile.this, filePath, this);
					fileChooserDialog.show();
				}else{
					 Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
					 Uri uri = Uri.parse("package:"+getPackageName());
					 intent.setData(uri);
					 startActivityForResult(intent,1);
					
				}
			
			}else{
			// Below API 30 the chooser is opened from onRequestPermissionsResult once this request
			// is answered.
			String[] permissions={Manifest.permission.READ_EXTERNAL_STORAGE};
			requestPermissions(permissions,1);
			
		}
		}else if(v == downloadButton)
		{
			String fileName=filePathView.getText().toString().trim();
			
			if(fileName == null || "".equals(fileName))
			{
				MessageDialog.showMessage(DownloadFile.this, R.string.alert_brower_file_null);
				return;
			}
			
			// The download runs only when the command name looked up for 45 is DWNFILE; otherwise
			// only an error is logged.
			if("DWNFILE".equals(command))
			{
				fileOffset = 140;
				showWaiting(getString(R.string.alert_reading_file));
				boolean iRet = downloadFile(fileName, fileOffset, device.address, device.info.devType, command, handler, subUnitNo);
				DataAccess.logEntry(device.serialNumber, getString(R.string.menu_download_file), fileName, (iRet == true ? getString(R.string.success) : getString(R.string.fail)), "");
			}else
			{
				DataAccess.logError("[DownloadFile:onClick()]" + "文件加载未在选择的范围内");
			}
		}
	}

	// builds the start (0x43), data (0x44) and end (0x45) frames for the chosen subunit and sends them
	private boolean downloadFile(String fileName, int offset, byte address, byte deviceType, String command, Handler handler, int subUnitNo)
	{
		if("DWNFILE".equals(command))
		{
			List<String> frames = new ArrayList<String>();
			List<String> chunks = FileChunkReader.readChunks(fileName, offset);
			// When readChunks returns null, frames becomes null and is still passed to
			// FrameDownloader.downloadFile.
			if(chunks == null)
			{
				frames = null;
			}
			else
			{
				DataAccess.logError("RAE文件加载命令");
				String subUnitHex;
				// Two lowercase hex digits for the subunit, e.g. 10 gives 0a and 20 gives 14.
				if(subUnitNo < 16)
				{
					subUnitHex = "0" + Integer.toHexString(subUnitNo);
				}
				else
				{
					subUnitHex = Integer.toHexString(subUnitNo);
				}
				// The second byte of each frame counts the subunit byte plus the body: 02 here for
				// subunit and 04, and 01 in the end frame for the subunit alone.
				frames.add(new StringBuffer().append("43").append("02").append("00").append(subUnitHex).append("04").toString());
				for(int i = 0; i < chunks.size(); i++)
				{
					String chunk = chunks.get(i);
					// Data-frame length is chunk bytes plus one for the subunit byte, e.g. 200 hex
					// digits give 100 + 1 = 101, which toHexString writes as 65.
					String length = ByteUtil.padHex(Integer.toHexString(chunk.length() / 2 + 1), 2);
					frames.add(new StringBuffer().append("44").append(length).append("00").append(subUnitHex).append(chunk).toString());
				}
				frames.add(new StringBuffer().append("45").append("01").append("00").append(subUnitHex).toString());
			}
			// The waiting dialog from onClick closes before the frames and handler go to
			// FrameDownloader, with the protocol fixed at 2.0.
			hideWaitingDialog();
			return FrameDownloader.downloadFile(this, frames, offset, address, "2.0", deviceType, command, handler);
		}
		DataAccess.logError("RAE文件加载无法匹配");
		hideWaitingDialog();
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		 // Request code 1 opens the chooser whatever grantResults holds.
		 switch (requestCode) {
         case 1:
                 FileChooserDialog fileChooserDialog = new FileChooserDialog(DownloadFile.this, filePath, this);
                 fileChooserDialog.show();
             break;
     }
	}

	@Override
	public void onFileSelected(String file) {
		DataAccess.logError("[DownloadFile:OnOkClick()]" + "filePath = " + file);
		filePath = file;
		filePathView.setText(filePath);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the settings screen with request code 1 opens the chooser on API 30 and
		// later whether or not access was granted.
		if (requestCode == 1) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if (Environment.isExternalStorageManager()){						
					FileChooserDialog fileChooserDialog = new FileChooserDialog(DownloadFile.this, filePath, this);
					fileChooserDialog.show();
				}else{
					FileChooserDialog fileChooserDialog = new FileChooserDialog(DownloadFile.this, filePath, this);
					fileChooserDialog.show();
				}
			
			}
		}
	}
}
