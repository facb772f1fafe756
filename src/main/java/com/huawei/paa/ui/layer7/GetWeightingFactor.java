/*
 * Queries a connected device for a subunit's weighting-factor metadata and then for its per-port
 * amplitude and phase weights, and shows the results. onCreate registers responseQueue for the
 * device's I-frames and fills the subunit spinner. Choosing a subunit runs inquireWeightingInfo,
 * which sends ten option-code queries in a fixed order and passes each good reply to onResponse;
 * onResponse fills the text views and the tilt, beam-width and band spinners. When errorText stays
 * empty, inquireWeightingFactor then sends the chosen spinner values and decodes the reply. Both
 * inquiry methods clear responseQueue, send one command and poll the queue for up to five seconds.
 */
package com.huawei.paa.ui.layer7;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class GetWeightingFactor extends DeviceBaseActivity implements
		android.view.View.OnClickListener 
    {
		public TextView weightingFactorsInfoText;
		public TextView weightingFactorsVersionText;
		public TextView rfPortNumText;
		public TextView antennaAdvancedParamsText;
		public TextView weightingFactorInfoText;
		public Button queryButton;
		public Spinner subunitSpinner;
		public Spinner tiltSpinner;
		public Spinner beamWidthSpinner;
		public Spinner freqBandSpinner;
		/**
		 * Counts from the 0x03, 0x05 and 0x07 replies; they stay zero until those replies arrive
		 * and they size the value arrays built for the 0x04, 0x06 and 0x08 replies.
		 */
		public int tiltCount = 0;
		public int beamWidthCount = 0;
		public int freqBandCount = 0;
		public LinearLayout weightInfoLayout;
		/**
		 * Empty means the last inquireWeightingInfo run recorded no failure; the subunit listener
		 * checks it before asking for weighting factors.
		 */
		public String errorText="";
	
		@Override
		public void onCreate(Bundle savedInstanceState) 
		    {
			super.onCreate(savedInstanceState);
			
			this.setContentView(R.layout.get_weighting_factor);
			snText.setText(R.string.menu_get_weighting_factor);
	
			// The device is looked up by the "devNum" preference, with an empty key when that
			// preference is absent.
			device = DeviceInfo.findByKey(prefs.getString("devNum", ""));
			int errorMsgId = R.string.device_no_exist;
			
			if (device == null) 
			    {
				MessageDialog.showMessage(this, errorMsgId);
				// Returning here leaves every view field null and registers no listeners, so
				// nothing on the screen can start an inquiry.
				return;
			    }
			else 
			    {
				if (device.connected) 
				    {
					// Hands responseQueue to MsgManager for I-frames with this control field and
					// these channels; both inquiry methods poll that queue for their replies.
					byte[] controlField = { (byte) 115 };
					byte[] channels = { 0, 0, 0 };
					MsgManager.addIFrameListener(controlField, channels,
							responseQueue);				
				    } 
				else 
				    {
					// 连接错误提示
					errorMsgId = R.string.error_device_disconnect;
					MessageDialog.showMessage(this, errorMsgId);
					return;
				    }
			    }
			weightInfoLayout=(LinearLayout)findViewById(R.id.layout_weight_info);
			weightingFactorsInfoText = (TextView) findViewById(R.id.txt_weighting_factors_info);
			weightingFactorsVersionText = (TextView) findViewById(R.id.txt_weighting_factors_version);
			rfPortNumText = (TextView) findViewById(R.id.txt_rf_port_num);
			antennaAdvancedParamsText = (TextView) findViewById(R.id.txt_antenna_advanced_parameters);
			weightingFactorInfoText = (TextView) findViewById(R.id.weighting_factor_info);
			queryButton = (Button) findViewById(R.id.btn_query);
			queryButton.setOnClickListener(this);
			
			subunitSpinner = (Spinner) findViewById(R.id.spn_subunit_select);
			tiltSpinner = (Spinner) findViewById(R.id.spn_tilt_select);			
			beamWidthSpinner = (Spinner) findViewById(R.id.spn_beam_width_select);
			freqBandSpinner = (Spinner) findViewById(R.id.spn_freq_band_select);
			// 注册监听事件
			subunitSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(subunitSpinner));
			tiltSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(tiltSpinner));
			beamWidthSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(beamWidthSpinner));
			freqBandSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(freqBandSpinner));
			
		    weightingFactorsInfoText.setFocusable(true); 
		    weightingFactorsInfoText.setFocusableInTouchMode(true);
		    weightingFactorsInfoText.requestFocus();
			
			// Subunit labels are 1-based, so a subUnitCount of 3 gives "1", "2", "3". A count of
			// zero gives an empty spinner.
			String[] subUnitNoArray = new String[device.subUnitCount];
			for (int i = 0; i < device.subUnitCount; i++) 
			    {
				subUnitNoArray[i] = String.format("%d", i + 1);
			    }

			ArrayAdapter<String> spinnerSubUnitAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, subUnitNoArray);
			spinnerSubUnitAdapter
					.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

			subunitSpinner.setAdapter(spinnerSubUnitAdapter);
	    }
	
		/**
		 * Decodes one good reply to an inquireWeightingInfo query, dispatching on the option code
		 * that was sent; payload fields start at offset 8 of the frame.
		 */
		public final void onResponse(byte[] frame, byte optionCode) 
		{
			String str = "";
			ArrayAdapter<String> spinnerAdapter;
			switch(optionCode)
			{
				case (byte)0x01:
					// Reads 24 bytes of ASCII text starting at offset 8.
					str = ByteUtil.readAscii(frame, 8, 24);
					weightingFactorsInfoText.setText(str);
					break;
				case (byte)0x02:
					str = ByteUtil.readAscii(frame, 8, 24);
					weightingFactorsVersionText.setText(str);
					break;
				case (byte)0x03:
					// The count byte is masked to an unsigned value from 0 to 255.
					tiltCount = (int)frame[8]&0xFF;
					
					break;
				case (byte)0x04:
					// Relies on tiltCount from the 0x03 reply, which inquireWeightingInfo sends
					// just before this one; if that reply failed, the count is zero or stale.
					String[] tiltSpinnerArray = new String[tiltCount];
					for(int i=0; i<2*tiltCount; i+=2)
					{
				     	// Each entry is two bytes with the low byte first; the high byte is not
				     	// masked, so the value is a signed 16-bit number. For example, bytes 0x10,
				     	// 0xFF give 16 | (-1 << 8) = -240.
				     	int low = (int)frame[8+i] & 0xFF;
				    	int high  = (int)frame[9+i];
				    	int tiltValue = low | (high << 8);
				    	tiltSpinnerArray[i/2] = Integer.toString(tiltValue);
					}
					
					spinnerAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, tiltSpinnerArray);
					spinnerAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					tiltSpinner.setAdapter(spinnerAdapter);
				
					
					break;
				case (byte)0x05:
					beamWidthCount = (int)frame[8]&0xFF;
					
					break;
				case (byte)0x06:
					String[] beamWidthSpinnerArray = new String[beamWidthCount];
					for(int i=0; i<2*beamWidthCount; i+=2)
					{
				     	int low = (int)frame[8+i] & 0xFF;
				    	int high  = (int)frame[9+i];
				    	int beamWidthValue = low | (high << 8);
				    	beamWidthSpinnerArray[i/2] = Integer.toString(beamWidthValue);
					}
					
					spinnerAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, beamWidthSpinnerArray);
					spinnerAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					beamWidthSpinner.setAdapter(spinnerAdapter);
					
					break;
				case (byte)0x07:
					freqBandCount = (int)frame[8]&0xFF;
					
					break;
				case (byte)0x08:
					
					String[] freqBandSpinnerArray = new String[freqBandCount];
					// Each band takes four bytes: two unsigned little-endian 16-bit values. For
					// example, bytes 0x40 0x06 0xE8 0x06 become "1600--1768", which
					// inquireWeightingFactor later splits on "--".
					for(int i=0; i<4*freqBandCount; i+=4)
					{
						int freqBandValue_low = ((int)frame[8+i] & 0xFF)|
							(((int)frame[9+i]  & 0xFF) << 8);
				    	int freqBandValue_high  = ((int)frame[10+i] & 0xFF)|
				    		(((int)frame[11+i] & 0xFF) << 8);
				    	
				    	String freqBandValueStr = String.valueOf(freqBandValue_low)+"--"+String.valueOf(freqBandValue_high);
				    	freqBandSpinnerArray[i/4] = freqBandValueStr;
					}
					
					spinnerAdapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, freqBandSpinnerArray);
					spinnerAdapter
							.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					freqBandSpinner.setAdapter(spinnerAdapter);
				
					
					break;
				case (byte)0x09:
					// The port count is kept only as view text; inquireWeightingFactor parses it
					// back to know how many port entries to decode.
					int rfPortNumValue = (int)frame[8]&0xFF;
					rfPortNumText.setText(String.valueOf(rfPortNumValue));
					break;
				case (byte)0x0A:
					// Signed 16-bit value with the low byte first, shown in millimetres.
					int low = (int)frame[8]&0xFF;
					int high = (int)frame[9]<<8;
					int antennaAdvancedParamsValue = (int)(low | high);
					antennaAdvancedParamsText.setText(String.valueOf(antennaAdvancedParamsValue)+"(mm)");
					break;
				default:
					break;
			}
		}
		
		/**
		 * 响应Spinner选项变化的事件
		 * 
		 */
		public class SpinnerItemSelectedListener implements
				AdapterView.OnItemSelectedListener 
		{
			public Spinner spinner = null;

			public SpinnerItemSelectedListener(Spinner spn) 
			{
				this.spinner = spn;
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// Only the subunit spinner starts an inquiry; the other three spinners only record
				// the choice that inquireWeightingFactor reads later.
				if (spinner.equals(subunitSpinner)) 
				    {
					showWaitingById(R.string.alert_inquiring);
					inquireWeightingInfo();
					// Weighting factors are requested only when every metadata query succeeded and
					// the device has at least one subunit.
					if (errorText.equals("") && device.subUnitCount > 0) 
					    {
						inquireWeightingFactor();
					    }// end if
					hideWaitingDialog();
				    }
			}// end onItemSelected()
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		}
		
		/** 查询权值系数 */
		public final synchronized void inquireWeightingFactor() 
		{
			// Reads the four spinner choices. A null or empty tilt, beam width or band shows a
			// message and returns before anything is sent.
			int selectedPosition = subunitSpinner
					.getSelectedItemPosition();
			int subunitNo = 0;
			String elementaryTilt = "";
			String broadcastBeamWidth = "";
			String freqBandStr = "";
			try 
			{
				//子单元序号，值从1开始
				subunitNo = selectedPosition + 1;
				elementaryTilt = (String) tiltSpinner
						.getSelectedItem();
				if(elementaryTilt==null || elementaryTilt.equals(""))
				{
					MessageDialog.showMessage(this, R.string.alter_electrical_tilt_can_not_be_null);
					return;
				}
				broadcastBeamWidth = (String) beamWidthSpinner
						.getSelectedItem();
				if(broadcastBeamWidth==null || broadcastBeamWidth.equals(""))
				{
					MessageDialog.showMessage(this, R.string.alter_broadcast_beam_width_can_not_be_null);
					return;
				}
				freqBandStr = (String) freqBandSpinner
						.getSelectedItem(); //"FreqBandLow"+"--"+"FreqBandHigh"
				if(freqBandStr==null || freqBandStr.equals(""))
				{
					MessageDialog.showMessage(this, R.string.alter_freq_band_can_not_be_null);
					return;
				}
				
				// The band text is the "low--high" string built for option 0x08. Integer.valueOf
				// throws NumberFormatException on text that is not a number, and the catch below
				// reports it.
				String[] freqBandStrArray = freqBandStr.split("--"); //"FreqBandLow","FreqBandHigh"
				
				byte[] elementaryTiltArray = ByteUtil.intToBytes(Integer.valueOf(elementaryTilt).intValue(),2);
				byte[] broadcastBeamWidthArray = ByteUtil.intToBytes(Integer.valueOf(broadcastBeamWidth).intValue(),2);
				byte[] freqBandLowArray = ByteUtil.intToBytes(Integer.valueOf(freqBandStrArray[0]).intValue(),2);
				byte[] freqBandHighArray = ByteUtil.intToBytes(Integer.valueOf(freqBandStrArray[1]).intValue(),2);
				
				// Drops stale frames so that the poll below takes the reply to this command.
				responseQueue.clear();
				if(!Communication.sendCmd(FrameDownloader.buildFrameChunks(device.address, (byte)subunitNo, 
						elementaryTiltArray, broadcastBeamWidthArray, freqBandLowArray, freqBandHighArray))) 
				    {
					// A failed send returns without any message or log entry.
					return;
				    } 
				// 等待响应
			
				byte[] frame = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
				if (frame == null) 
				    {
					DataAccess.logError("[GetWeightingFactor:getWeightingFactor()]查询权值系数无响应");
					MessageDialog.showMessage(GetWeightingFactor.this, R.string.error_inquire_weighting_factor_no_resp);
				    } 
				else 
				    {
	
					// 2-2 检查响应帧
					boolean responseOk = ByteUtil.isResponseOk(frame, device.info.protocolVersion);
					// A bad response is shown and logged with the decoded frame error and is
					// recorded as a failed operation for this device.
					if (!responseOk) 
					    {
						MessageDialog.showMessage(GetWeightingFactor.this, getString(R.string.error_inquire_weighting_factor_fail) +
								ErrorCodes.describeFrameError(frame, device.info.devType));
						
						DataAccess.logError("[GetWeightingFactor]getWeightingFactor Failed! ErrorInfo="
								+ ErrorCodes.describeFrameError(frame, device.info.devType));
						DataAccess.logEntry(
								device.serialNumber,
								getString(R.string.menu_get_weighting_factor),
								"",
								GetWeightingFactor.this
										.getString(R.string.fail), "");
						
					    } 
					else 
					    {
		
						// 2-3 显示数据
						String info = getString(R.string.label_amplitude_phase_unit_info)+"\n";
						// Each port takes three bytes: an unsigned amplitude byte, then a signed
						// 16-bit phase with the low byte first. With 2 ports, bytes 8 to 13 are
						// read, and (i+3)/3 labels them 1 and 2. The port count comes from the
						// text of rfPortNumText, and text that is not a number throws an exception
						// that the catch below reports.
						for (int i = 0; i < Integer.valueOf(rfPortNumText.getText().toString())*3; i += 3) 
						{
							int amplitudeValue = (int)frame[8+i] & 0xFF;
							int phaseValue_low = (int)frame[9+i] & 0xFF;
							int phaseValue_high = (int)frame[10+i] << 8;
							int phaseValue = (int)(phaseValue_low | phaseValue_high);
							
							info += getString(R.string.label_port) + (i+3)/3 +":"+"\t" + 
									getString(R.string.label_amplitude) + "="+ 
									String.format("%3d",amplitudeValue)+"\t" +
									getString(R.string.label_phase)+ "="+
									phaseValue+"\n";
						}
							
						weightingFactorInfoText.setText(info);
						weightInfoLayout.setBackgroundColor(Color.WHITE);
						DataAccess.logEntry(
								device.serialNumber,
								getString(R.string.menu_get_weighting_factor),
								"",
								GetWeightingFactor.this
										.getString(R.string.success), "");
					    }
				    }
	
			    } 
			catch (Exception ex) 
			    {
			    // Any exception, including parse errors and an interrupted poll, is logged and
			    // shown in a dialog with its message.
			    DataAccess.logError("[GetWeightingFactor:getWeightingFactor()]Exception : "
					+ ex.toString());
		
				MessageDialog.showMessage(this, "getWeightingFactor()]Exception : "
						+ ex.getMessage());
			    }	
		    }
		
		/**
		 * 根据操作码获取相应的字段名称
		 * 
		 * @param fieldCode
		 *            操作码
		 * @return 字段名称字符串
		 */
		public final String getFieldName(int fieldCode) 
		{
			// Maps an option code to a readable field label for error messages; any unlisted code
			// gets the unknown-field label.
			int fieldId = 0;
			switch (fieldCode) 
			{
				case 0x01:
					fieldId = R.string.field_name_weighting_factors_info;
					break;
				case 0x02:
					fieldId = R.string.field_name_weighting_factors_version;
					break;
				case 0x03:
					fieldId = R.string.field_name_electrical_tilt_num;
					break;
				case 0x04:
					fieldId = R.string.field_name_electrical_tilt_value;
					break;
				case 0x05:
					fieldId = R.string.field_name_broadcast_beam_width_num;
					break;
				case 0x06:
					fieldId = R.string.field_name_broadcast_beam_width_value;
					break;
				case 0x07:
					fieldId = R.string.field_name_frequency_band_num;
					break;
				case 0x08:
					fieldId = R.string.field_name_frequency_band_value;
					break;
				case 0x09:
					fieldId = R.string.field_name_rf_port_num;
					break;
				case 0x0A:
					fieldId = R.string.field_name_antenna_advanced_parameters;
					break;
				default:
					fieldId = R.string.field_name_unknown;
					break;
			}
			return getString(fieldId);
		}
		
		
			
		public final synchronized void inquireWeightingInfo() 
			
		{
			int selectedPosition = subunitSpinner
					.getSelectedItemPosition();
			int subunitNo = 0;
			//子单元序号，值从1开始
			subunitNo = selectedPosition + 1;
			// getSelectedItemPosition returns -1 when nothing is selected, so a subunit number of
			// 0 means there is no subunit to query.
			if(subunitNo == 0)
			{
				MessageDialog.showMessage(this, R.string.alter_subunit_nonexistent);
				return;
			}
			try 
			{
				// Cleared at the start so that errors from an earlier run do not block the
				// weighting-factor query.
				errorText = "";
				// The codes are sent in ascending order on purpose: 0x04, 0x06 and 0x08 size their
				// arrays from the counts returned by 0x03, 0x05 and 0x07 earlier in the same pass.
				byte[] optionCodes = new byte[10];
				optionCodes[0] = 0x01;
				optionCodes[1] = 0x02;
				optionCodes[2] = 0x03;
				optionCodes[3] = 0x04;
				optionCodes[4] = 0x05;
				optionCodes[5] = 0x06;
				optionCodes[6] = 0x07;
				optionCodes[7] = 0x08;
				optionCodes[8] = 0x09;
				optionCodes[9] = 0x0A;
				// Stale frames are dropped before each command, so each poll below takes the
				// reply to the command just sent.
				for (int i=0; i<optionCodes.length; i++) 
				    {
						responseQueue.clear();

						if(!Communication.sendCmd(FrameDownloader.buildFrameOptionPair(
								device.address, (byte)subunitNo, 
								optionCodes[i]))) 
						    {
							// A failed send replaces any errors collected so far and ends the run
							// without showing a dialog; the non-empty errorText still stops the
							// factor query.
							errorText = getString(R.string.error_on_resp);
							return;
						}// end if
		
						// 等待响应
						byte[] frame = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
						if (frame == null) 
						    {
							// A missing reply adds one line, such as "(0x3):" followed by the
							// no-response text, and the loop moves on to the next code.
							errorText = errorText 
									+ "\n"
									+ getString(R.string.action_inquire) 
									+ " "
									+ getFieldName(optionCodes[i]) + "(0x"
									+ Integer.toHexString(optionCodes[i])
									+ "):" + getString(R.string.error_on_resp);
						    } 
						else 
						    {
							// 2-2 检查响应帧
							boolean responseOk = ByteUtil.isResponseOk(frame,
									device.info.protocolVersion);
		
							if (!responseOk) 
							    {
								errorText = errorText + "\n"
										+ getString(R.string.action_inquire)
										+ " " + getFieldName(optionCodes[i])
										+ "(0x"
										+ Integer.toHexString(optionCodes[i])
										+ "):"
										+ ErrorCodes.describeFrameError(frame, device.info.devType);
		
							    } 
							else 
							    {
								// Only replies that pass the response check reach onResponse, so
								// the view or count tied to a failed code keeps its earlier value.
								onResponse(frame, optionCodes[i]);
							    }
						    } // ResponseOK
				    } // for

				// All collected failures are logged and shown together in one dialog after the
				// loop.
				if (!errorText.equals("")) 
				    {
					DataAccess.logError("[GetWeightingFactor:getWeightingInfo()]Failed errorInfo="
							+ errorText);
		
					MessageDialog.showMessage(this,errorText);
				    } 
			    } 
			catch (Exception e) 
			    {
				// An exception adds its text to errorText, so the subunit listener skips the
				// factor query, but no dialog is shown here.
				e.printStackTrace();
			    DataAccess.logError("[GetWeightingFactor:getWeightingInfo()]Exception : " + e.toString());
			    errorText = errorText + "\n" + e.toString();
			    }
			
		}

		/**
		 * 响应查询按钮的单击事件
		 * 
		 * @param v
		 *            View
		 */
		@Override
		public void onClick(View v) 
		{
			Button b = (Button) v;
			// Only the query button is handled; a waiting dialog is shown while the blocking
			// weighting-factor query runs and hidden when it returns.
			if (queryButton == b) 
			    {
					this.showWaitingById(R.string.alert_inquiring);
					
					inquireWeightingFactor();
					this.hideWaitingDialog();

			    } 

		 }
}
