/*
 * Shows one device chosen earlier. The device key is read from the "devNum" entry in "SharedData"
 * preferences, and its serial appears in a custom action bar next to a back button and a connect
 * toggle. Three fragment tabs sit under a RadioGroup whose selection switches the tab. Clicking
 * the toggle calls ConnectionManager to connect or disconnect and corrects the link status if the
 * device's connected flag did not follow. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, keeps the toggle in step with connection-state broadcasts for this
 * device.
 */
package com.huawei.paa.ui;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.ui.helper.UiHelper;
import app.dbaccess.DataAccess;
import app.dbaccess.DeviceInfo;
import app.receive.ConnectionManager;
import app.device.menu.AlarmWarningFragment;
import app.device.menu.DeviceMenuTab;
import app.device.menu.MenuTwoFragment;

import com.huawei.paa.R;
import com.huawei.paa.tools.exception.PaaApplication;

public class DeviceDeploy extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	public FragmentTabHost tabHost;
	public RadioGroup tabSelector;

	public Button backButton;
	public ToggleButton connectToggle;
	public TextView snText;
	public SharedPreferences prefs = null;
	public DeviceInfo device = null;

	/**
	 * Reacts only to broadcasts whose DEVSN extra equals the current device's serial; broadcasts
	 * for other devices leave the toggle alone.
	 */
	public final BroadcastReceiver connectStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			if (intent.getAction().equals("com.huawei.paa.device_connect_state")) {
				String devSn = intent.getStringExtra("DEVSN");
				// This assumes the broadcast carries DEVSN.
				if (device != null && devSn.equals(device.serialNumber)) {
					if (connectToggle == null) {
						return;
					}
					// The toggle mirrors device.connected as it stands when the broadcast arrives,
					// not the last click.
					connectToggle.setChecked(device.connected);
				}
			}
		}
	};

	@Override
	public void attachBaseContext(Context context) {
		DataAccess.applyLocale(context);
		super.attachBaseContext(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_deploy);

		PaaApplication app = PaaApplication.instance;

		ActionBar actionBar = getActionBar();
		// Without an action bar, backButton, connectToggle and snText stay null; the toggle null
		// checks below cover that case.
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.device_actionbar);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowCustomEnabled(true);
			View view = actionBar.getCustomView();
			backButton = (Button) view.findViewById(R.id.btn_back);
			backButton.setOnClickListener(this);
			connectToggle = (ToggleButton) view.findViewById(R.id.btn_connnect_status);
			connectToggle.setOnClickListener(this);
			snText = (TextView) view.findViewById(R.id.device_sn);
		}

		prefs = this.getSharedPreferences("SharedData", MODE_PRIVATE);
		// Defaults to an empty key when no device was chosen. If findByKey returns null, no serial
		// is shown and toggle clicks are ignored.
		String devNum = prefs.getString("devNum", "");
		device = DeviceInfo.findByKey(devNum);
		if (device != null) {
			snText.setText(device.serialNumber);
		}

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab, or the tab host has no fragment manager or content
		// container to add into.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// Tabs get indices 0, 1 and 2 in the order added; onCheckedChanged maps the three radio
		// ids to these indices.
		TabHost.TabSpec spec1 = tabHost.newTabSpec("Com CMD").setIndicator("Common Command");
		tabHost.addTab(spec1, DeviceMenuTab.class, null);

		TabHost.TabSpec spec2 = tabHost.newTabSpec("Other CMD").setIndicator("Other Command");
		tabHost.addTab(spec2, MenuTwoFragment.class, null);

		TabHost.TabSpec spec3 = tabHost.newTabSpec("Warning").setIndicator("Warning");
		tabHost.addTab(spec3, AlarmWarningFragment.class, null);

		tabSelector = (RadioGroup) findViewById(R.id.tab_select);
		tabSelector.setOnCheckedChangeListener(this);

		IntentFilter intentFilter = new IntentFilter("com.huawei.paa.device_connect_state");
		this.registerReceiver(connectStateReceiver, intentFilter);

		RadioButton rb = (RadioButton) findViewById(R.id.tab_page_one);
		// The listener is set before this, so checking the first radio button fires
		// onCheckedChanged and shows tab 0.
		rb.setChecked(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (connectToggle == null) {
			return;
		}
		// Refreshes the toggle each time the screen starts; it shows unchecked when no device was
		// found.
		connectToggle.setChecked(device != null && device.connected);
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			onBackPressed();
		} else if (view == connectToggle && device != null) {
			if (connectToggle == null) {
				return;
			}
			String msg = "";
			// A ToggleButton flips its state before calling the click listener, so checked here
			// means the user asked to connect.
			if (connectToggle.isChecked()) {
				DataAccess.logError(UiHelper.newBuilder("[DeviceDeploy:onClick()]")
						.append(device.serialNumber)
						.append("设备处于连接状态")
						.toString());
				ConnectionManager.connect(device);
				// If connect returns with the device still not connected, the link status is set
				// back to false and the failure is logged. The toast still reports the requested
				// state.
				if(device.connected == false) {
					device.setLinkStatus(false);
					DataAccess.logError("[DeviceDeploy:onClick()]" + device.serialNumber + " 建链失败");
				}
				msg = "Connect Status:Connect";
			} else {
				DataAccess.logError(UiHelper.newBuilder("[DeviceDeploy:onClick()]")
						.append(device.serialNumber)
						.append("设备处于断开状态")
						.toString());
				ConnectionManager.disconnect(device);
				// If the device is still connected after disconnect, the link status is set back
				// to true. Otherwise pendingDisconnect is set on the device.
				if(device.connected) {
					device.setLinkStatus(true);
					DataAccess.logError("[DeviceDeploy:onClick()]" + device.serialNumber + " 断链失败");
				} else {
					device.pendingDisconnect = true;
				}
				msg = "Connect Status:Disconnect";
			}
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_page_one:
			tabHost.setCurrentTab(0);
			break;
		case R.id.tab_page_two:
			tabHost.setCurrentTab(1);
			break;
		case R.id.tab_page_three:
			tabHost.setCurrentTab(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// An unregister error is logged instead of thrown, so super.onDestroy always runs.
		try {
			this.unregisterReceiver(connectStateReceiver);
		} catch (Exception e) {
			UiHelper.appendError(e, UiHelper.newBuilder("[DeviceDeploy:onDestroy()]Exception : "));
		}
		super.onDestroy();
	}
}
