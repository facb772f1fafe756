/*
 * Reads an electronic label from the connected device frame by frame and shows its decoded text.
 * onCreate checks that the device exists and is connected, registers reply listeners that feed
 * responseQueue and fills the load-mode spinner. The read button then calls readElabel with
 * sequence number 0. readElabel sends one request, waits for one reply and appends its payload hex
 * to the static buffer. Once the buffered byte count equals the length in the label header, it
 * checks the CRC and displays the text; otherwise it calls itself for the next number. The three
 * static fields carry the partial label between those calls and are reset on every path that ends
 * the read.
 */
package com.huawei.paa.ui.layer7;

import android.graphics.Color;
import android.os.Bundle;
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
import app.receive.Communication;
import app.receive.MsgManager;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;

import com.huawei.paa.R;

import java.util.concurrent.TimeUnit;

public class AntennaElabel extends DeviceBaseActivity implements OnClickListener {
	public Spinner loadModeSpinner;
	public Button readButton;
	public TextView readResultView;
	public TextView contentView;
	/**
	 * Hex text of all payload bytes received so far in one read; its first 4 hex digits are the
	 * CRC and the next 4 the length field.
	 */
	public static String elabelBuffer="";
	public static String elabelCrc="";
	/**
	 * Label length in bytes as stated in the header, not counting the 2-byte CRC and 2-byte length
	 * field; 0 between reads.
	 */
	public static int elabelLength;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.antenna_elabel);
		
		String strDevNum = prefs.getString("devNum", "");
		snText.setText(R.string.menu_load_antenna_elabel);
		device = DeviceInfo.findByKey(strDevNum);
		// Without a known, connected device onCreate returns before any listener or view is set
		// up, so the read button gets no click handler.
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
		
		byte[] labFrame = {(byte) 0x90};
		byte[] paramFrame = {(byte) 0xFF};
		// Replies to the device-label (HW 11) and antenna-label (HW 0E) reads, 2.0 and 1.1.
		byte[] deviceLabel = {'H', 'W', 0x11};
		byte[] antennaLabel = {'H', 'W', 0x0E};
		
		// All four pairs of the two frame types and two label kinds are registered, so either
		// reply lands in the responseQueue that readElabel polls.
		MsgManager.addIFrameListener(labFrame, deviceLabel, responseQueue);
		MsgManager.addIFrameListener(labFrame, antennaLabel, responseQueue);
		MsgManager.addIFrameListener(paramFrame, deviceLabel, responseQueue);
		MsgManager.addIFrameListener(paramFrame, antennaLabel, responseQueue);
		
		DeviceInfo tempDev = DeviceInfo.findByKey(prefs.getString("devNum", ""));
		
		this.readButton = (Button) this.findViewById(R.id.btn_execution_read);
		loadModeSpinner = (Spinner) this.findViewById(R.id.spinner_load_mode);
		this.readResultView=(TextView) this.findViewById(R.id.txt_elabel_read);
		this.contentView=(TextView) this.findViewById(R.id.txt_elabel_content);
		
		this.readButton.setOnClickListener(this);
		
		String[] strings = new String[2];
		String[] string1 = new String[1];
		string1[0] = getString(R.string.load_mode_device);
		strings[0] = getString(R.string.load_mode_device);
		strings[1] = getString(R.string.load_mode_antenna);
		
		// device types 0x02 and 0x40 only offer the device load mode
		ArrayAdapter<String> adapter = null;
		if(tempDev.info.devType == (byte) 0x02) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, string1);
		} else if(tempDev.info.devType == (byte) 0x40) {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, string1);
		} else {
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strings);
		}
					
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		loadModeSpinner.setAdapter(adapter);

	}

	/**
	 * Returns true only when a complete label passed both the length and the CRC check; Java
	 * monitors are reentrant, so the recursive call for the next frame does not block on this
	 * synchronized method.
	 */
	public final synchronized boolean readElabel(DeviceBaseActivity activity, byte address, String protocol, String mode, byte subUnitNo)
	{
		boolean result = false;
		try
		{
			// Drops replies left from earlier requests so the poll below sees only the answer to
			// this frame.
			activity.responseQueue.clear();
			byte[] sendCommand = FrameDownloader.buildFrameLabel(address, protocol, mode,subUnitNo);
			boolean sendResult = Communication.sendCmd(sendCommand);
			if (!sendResult)
			{
				elabelBuffer="";
	    		elabelCrc="";
	    		elabelLength=0;
				return result;
			}
				// Waits at most 5 s; a timeout aborts the whole read and clears the partial label.
				byte[] frame = activity.responseQueue.poll(5000, TimeUnit.MILLISECONDS);
				if (frame == null)
				{
					DataAccess.logError("[AntennaElabel:readElabel()]" + activity.getString(R.string.error_read_elabel_no_response));
					MessageDialog.showMessage(activity, R.string.error_read_elabel_no_response);
					FrameDownloader.frameCounter=0;
					elabelBuffer="";
		    		elabelCrc="";
		    		elabelLength=0;
					return result;
				}
				
				if(!ByteUtil.isResponseOk(frame))
				{
					String err = ErrorCodes.describeFrameErrorForVersion(frame, mode, protocol, activity);
					MessageDialog.showMessage(activity, activity.getString(R.string.error_read_elabel_fail) + err);
					DataAccess.logError("[AntennaElabel:getElabelInfo()]: " + activity.getString(R.string.error_read_elabel_fail) + err);
					FrameDownloader.frameCounter=0;
					elabelBuffer="";
		    		elabelCrc="";
		    		elabelLength=0;
					return result;
				}else
				{
					String strFrame = "";
					// Works on the reply as continuous hex text, so every offset below is twice
					// the byte offset.
					strFrame = ByteUtil.toHexString(frame).replaceAll(" ", "").trim().toString();								
					// For protocol 1.1 the sequence byte is byte 11 and the payload starts at byte
					// 12; for other versions both sit one byte earlier, and the last 3 bytes of
					// every reply are left out of the payload.
					if(protocol.equals("1.1")){
				    	elabelBuffer+=strFrame.substring(24,strFrame.length()-6).trim();
				    	if(strFrame.substring(22,24).trim().equals("00")){
				    		
				    		elabelCrc=elabelBuffer.substring(0,4).trim();
				    		// The length field is hex digits 4..7 of the buffer, i.e. label bytes
				    		// 2 and 3, run through swapHexBytes and parsed base 16.
				    		elabelLength=Integer.valueOf(ByteUtil.swapHexBytes(elabelBuffer.substring(4,8).trim().getBytes()),16);
				    		DataAccess.logInfo("[AntennaElabel:readElabel()]fileCrc : "+elabelCrc+"\t"+"fileLen : "+elabelLength);
				    	}
					}else{
						elabelBuffer+=strFrame.substring(22,strFrame.length()-6).trim();
				    	if(strFrame.substring(20,22).trim().equals("00")){
				    		elabelCrc=elabelBuffer.substring(0,4).trim();
				    		elabelLength=Integer.valueOf(ByteUtil.swapHexBytes(elabelBuffer.substring(4,8).trim().getBytes()),16);
				    		DataAccess.logInfo("[AntennaElabel:readElabel()]fileCrc : "+elabelCrc+"\t"+"fileLen : "+elabelLength);
				    	}
					}
					
					
							// The CRC is recomputed over everything after the stored CRC, length
							// field included, then complemented.
							byte[] b=ByteUtil.hexToBytes(elabelBuffer.substring(4).trim().toString());
							int crc = ByteUtil.crc16(b, 0, b.length);
						    crc = crc ^ 0xFFFF;
							String verifyfileCrc = Integer.toHexString(crc).toUpperCase();
							// Left-pads to four hex digits, e.g. 0x1A2 becomes 01A2, so the
							// swapped text can match the stored 4-digit CRC.
							if(verifyfileCrc.length()<4){
								String verifyfileCrcZero="";
								for(int i=0;i<4-verifyfileCrc.length();i++){
									verifyfileCrcZero+="0";
								}
								verifyfileCrc=verifyfileCrcZero+verifyfileCrc;
							}
							String verifyfileCrcRev=ByteUtil.swapHexBytes(verifyfileCrc.getBytes());
				    		
				    		// Buffered bytes minus the 4 header bytes; e.g. 40 hex digits give 20
				    		// - 4 = 16, which must equal elabelLength before the CRC is compared.
				    		int verifyfileLen=elabelBuffer.length()/2-4;
				    		DataAccess.logInfo("[AntennaElabel:readElabel()]verifyCrc : "+verifyfileCrcRev+"\t"+"verifyLen : "+verifyfileLen);
				    	
				    		if(elabelLength==verifyfileLen){
				    			if(elabelCrc.equals(verifyfileCrcRev)){
				    				result=true;
				    				// Strips the 8 header digits so only the label body is
				    				// converted to text and shown.
				    				elabelBuffer=elabelBuffer.substring(8, elabelBuffer.length()).trim();
				    				String temp2=ByteUtil.hexToText(elabelBuffer);
				    				readResultView.setText(temp2);
				    				this.readResultView.setBackgroundColor(Color.WHITE);
				    				this.contentView.setBackgroundColor(Color.WHITE);
				    				MessageDialog.showMessage(this, R.string.read_elabel_success);
				    				FrameDownloader.frameCounter=0;
				    				elabelBuffer="";
				    	    		elabelCrc="";
				    	    		elabelLength=0;
				    			}else{
				    				MessageDialog.showMessage(this, R.string.read_elabel_crc_error);
				    				FrameDownloader.frameCounter=0;
				    				elabelBuffer="";
				    	    		elabelCrc="";
				    	    		elabelLength=0;
					    		}
				    		}else{
				    			// label not complete yet, request the next frame
				    			result = readElabel(activity,address,protocol,mode,(byte)(subUnitNo + 1));
				    		}
				}		
				
		}catch (Exception e)
		{
			// Any exception, such as a substring on a reply too short for the offsets above, ends
			// the read with false and a cleared buffer.
			e.printStackTrace();
			DataAccess.logError("[AntennaElabel:readElabel()]Exception : "+e.toString());
			FrameDownloader.frameCounter=0;
			elabelBuffer="";
			elabelCrc="";
			elabelLength=0;
			return false;
		}
		return result;
	}
	
	

	@Override
	public void onClick(View v) {
		if(v == this.readButton)
		{
			readResultView.setText("");
			showWaitingById(R.string.elabel_reading);
			// Spinner position 0 selects the command for 11, any other position the one for 0E,
			// matching the listeners registered in onCreate.
			String mode = loadModeSpinner.getSelectedItemPosition() == 0 ? DataAccess.getCommandName("11") : DataAccess.getCommandName("0E");
			
			boolean result = readElabel(AntennaElabel.this,device.address,device.info.protocolVersion,mode,(byte)0x00);
			
			DataAccess.logEntry(device.serialNumber, getString(R.string.action_read_elabel_info), result?getString(R.string.success):getString(R.string.fail), "", "");
			hideWaitingDialog();
		}
	}

}
