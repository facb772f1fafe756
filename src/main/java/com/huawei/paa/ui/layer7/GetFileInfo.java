/*
 * Queries a subunit of the connected device for how many files it holds, then for each file's
 * type, size and name. onCreate registers reply listeners for frame types 0x46 and 0x47, binds the
 * views and checks the device. For device type 0x31 with subunits it lists 1..subUnitCount in the
 * spinner. Each spinner selection calls getFileNum, which stores the reported count in fileCount.
 * The query button then calls getFileInfo, which requests files 1..fileCount one at a time and
 * shows the collected text. Both methods are synchronized on the activity and share responseQueue,
 * so the two never run at once.
 */
package com.huawei.paa.ui.layer7;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;
import app.receive.Communication;
import app.receive.MsgManager;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;

import com.huawei.paa.R;

import java.util.concurrent.TimeUnit;

public class GetFileInfo extends DeviceBaseActivity implements OnItemSelectedListener, OnClickListener {
	public TextView infoView;
	public Spinner subunitSpinner;
	public Button queryButton;
	/**
	 * Count from the last valid getFileNum reply; a timeout or send failure keeps the previous
	 * value, and it stays 0 when no subunit was ever selected.
	 */
	public int fileCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_file_info);
		snText.setText(R.string.menu_get_files_information);
		byte[] directoryFrame = {(byte) 0x46};
		byte[] fileInfoFrame = {(byte) 0x47};
		byte[] noSubUnitNo = {(byte) 0x00, (byte)0x00, (byte)0x00};
		
		// Listeners are registered before the device check, so they exist even when onCreate
		// returns early.
		MsgManager.addIFrameListener(directoryFrame, noSubUnitNo, responseQueue);
		MsgManager.addIFrameListener(fileInfoFrame, noSubUnitNo, responseQueue);
		
		this.infoView = (TextView) this.findViewById(R.id.txt_file_info);
		this.subunitSpinner = (Spinner) this.findViewById(R.id.spinner_subunit_select);
		this.subunitSpinner.setOnItemSelectedListener(this);
		this.queryButton = (Button) this.findViewById(R.id.btn_query_file_info);
		this.queryButton.setOnClickListener(this);
		
		device = DeviceInfo.findByKey(prefs.getString("devNum", ""));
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
		
		// Without an adapter no selection event fires, so getFileNum never runs and fileCount
		// stays 0.
		if(device.info.devType == (byte)0x31)
		{
			int subUnitNum = device.subUnitCount;
			if(subUnitNum == 0)
			{
				return;
			}
			String[] nums = new String[subUnitNum];
			for(int i = 0; i < device.subUnitCount; i++)
			{
				nums[i] = String.format("%d", i + 1);
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nums);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			this.subunitSpinner.setAdapter(adapter);
		}
	}

	@SuppressLint("ResourceAsColor")
	public final synchronized void getFileInfo()
	{
		String fileInfoText = "";
		try
		{
			
			responseQueue.clear();
			for(int i=1; i < fileCount + 1; i++)
			{
				// Subunit is spinner position + 1 and the file index is cast to a byte, so indices
				// run from 1 up to at most 255.
				boolean sendResult = Communication.sendCmd(FrameDownloader.buildFrameData(device.address, (byte)(subunitSpinner.getSelectedItemPosition() + 1), (byte) i));			
				if (!sendResult)
				{
					// A failed send ends the loop without updating infoView, discarding the text
					// built so far.
					return;
				}
		
				byte[] frame = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
				if (frame == null)
				{
					DataAccess.logError("[GetFileInfo:getFileInfo()]" + getString(R.string.action_inquire) + getString(R.string.label_file) + i + getString(R.string.error_on_resp));
					fileInfoText += getString(R.string.action_inquire) + getString(R.string.label_file) + i + getString(R.string.error_on_resp) + "\n";
					// A timeout or error reply adds one line for that file and moves on to the
					// next index.
					continue;
				}
				
				if(!ByteUtil.isValidResponse(frame, device.info.devType))
				{
					String err = ErrorCodes.describeFrameError(frame, device.info.devType);
					fileInfoText += getString(R.string.action_inquire) + getString(R.string.label_file) + i + err + "\n";
					DataAccess.logError("[GetFileInfo:getFileInfo()]" + getString(R.string.action_inquire) + getString(R.string.label_file) + i + err + "\n");
					continue;
				}
				
				// file size is little-endian in bytes 9..12
				long fileSize = ((frame[12] & 0xFF) << 24) | ((frame[11] & 0xFF) << 16) | ((frame[10] & 0xFF) << 8) | (frame[9] & 0xFF);
				
				fileInfoText += getString(R.string.action_inquire) + getString(R.string.label_file) + i + "";
				
				// Byte 8 holds the file type; values other than 0x04 and 0x05 add no type text and
				// no newline, so the size line follows on the same line.
				if(frame[8] == 0x04)
				{
					fileInfoText += getString(R.string.label_weighting_factor_file) + "\n";
				}
				else if(frame[8] == 0x05)
				{
					fileInfoText += getString(R.string.label_pattern_file) + "\n";
				}
				
				fileInfoText += getString(R.string.label_file_size) + ": " + fileSize + getString(R.string.label_size_unit) + "\n";
				// Byte 13 gives the name length, and that many ASCII bytes from byte 14 form the
				// name.
				fileInfoText += getString(R.string.label_file_name_len) + ": " + (frame[13] & 0xFF) + getString(R.string.label_size_unit) + "\n";
				fileInfoText += getString(R.string.label_file_name) + ": " + ByteUtil.readAscii(frame, 14, frame[13] & 0xFF) + "\n\n";
			}
			
			if(fileInfoText != ""){
				this.infoView.setBackgroundColor(Color.WHITE);
			}
			this.infoView.setText(fileInfoText + "\n\n\n");
		} catch (Exception e)
		{
			e.printStackTrace();
			DataAccess.logError("[GetFileInfo:getFileInfo()]" + "Exception : " + e.toString());
		}
	}
	
	/**
	 * Sends the parameter request for the selected subunit and waits up to 5 s; only a valid reply
	 * changes fileCount.
	 */
	public final synchronized void getFileNum()
	{
		try
		{
			responseQueue.clear();
			int subunitNo = subunitSpinner.getSelectedItemPosition() + 1;
			boolean sendResult = Communication.sendCmd(FrameDownloader.buildFrameParam(device.address, (byte)(subunitNo)));
			if (!sendResult)
			{
				return;
			}
			byte[] frame = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);
			if (frame == null)
			{
				DataAccess.logError("[GetFileInfo:getFileNum()]" + getString(R.string.label_inquire_subunit) + subunitNo + getString(R.string.label_file_number_no_response));
				return;
			}
			
			String errText = "";

			if(!ByteUtil.isValidResponse(frame, device.info.devType))
			{
				errText = ErrorCodes.describeFrameError(frame, device.info.devType);
				errText = getString(R.string.label_inquire_subunit) + subunitNo + getString(R.string.label_file_number_fail) + errText;
			}else
			{
				// Byte 8 of the reply is the count, 0..255.
				fileCount = frame[8] & 0xFF;
				errText = getString(R.string.label_inquire_subunit) + subunitNo + getString(R.string.label_file_number_success) + fileCount;
			}
			
			// Both outcomes are written with logError; nothing is shown on screen.
			DataAccess.logError("[GetFileInfo:getFileNum()]" + errText);
		} catch (Exception e)
		{
			DataAccess.logError("[GetFileInfo:getFileNum()]" + "Exception : " + e.toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == this.queryButton)
		{
			// A zero count, including before any subunit reply, shows a message instead of sending
			// requests.
			if(fileCount == 0)
			{
				MessageDialog.showMessage(this, R.string.label_file_number_empty);
				return;
			}
			else
			{
				showWaitingById(R.string.alert_query_file_info);
				getFileInfo();
				hideWaitingDialog();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		getFileNum();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
