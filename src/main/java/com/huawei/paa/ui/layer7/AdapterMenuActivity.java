/*
 * Shows a device settings menu loaded from the local database. On a tap it either starts the
 * activity that a row names or runs one of three queries to the power board: board voltage, board
 * temperature or battery state. Each query clears its response queue, sends a frame through
 * Communication and blocks up to 5 seconds for the matching reply. It then shows a dialog with the
 * decoded value or the error text. The voltage and temperature queries share the inherited
 * responseQueue, which onCreate registers for HW 94 and HW 01 replies; the battery query registers
 * and removes its own queue inside the call.
 */
package com.huawei.paa.ui.layer7;

import com.huawei.paa.tools.exception.PaaApplication;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dialog.MessageDialog;
import app.receive.Communication;
import app.receive.MsgManager;
import app.ui.adapter.MenuAdapter;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;
import app.ui.helper.UiHelper;

import com.huawei.paa.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdapterMenuActivity extends DeviceBaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Holds the menu rows loaded in onStart; taps on them go to onItemClick.
	 */
	public ListView menulist;
	/**
	 * Looked up and hidden each time onStart loads a menu successfully.
	 */
	public TextView txt_fileinfo;
	
	/**
	 * Blocks the caller for up to 5 seconds waiting for the HW 94 reply on the inherited
	 * responseQueue, then shows the decoded voltage or the error in a dialog. If the frame cannot
	 * be sent it returns without any dialog.
	 */
	public final void queryBoardVoltage() {
		try{		
			// Drops frames left from an earlier query, since this queue also receives HW 01
			// temperature replies and poll would otherwise return a stale one.
			responseQueue.clear();
			byte[] cmd = FrameDownloader.buildConfirmFrame();
			if (!Communication.sendCmd(cmd)) { 
				return;
			}
			// A null result means no reply arrived within 5 seconds.
			byte[] resp = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
			if (resp == null) {
				DataAccess.logError("");
				MessageDialog.showMessage(this, R.string.get_adapter_voltage_no_resp);
			} else if (!ByteUtil.isResponseOk(resp)) {
				String err = ErrorCodes.describeFrameErrorForVersion(resp, "94", "2.0", this);
				MessageDialog.showMessage(this, getString(R.string.get_adapter_voltage_fail), err);
			} else {
				// Once spaces are removed each byte takes two hex characters, so the character
				// offsets below are twice the byte offsets.
				String data = ByteUtil.toHexString(resp).replaceAll(" ", "").trim().toString();
				// Cuts 24 characters (12 bytes) from the front and 6 characters (3 bytes) from the
				// end, leaving the data area.
				String data1 = data.substring(24, data.length()-6).trim();
				// Each step below moves 10 characters, that is 5 bytes, through the data area.
				int num = 10;
            	String voltage1 = ByteUtil.toHexString(ByteUtil.extractField(data1, num, "94"));
            	data1 = data1.substring(num).trim();
            	String voltage2 = ByteUtil.toHexString(ByteUtil.extractField(data1, num, "94"));
            	data1 = data1.substring(num).trim();
            	String voltage3 = ByteUtil.toHexString(ByteUtil.extractField(data1, num, "94"));
				// The field holds millivolts, low byte first.
				String voltage=getString(R.string.get_adapter_voltage_success12)+Integer.parseInt(ByteUtil.swapHexBytes(voltage1.getBytes()), 16)/1000.0f+"";		
				// For example, field bytes E8 03 read as 0x03E8 = 1000 mV and are shown as 1.0.
				MessageDialog.showMessage(this,getString(R.string.get_adapter_voltage_success),"\n"+voltage);
			}
		}catch(Exception e){		
			// Any parsing failure, such as a reply too short for the substrings, ends here with a
			// failure dialog that carries the exception text.
			MessageDialog.showMessage(AdapterMenuActivity.this, getString(R.string.get_adapter_voltage_fail),e.toString());		
			UiHelper.appendError(e, new StringBuilder().append("[AdapterMenuActivity:getAdapterBoardVoltage()]Exception : "));
		}
	}

	/**
	 * Static, so it runs against whatever Activity is passed in. It registers a private queue for
	 * HW 0x91 replies, does the same send-and-wait exchange and decodes fixed byte offsets. It
	 * removes the listener before returning, including on the early send failure.
	 */
	public static void queryBatteryState(Activity ctx) {
		LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<byte[]>();
		try {
			MsgManager.addIFrameListener(new byte[] { (byte) 0x90 }, new byte[] { 'H', 'W', (byte) 0x91 }, responseQueue);
			responseQueue.clear();
			byte[] cmd = FrameDownloader.buildQueryFrame();
			if (!Communication.sendCmd(cmd)) {
                MsgManager.removeListener(responseQueue);
				return;
			}
			byte[] resp = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
			if (resp == null) {
				DataAccess.logError("");
				MessageDialog.showMessage(ctx, R.string.get_battery_state_no_tesp);
			} else if (!ByteUtil.isResponseOk(resp)) {
				String err = ErrorCodes.describeFrameErrorForVersion(resp,"91", "2.0", ctx);
				MessageDialog.showMessage(ctx, ctx.getString(R.string.get_battery_state_fail), err);
			} else {
				// Fields sit at fixed offsets, and each next index skips the previous field's
				// length plus 3 bytes. Traced: temperature at 15, voltage at 19-20, then 24, 31,
				// percent at 36, charge state at 40, switch at 44, then 48 and 53-54. A reply
				// shorter than 55 bytes therefore throws and is only logged.
				int tempIndex = 15;
				// 解码数据区域
				int index = tempIndex + 1;
				int index2 = index + 3;
				// 电池温度
				byte batteryTemp = resp[tempIndex];
				
				// Reads a little-endian 16-bit value: resp[19] is the low byte and resp[20] the
				// high byte. For example, 0x10 0x27 gives 0x2710 = 10000, shown divided by 1000 as
				// 10.0.
				int batteryPower = (int) ((resp[index2] & 0xff) + ((resp[index2 + 1] & 0xff) << 8));
				// The link monitor shows this voltage and follows the broadcast.
				PaaApplication.instance.batteryVoltage = batteryPower;
				ctx.sendBroadcast(new Intent("com.huawei.paa.battery_state"));
				int index3 = index2 + 2 + 3;
				byte battery1 = resp[index3];
				byte battery2 = resp[index3 + 1];
				byte battery3 = resp[index3 + 2];
				byte battery4 = resp[index3 + 3];
				int index4 = index3 + 4 + 3;
				byte aidBattery1 = resp[index4];
				byte aidBattery2 = resp[index4 + 1];
				int index5 = index4 + 2 + 3;
				// 电池剩余电量百分比
				int remindPercent = (int) ((resp[index5] & 0xff));
				int index6 = index5 + 1 + 3;
				// 充电状态
				int smsChargeState = (int) ((resp[index6] & 0xff));
				String smsCharge = "";
				// Steps past the one-byte charge state so that index7 lands 3 bytes further on, at
				// 44.
				index6 += 1;
				// Codes 0 to 3 map to text; any other value leaves the charge text empty.
				switch (smsChargeState) {
				case 0:
					smsCharge = ctx.getString(R.string.battery_no_charge);
					break;
				case 1:
				    smsCharge = ctx.getString(R.string.battery_yes_charge);
				    break;
				case 2:
					smsCharge = ctx.getString(R.string.battery_temp_exception);
					break;
				case 3:
					smsCharge = ctx.getString(R.string.battery_overvoltage_exception);
					break;
				default:
					break;
				}
				
				int index7 = index6 + 3;
				int aidSwitch1 = (int) ((resp[index7] & 0xff));
				int index8 = index7 + 1;
				String aidSwitch1State = "";
				// 0 reads as off and 1 as on; other values leave the text empty.
				switch (aidSwitch1) {
				case 0:
					aidSwitch1State = ctx.getString(R.string.output_switch_off);
					break;
				case 1:
					aidSwitch1State = ctx.getString(R.string.output_switch_on);
					break;

				default:
					break;
				}
				
				int index9 = index8 + 3;
				byte soundCount1 = resp[index9];
				byte soundCount2 = resp[index9 + 1];
				int index10 = index9 + 2 + 3;
				byte soundTime = resp[index10];
				byte soundTime1 = resp[index10 + 1];
				// Shows temperature as a signed byte, voltage divided by 1000, the remaining
				// percent and the charge text.
				String txt=ctx.getString(R.string.battery_temperature)
						+ (int) batteryTemp + ""
						+ ctx.getString(R.string.battery_voltage)
						+ (float) batteryPower / 1000 + ""
						+ ctx.getString(R.string.battery_remainder_elec_percentage)
						+ remindPercent+"%\n" 
						+ ctx.getString(R.string.battery_yes_or_no_charge)+smsCharge;
				MessageDialog.showMessage(ctx, ctx.getString(R.string.get_battery_state_success), txt);
			}
		} catch (Exception e) {
			// Failures, including short replies, are only logged; no dialog is shown here.
			e.printStackTrace();
			UiHelper.appendError(e, new StringBuilder().append("[AdapterMenuActivity:getAdapterBatteryState()]Exception : "));
		}
		// Runs after the try on both the success path and the caught-exception path, so the queue
		// stops receiving frames.
		MsgManager.removeListener(responseQueue);
		return;
	}
	
	/**
	 * Performs the same exchange as queryBoardVoltage but waits for the HW 01 reply. The
	 * temperature is a signed 16-bit value in bytes 10-11, low byte first.
	 */
	public final void queryBoardTemperature() {
		try{		
			responseQueue.clear();
			byte[] cmd = FrameDownloader.buildStatusFrame();
			if (!Communication.sendCmd(cmd)) { 
				return;
			}
			byte[] resp = responseQueue.poll( 5000, TimeUnit.MILLISECONDS);
			if (resp == null) {
				DataAccess.logError("");
				MessageDialog.showMessage(this, R.string.get_adapter_temp_no_resp);
			} else if (!ByteUtil.isResponseOk(resp)) {
				// The failure reply decodes to a list whose toString is appended to the failure
				// text.
				List<String> errList =  ErrorCodes.decodeVersionedErrors(resp, "01", "2.0", this);
				MessageDialog.showMessage(this, getString(R.string.get_adapter_temp_fail) + errList.toString());
			} else {
				short high = (short) (resp[10] & 0xFF);
				// high holds the low byte from resp[10], and resp[11] is shifted in as the
				// sign-carrying high byte. For 0xE7 0xFF the result is 0xFFE7 = -25, so values
				// below zero decode correctly.
				short tempInCelcius = (short) (high |((short) (resp[11] << 8)));
				String temperature=getString(R.string.get_adapter_temp)+(int)tempInCelcius+"";		
				MessageDialog.showMessage(this,getString(R.string.get_adapter_temp_success),"\n"+temperature);
			}
		}catch(Exception e){
			// Exceptions here are logged without a dialog.
			e.printStackTrace();	
			UiHelper.appendError(e, new StringBuilder().append("[AdapterMenuActivity:getAdapterBoardTemperature()]Exception : "));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_one);
		menulist = (ListView) findViewById(R.id.listview);
		menulist.setOnItemClickListener(this);
		connectToggle.setVisibility(View.GONE);	
		snText.setText(R.string.pcu_setting);
		// Both replies are matched under the same leading byte 0x90 and land in the one shared
		// queue.
		byte[] listenCmd = new byte[] { (byte) 0x90 };
		// Board voltage (HW 94) and board temperature (HW 01) replies.
		MsgManager.addIFrameListener(listenCmd,new byte[] { 'H', 'W', (byte) 0x94 }, responseQueue);
		MsgManager.addIFrameListener(listenCmd,new byte[] { 'H', 'W', 0x01 }, responseQueue);
	}

	/**
	 * Each row map must carry an Integer title resource and a res string; a missing key throws and
	 * is logged by the catch. A non-empty res starts the activity it names. Otherwise the title
	 * picks one of the three queries, which runs synchronously on this thread between showing and
	 * hiding the waiting dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) dataList.get(position);
			if (!item.get("title").equals("")) {
				int title = (Integer) item.get("title");
				String res = (String) item.get("res");
				if (!res.equals("") && res.startsWith("")) {
					startActivityByName(res);
				} else {
					switch (title) {
					case R.string.menu_board_voltage: // 电源板电压
						showWaitingById(R.string.menu_board_voltage);
						queryBoardVoltage();
						break;				
					case R.string.menu_board_temperature: // 电源板温度
						showWaitingById(R.string.menu_board_temperature);
						queryBoardTemperature();
						break;	
					case R.string.menu_battery_state: // 电池状态
						showWaitingById(R.string.menu_battery_state);
						queryBatteryState(this);
						break;	
					}	
					// Reached after a query returns, or at once for a title that matches no case.
					hideWaitingDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DataAccess.logError("[AdapterMenuActivity:onItemClick()]Exception : "+ e.toString());
		} finally {
			System.gc();
		}		
	}

	@Override
	public void onStart() {
		// Reloads the menu on every start using fixed query arguments and the current device type,
		// then builds a new adapter.
		super.onStart();
		// 设备菜单
		dataList = DataAccess.queryMenu(this, "00", PaaApplication.instance.deviceType, "2.0", "4", "");
		// A null result shows an alert and leaves the previous adapter, if any, in place.
		if (dataList == null || "".equals(dataList)) {
			DataAccess.logError("[AdapterMenuActivity ]data menu is null");
			MessageDialog.showMessage(this, R.string.alert_not_menu_load);
		} else {
			BaseAdapter adapter = new MenuAdapter(this, dataList);
			menulist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			txt_fileinfo = (TextView) findViewById(R.id.txt_file_info);
			txt_fileinfo.setVisibility(View.GONE);
		}
	}
}
