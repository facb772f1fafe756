/*
 * Lists the warning records held for the device at address 1: each one's described code, whether
 * it occurred or recovered, and its time. The user can clear them on the device or open a detail
 * dialog for one. refreshWarnings rebuilds the list at creation, after a successful clear, and
 * whenever a broadcast reports a warning change for the same serial number. The clear button sends
 * a frame and waits on the inherited responseQueue, which onCreate registers for the reply, while
 * infoDialog allows only one detail dialog at a time.
 */
package com.huawei.paa.ui.layer7;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import app.ui.helper.UiHelper;

import com.huawei.paa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class AdapterQueryWarn extends DeviceBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
	public ListView listview;
	/**
	 * Rows for the main list, rebuilt from scratch on every refresh; row i describes
	 * warnings.get(i).
	 */
	public List<Map<String, String>> warningRows = null;
	public Button btn_clean_alarms;
	/**
	 * Re-read by each refresh. Both click handlers use it, so they rely on an earlier refresh
	 * having found the device.
	 */
	public DeviceInfo adapterDevice = null;
	public SimpleAdapter adapter = null;
	public TextView title_txt;
	/**
	 * Non-null while a detail dialog is open; onItemClick then opens no second one, and onDismiss
	 * clears the field.
	 */
	public Dialog infoDialog = null;
	public List<Map<String, String>> detailRows = null;
	public View detailView = null;

	/**
	 * Refreshes only when the DEVSN extra equals the current device's serial, so changes on other
	 * devices are ignored.
	 */
	public final BroadcastReceiver warningReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			if (intent == null) {
				return;
			}
			if ("com.huawei.paa.device_warning_changed".equals(intent.getAction())) {
				String sn = intent.getStringExtra("DEVSN");
				if (adapterDevice != null && adapterDevice.serialNumber.equals(sn)) {
					refreshWarnings();
					DataAccess.logError("[AdapterQueryWarn]devStatusReceiver: ADAPTER_WARNING_CHANGED");
				}
			}
		}
	};
	
	/**
	 * Rebuilds the list from the device's warning records. If the device is missing or
	 * disconnected, it shows a message and leaves the current list and button as they were.
	 */
	public final void refreshWarnings() {
		boolean hasItem = false;
		this.adapterDevice = DeviceInfo.findByAddress((byte) 1);
		if (adapterDevice == null) {
			MessageDialog.showMessage(this, R.string.device_no_exist);
			return;
		}

		if (!adapterDevice.connected) {
			MessageDialog.showMessage(this, R.string.error_device_disconnect);
			return;
		}
		warningRows = new ArrayList<Map<String, String>>();
		// Keys shared by every row map and the SimpleAdapter mapping below: row number,
		// description, state and time.
		String[] titles = new String[] { "", "Code","State", "Time" };
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The button is only ever made visible here; a successful clear hides it again.
		hasItem = this.adapterDevice.warnings.size() > 0;
		if (hasItem) {
			btn_clean_alarms.setVisibility(View.VISIBLE);
			// Copies under the warning list's own lock, so code that also locks it cannot change
			// it during the loop.
			synchronized (adapterDevice.warnings) {
				for (int i = 0; i < adapterDevice.warnings.size(); i++) {
					DeviceInfo.Warning warning = adapterDevice.warnings.get(i);
					// Masking with 0xFF keeps the suffix to two hex digits, so code 0x30 shows its
					// description followed by (0x30), and -1 would show (0xFF).
					String desc = ErrorCodes.describeErrorForVersion(warning.code,"2.0", this)+ "(0x"+ String.format("%02X", warning.code & 0xFF) + ")";
					Map<String, String> record = new HashMap<String, String>();
					record.put(titles[0], Integer.toString(i + 1));
					record.put(titles[1], desc);
					// State 0x01 means occurred; any other value is shown as recovered.
					if(warning.state == 0x01){
						record.put(titles[2], getString(R.string.label_warning_occur));
					}else{
						record.put(titles[2], getString(R.string.label_warning_recover));
					}
					record.put(titles[3], sdf.format(warning.time));
					warningRows.add(record);
				}
			}
		}
		// Creates a new adapter on each refresh; the four keys map in order to the number, code,
		// state and time views.
		adapter = new SimpleAdapter(this, warningRows,
				R.layout.alarm_display_table, titles, new int[] {
						R.id.item_warning_number, R.id.item_warning_code,R.id.item_waning_state,
						R.id.item_warning_time });
		listview.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectToggle.setVisibility(View.GONE);
		snText.setText(R.string.menu_get_warn);
		setContentView(R.layout.alarm_display);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		// The button must be found before refreshWarnings below, because that method sets its
		// visibility.
		btn_clean_alarms = (Button) findViewById(R.id.btn_clean_warning);

		IntentFilter intentFilter = new IntentFilter("com.huawei.paa.device_warning_changed");
		// This receiver is unregistered in onDestroy.
		registerReceiver(warningReceiver, intentFilter);
		// Replies matching these byte patterns land in the inherited responseQueue, which the
		// clear command waits on.
		MsgManager.addIFrameListener(new byte[] { 0x06 }, new byte[] { 0x00, 0x00, 0x00 }, responseQueue);
		refreshWarnings();
		btn_clean_alarms.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(warningReceiver);
		} catch (Exception e) {
			UiHelper.appendError(e, UiHelper.newBuilder("[AdapterQueryWarn:onDestroy()]Exception : "));
		}
	}

	/**
	 * Sends a clear-alarms frame to address 0x01 and waits up to 5 seconds. Only a reply that is
	 * accepted for the device's protocol version clears the local records. The waiting dialog is
	 * hidden directly on send failure and otherwise after the try.
	 */
	@Override
	public void onClick(View view) {
		if (view == btn_clean_alarms) {
			showWaitingById(R.string.alert_clean_warning);/* 正在清除告警记录 */
			try {
				// Drops stale frames so that the poll below sees only this command's reply.
				responseQueue.clear();
				byte[] cmd = FrameDownloader.buildFrameClearAlarms((byte) 0x01, "2.0");
				if (!Communication.sendCmd(cmd)) {
					hideWaitingDialog();
					return;
				}
				byte[] resp = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
				if (resp == null) {/* 后台无响应 */
					DataAccess.logError("[AdapterQueryWarn:cleanAdapterAlarms()]"+ getString(R.string.clean_adapter_alarm_no_resp));
					MessageDialog.showMessage(this, R.string.clean_adapter_alarm_no_resp);
				} else if (!ByteUtil.isResponseOkForVersion(resp, adapterDevice.info.protocolVersion)) {
					String err = ErrorCodes.describeFrameError(resp, adapterDevice.info.devType);
					MessageDialog.showMessage(this, getString(R.string.clean_adapter_alarm_error)+ err);
				} else {
					// Clearing the local records first makes the following refresh build an empty
					// list.
					this.adapterDevice.clearWarnings();
					refreshWarnings();
					MessageDialog.showMessage(this, R.string.clean_adapter_alarm_success);
					btn_clean_alarms.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Exceptions are only logged; no dialog reports them to the user.
				e.printStackTrace();
				UiHelper.appendError(e, new StringBuilder().append("[AdapterQueryWarn:cleanAdapterAlarms()]Exception : "));
			}
			hideWaitingDialog();
		}
	}

	/**
	 * Builds four label and text rows for the tapped warning and shows them in a dialog. position
	 * indexes warnings directly, which matches the list only while the records are unchanged since
	 * the last refresh.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		LayoutInflater flater = LayoutInflater.from(this);
		String alarmplace = getString(R.string.alarm_code);
		String alarmtype = getString(R.string.alarm_instruction);
		String showproject = getString(R.string.alarm_reason);
		String depict = getString(R.string.alarm_solve);
		String[] titles = new String[] { alarmplace, alarmtype, showproject,depict };
		detailRows = new ArrayList<Map<String, String>>();
		byte alarm_code=(byte) (adapterDevice.warnings.get(position).code & 0xFF);
		String[] content=new String[titles.length];
		// Only codes 0x30, 0x11 and 0x32 have explanation texts; any other code leaves rows 1 to 3
		// with null content.
		switch(alarm_code){
		case 0x30:			
			content[1]=getString(R.string.aisg_ook_overcurrent_instruction);
			content[2]=getString(R.string.aisg_ook_overcurrent_reason);
			content[3]=getString(R.string.aisg_ook_overcurrent_solve);
			break;
		case 0x11:
			content[1]=getString(R.string.other_hardware_error_instruction);
			content[2]=getString(R.string.other_hardware_error_reason);
			content[3]=getString(R.string.other_hardware_error_solve);
			break;
		case 0x32:
			content[1]=getString(R.string.battery_not_position_instruction);
			content[2]=getString(R.string.battery_not_position_reason);
			content[3]=getString(R.string.battery_not_position_solve);	
			break;
		}		
		// Row 0 always shows the code, so 0x32 appears as 0x32.
		content[0]=UiHelper.newBuilder("0x").append(String.format("%02X", alarm_code & 0xFF)).toString();
		
		for (int i = 0; i < titles.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("txt_name", titles[i]);
			map.put("txt_content", content[i]);
			detailRows.add(map);
		}
		// Checked after the rows are built: a disconnected device gets a message instead of the
		// dialog.
		if (!adapterDevice.connected) {
			MessageDialog.showMessage(this, R.string.error_device_disconnect);
			return;
		}
		// An open dialog blocks another one from opening; onDismiss clears the field.
		if (infoDialog != null)
			return;
		try {
			detailView = flater.inflate( R.layout.get_alarm_info_listview, null);
			title_txt = (TextView) detailView.findViewById(R.id.title_txt);
			Button confirm_btn = (Button) detailView.findViewById(R.id.btn_ok);
			confirm_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing fires onDismiss, which releases the single-dialog guard.
					infoDialog.dismiss();
				}
			});
			title_txt.setText(R.string.alarm_info);
			String[] from = new String[] { "txt_name", "txt_content" };
			int[] to = new int[] { R.id.txt_name, R.id.txt_content };
			ListView listview2 = (ListView) detailView.findViewById(R.id.listview);
			infoDialog = new Dialog(this, R.style.customdialog_style);
			infoDialog.setContentView(detailView);
			// A tap outside the dialog does not close it.
			infoDialog.setCanceledOnTouchOutside(false);
			infoDialog.setOnDismissListener(this);
			infoDialog.show();
			SimpleAdapter adapter2 = new SimpleAdapter(this, detailRows,
					R.layout.get_device_info, from, to);
			listview2.setAdapter(adapter2);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Resets the guard so the next row tap can open a new dialog.
		infoDialog = null;
	}
}
