/*
 * Runs the second menu tab for a connected device: onStart loads its rows from the database,
 * prunes some by device type and serial number, and binds them to a list; a tap launches an
 * activity, runs a command, or opens a dialog whose sure button runs one. Each command clears the
 * shared responseQueue, sends one frame through Communication and blocks for one reply from the
 * frame listeners onCreate registers. Dialog code keeps its widgets in fields that the sure-button
 * handler later reads. The synchronized command methods keep their clear, send and poll steps from
 * interleaving.
 */
package app.device.menu;

import com.huawei.paa.tools.exception.PaaApplication;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.paa.R;
import com.huawei.paa.tools.EditSpinner;

import app.config.DeviceConfig;
import app.dbaccess.DataAccess;
import app.dbaccess.DeviceAlarmManager;
import app.dbaccess.DeviceDeployFragment;
import app.dbaccess.DeviceInfo;
import app.ui.adapter.MenuAdapter;
import app.dialog.MessageDialog;
import app.receive.Communication;
import app.receive.ConnectionManager;
import app.receive.MsgManager;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
* 第二个菜单页签的Fragment（菜单编号"2"）。
*/
public class MenuTwoFragment extends DeviceDeployFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener
{
	// 限制补偿值输入：最多一位小数，范围-90.0~90.0
	public class CompensateTextWatcher implements TextWatcher {

		/**
		 * Set by the constructor; afterTextChanged does its work only when this is the same object
		 * as compensateEdit, so the watcher is inert on any other field.
		 */
		public EditText editText = null;
		/**
		 * Edits the text in place after each change: it turns the text red to mark it unsaved,
		 * clears a lone "+" or "+.", leaves partial entries untouched, then drops the last typed
		 * character when there are two decimals or the value leaves -90.0..90.0. Each deletion on
		 * s calls this method again on the shorter text, so the checks rerun until the text
		 * passes.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String compensate = s.toString();
			if(editText == compensateEdit){
				compensateEdit.setTextColor(Color.RED);
				// After clearing, s is empty, so both this call and the nested one the clear fires
				// return at the next check.
				if(compensate.equals("+")||compensate.equals("+.")){
					s.clear();
				}
				if (s.length() == 0 || compensate.equals("-")||compensate.equals(".")||compensate.equals("0.")
						||compensate.contains("-.") || compensate.contains(" ")) {
					return;
				}

				int k = compensate.indexOf('.');
				int j = 0;

				// 输入无法解析的字符时跳过
				try {
					// Scaled by ten and truncated toward zero: "12.3" gives 123, "-90.5" gives
					// -905. Text that Float cannot parse is left as typed.
					j = (int)(Float.valueOf(compensate) * 10);//j为实际值*10,取整。
				} catch (NumberFormatException ex) {
					return;
				}

				// k is the index of the point, so length - k - 1 counts decimals: "12.34" has
				// length 5 and k 2, so two decimals, and it loses its last digit to become "12.3".
				if ((s.length() - k -1) >1 && k != -1) {
					s.delete(s.length() - 1, s.length());
				}

				// Uses j from the text before any decimal trim: "91" gives 910 and is cut back to
				// "9", while "-90.5" gives -905 and becomes "-90.".
				if (j < -900 || j > 900) {
					s.delete(s.length() - 1, s.length());
				}

                // Holds the field text once it has passed these checks; onClick compares it with
                // the value read from the device to detect an unchanged entry.
                lastCompensateValue = compensateEdit.getText().toString();
			}
		}

		public CompensateTextWatcher(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	/**
	 * Sub-unit numbers "1" up to subUnitCount, built in onStart; resetFactoryWeightingFactors
	 * sends the selected position plus one.
	 */
	public ArrayAdapter<String> factoryAdapter = null;//菜单 Factory weighting factors
	/**
	 * Two choices, normal and transfer state; setAntennaSN picks its payload from the selected
	 * position 0 or 1.
	 */
	public ArrayAdapter<String> transferModeAdapter = null;//菜单  Change transfer
	/**
	 * The one open dialog, or null; onItemClick opens nothing while it is set and onDismiss clears
	 * it.
	 */
	public Dialog dialog = null;
	public ListView listView = null;
	public Spinner subunitSpinner = null;
	public TextView subunitsText = null;
	public Button sureButton = null;
	public Button cancelButton = null;
	public View dialogView = null;
	/**
	 * Last entry accepted by CompensateTextWatcher, null until the watcher first stores one.
	 */
	public String lastCompensateValue = null;
	public TextView titleText = null;
	public TextView infoText = null;

	/**
	 * Assigned only when the compensate row opens its dialog; the watcher and both compensate
	 * methods read it.
	 */
	public EditSpinner compensateEdit = null;
	public TextView fileInfoText = null; // 文件信息 file info page

    /**
     * Text for the configuration-name dialog: the software version after an inquiry that returned
     * empty text, otherwise the text inquireDeviceInfo returned.
     */
    public String configName;

	/**
	 * String resource id of the last row tapped; onClick switches on it to run the action matching
	 * the open dialog.
	 */
	public int selectedMenuTitle = 0;

	/**
	 * The sure button runs the command for the open dialog and leaves the dialog open, so results
	 * written to infoText stay visible; cancel closes it. For the compensate dialog an empty field
	 * or an entry equal to the stored device value is reported without sending anything.
	 */
	@Override
	public void onClick(View v) {
		if (v == sureButton) {
			switch (selectedMenuTitle) {
			case R.string.menu_reset_factory_weighting_factors:
				resetFactoryWeightingFactors();
				break;
			case R.string.menu_change_transfer:
				setAntennaSN();
				break;
			case R.string.menu_aisu_compensate:
				if ("".equals(compensateEdit.getText().toString())) {
					MessageDialog.showMessage(deployActivity, R.string.set_compensate_empty);
				} else {
                    // If the watcher never stored a value, lastCompensateValue is null, equals
                    // returns false and the set goes ahead.
                    if(deployActivity.device.info.aisuDipCompensate.equals(lastCompensateValue))
                    {
                        MessageDialog.showMessage(deployActivity, R.string.set_compensate_no_change);
                        compensateEdit.setTextColor(Color.BLACK);
                    }
                    else
                    {
                        // The waiting dialog spans setAisuDipCompensate, which blocks this thread
                        // for up to 5 s while waiting for a reply.
                        showWaitingById(R.string.alert_set_compensate);
                        setAisuDipCompensate();
                        hideWaitingDialog();
                    }
				}
				break;
			}
		} else if (v == cancelButton) {
			dialog.dismiss();
		}
	}

	/**
	 * Clearing the field lets the next row tap open a new dialog; every dismissal of a dialog
	 * built here passes through this listener.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		this.dialog = null;
	}

	/**
	 * Looks up the tapped row in dataList and, by its "res" and "title" entries, starts an
	 * activity, runs a command directly, or builds and shows a dialog whose buttons call back into
	 * onClick. Rows are ignored while the device is disconnected or a dialog is already open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		LayoutInflater inflater = LayoutInflater.from(deployActivity);
		DeviceInfo dev = deployActivity.device;

        if(dev.connected == false)//设备断开连接就无法响应点击
        {
            MessageDialog.showMessage(deployActivity, R.string.error_device_disconnect);
            return;
        }

		if (dialog != null)//对话框已经生成
			return;
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) dataList.get(position);
			// Titles are normally Integer resource ids; only a row whose title is the empty string
			// stops here.
			if (item.get("title").equals("")) {
				return;
			}

			selectedMenuTitle = (Integer) item.get("title");
            String strClass = (String) item.get("res"); //class name of the activity to start

			// A non-empty "res" with the application's package prefix names an activity class to
			// launch; every other row falls through to the switch on its title.
			if (! strClass.equals("") && strClass.startsWith("com.huawei.paa") ) {
				startActivityByName(strClass);
			}
			else
				switch ((Integer) item.get("title")) {
				// Opens the sub-unit picker; its sure button later runs
				// resetFactoryWeightingFactors with the chosen sub-unit.
				case R.string.menu_reset_factory_weighting_factors:
					dialogView = inflater.inflate(R.layout.subunit, null);
					titleText = (TextView) dialogView
							.findViewById(R.id.title_txt);
					titleText
							.setText(R.string.menu_reset_factory_weighting_factors);
					subunitSpinner = (Spinner) dialogView
							.findViewById(R.id.spinner_subunit_select);
					subunitSpinner.setAdapter(factoryAdapter);
					infoText = (TextView) dialogView.findViewById(R.id.txt_info);
					sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
					cancelButton = (Button) dialogView
							.findViewById(R.id.btn_cancel);
					sureButton.setOnClickListener(this);
					cancelButton.setOnClickListener(this);

					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
					break;
				// Reuses the sub-unit layout with the transfer-mode choices and a "change to"
				// label; the sure button runs setAntennaSN.
				case R.string.menu_change_transfer:
					dialogView = inflater.inflate(R.layout.subunit, null);
					titleText = (TextView) dialogView
							.findViewById(R.id.title_txt);
					titleText.setText(R.string.change_transfer_mode);
					subunitSpinner = (Spinner) dialogView
							.findViewById(R.id.spinner_subunit_select);
					subunitSpinner.setAdapter(transferModeAdapter);
					subunitsText = (TextView) dialogView
							.findViewById(R.id.select_subunits);
					subunitsText.setText(R.string.change_to);
					infoText = (TextView) dialogView.findViewById(R.id.txt_info);
					sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
					cancelButton = (Button) dialogView
							.findViewById(R.id.btn_cancel);
					sureButton.setOnClickListener(this);
					cancelButton.setOnClickListener(this);

					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
					break;
				// Resets at once without opening a dialog.
				case R.string.menu_reset_device:
					resetAntenna();
					break;

				// The dialog is shown before the value is read because getAisuDipCompensate writes
				// its result into compensateEdit, which must already exist; that write also passes
				// through the watcher.
				case R.string.menu_aisu_compensate:
					dialogView = inflater.inflate(R.layout.aisu_dip_compensate,
							null);
					titleText = (TextView) dialogView
							.findViewById(R.id.title_txt);
					titleText.setText(R.string.aisu_dip_compensate);
					compensateEdit= (EditSpinner) dialogView
							.findViewById(R.id.edt_compensate);//edit_text
					compensateEdit.addTextChangedListener(new CompensateTextWatcher(
							compensateEdit));

					sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
					cancelButton = (Button) dialogView
							.findViewById(R.id.btn_cancel);
					sureButton.setOnClickListener(this);
					cancelButton.setOnClickListener(this);
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();

                    showWaitingById(R.string.alert_get_compensate);
                    getAisuDipCompensate();//等候信息写入设备info中
                    hideWaitingDialog();
					break;

                    // Runs the inquiry before the dialog exists, shows the result as the
                    // configuration name, then clears the hardware and software version fields on
                    // the device info before calling getDevInfo again.
                    case R.string.menu_get_configuration_name:
                    showWaiting(getString(R.string.alert_get_config_data));

                    dialogView = inflater.inflate(R.layout.get_configuration_data_name,
                            null);
                    String errorMessage = inquireDeviceInfo();
                    DeviceInfo.getDevInfo(deployActivity.device);//刷新数据库info

                    // Empty text from inquireDeviceInfo selects the software version; any other
                    // text is shown as the name itself.
                    if(errorMessage == "")
                    {
                        configName = deployActivity.device.info.softwareVersion; //成功则获取info数据
                    }
                    else
                    {
                        configName = errorMessage;
                    }
                    deployActivity.device.info.hardwareVersion = "";//置空后存储到数据库，临时保存
                    deployActivity.device.info.softwareVersion = "";
                    DeviceInfo.getDevInfo(deployActivity.device);

                    hideWaitingDialog();

                    titleText = (TextView) dialogView
                            .findViewById(R.id.title_txt);
                    infoText = (TextView) dialogView
                            .findViewById(R.id.config_name);
                    ((Button) dialogView.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    titleText.setText(R.string.txt_configuration_title);
                    infoText.setText(configName);

                    // The OK listener above reads this field only when clicked, so it sees the
                    // dialog assigned here.
                    dialog = new Dialog(deployActivity, R.style.customdialog_style);
                    dialog.setContentView(dialogView);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnDismissListener(this);
                    dialog.show();
                    break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DataAccess.logError("[MenuTwo:onItemClick()]Exception : " + e.toString());
		}
	}
	
	/**
	 * Binds the menu rows each time the fragment starts: it builds both spinner adapters, queries
	 * the rows for tab "2", binds them to listView, then drops rows this device should not show
	 * and refreshes the list.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Without a device nothing is bound and the list gets no click listener.
		if (deployActivity.device == null)
			return;
		listView = (ListView) container.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// One label per sub-unit, numbered from one: a count of 3 gives "1", "2", "3"; a count of
		// 0 gives an empty spinner.
		String[] subunitStrs = new String[deployActivity.device.subUnitCount];//子单元汇集结构
		String[] transferModes = new String[] {
				deployActivity.getString(R.string.normal_state),//正常状态
				deployActivity.getString(R.string.transfer_state) };//透明传输状态
		for (int i = 0; i < deployActivity.device.subUnitCount; i++) {
			subunitStrs[i] = String.format("%d", i + 1);
		}
		factoryAdapter = new ArrayAdapter<String>(deployActivity,
				android.R.layout.simple_spinner_item, subunitStrs);
		factoryAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		transferModeAdapter = new ArrayAdapter<String>(deployActivity,
				android.R.layout.simple_spinner_item, transferModes);
		transferModeAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		DeviceInfo dev = deployActivity.device;
		DeviceConfig devConfig = dev.info;
		// Rows are keyed by vendor, device type, protocol version, tab "2" and devType as two hex
		// digits: devType 49 is passed as "0x31".
		dataList = DataAccess.queryMenu(deployActivity,
				devConfig.vendor, PaaApplication.instance.deviceType, devConfig.protocolVersion, "2", String.format("0x%02x", devConfig.devType & 0xff));

		if ((dataList == null) || ("".equals(dataList))) {
			DataAccess.logError("[MenuTwo initListView()]data menu is null");
			MessageDialog.showMessage(deployActivity, R.string.alert_not_menu_load);
			return;
		}
		
		MenuAdapter adapter = new MenuAdapter(deployActivity, dataList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

        // 删除Aisu DIP compensate
        for(int i=0; i<dataList.size(); i++)
        {
            Map<String, Object> item = dataList.get(i);
            if ((Integer)item.get("title") == R.string.menu_aisu_compensate)
            {
                dataList.remove(i);
            }
        }

        // Checks the three characters from index 16 of the serial number, and a shorter serial
        // simply fails the check; a match keeps only the upload-file and file-information rows.
        // Walking from the end means each removal shifts only rows already visited.
        if(dev.serialNumber.startsWith("LOG", 16)) {
            for (int i=dataList.size()-1; i>=0; i--) {
                Map<String, Object> item = dataList.get(i);
                if (! ( ((Integer)item.get("title") == R.string.menu_upload_file) || ((Integer)item.get("title") == R.string.menu_get_files_information) ))
                    dataList.remove(i);
            }
        }

        // 文件信息 file info page
        fileInfoText = (TextView) container.findViewById(R.id.txt_file_info);
        fileInfoText.setVisibility(View.GONE);	// 不显示list底部的文字提示

        // 非HWZ的AISU设备删除Aisu相关菜单
        if ((49 == dev.info.devType) && (! dev.serialNumber.substring(0,3).equals("HWZ"))) {
            // Applies to devType 49 whose serial number does not begin with "HWZ", dropping the
            // Aisu interface and compensate rows.
            for (int i=0; i<dataList.size(); i++) {
                Map<String, Object> item = dataList.get(i);
                if ((Integer)item.get("title") == R.string.menu_aisu_interface)
                    dataList.remove(i);
                if ((Integer)item.get("title") == R.string.menu_aisu_compensate)
                    dataList.remove(i);
            }
        }
        // The rows were removed after the list was bound.
        adapter.notifyDataSetChanged();
	}

	/**
	 * Registers, once per creation, frame listeners that feed responseQueue: three response codes
	 * for the cmdSN key, and respCmdNeg for each of the two three-byte command keys. Every command
	 * method below waits on that queue for its reply.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		byte[] respCmd = { 0x03 };
		byte[] respErr = { 0x0E };
		byte[] respErr2 = { 0x70 };
		byte[] cmdSN = { 0x00, 0x00, 0x00 };
		MsgManager.addIFrameListener(respErr2, cmdSN, responseQueue);
		MsgManager.addIFrameListener(respCmd, cmdSN, responseQueue);
		MsgManager.addIFrameListener(respErr, cmdSN, responseQueue);

        // 0x90 is above the byte range, so the cast stores it as -112 with the same bit pattern.
        byte[] respCmdNeg = { (byte)0x90 };
        byte[] cmdCompensates = { 'H', 'W', 'b' };
        byte[] cmdInquireInfo = { 'H', 'W', 'c' };
        MsgManager.addIFrameListener(respCmdNeg, cmdCompensates, responseQueue);
        MsgManager.addIFrameListener(respCmdNeg, cmdInquireInfo, responseQueue);
	}

	/**
	 * Inflates tab_one as this fragment's container; onStart finds listview and txt_file_info
	 * inside it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.container = (ViewGroup) inflater.inflate(R.layout.tab_one,container, false);
		return this.container;
	}
	
	/** Reset device 菜单调用，发送复位帧并处理应答 **/
	public synchronized void resetDevice(DeviceInfo dev, boolean reset, int showSuccess) {
		// Sends one reset frame and waits up to 5 s for its reply. Messages appear only when reset
		// is true, and the success message also needs showSuccess to be 1; a missing reply is
		// logged too, while a frame that could not be sent returns silently.
		try {

			// Drops replies left from earlier commands so a stale one is not taken for the reply
			// to this frame.
			responseQueue.clear();

			byte[] frameSendResetDev = FrameDownloader.buildFrameResetDevice(dev.address, dev.info.protocolVersion);

			if (!Communication.sendCmd(frameSendResetDev))
				return;

			byte[] resp = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);//Timeout
			if (resp == null) {
				DataAccess.logError("[MenuTwo:layer7ResetDevice()]"
						+ deployActivity.getString(R.string.reset_no_resp));
				if (reset)
					MessageDialog.showMessage(deployActivity, R.string.reset_no_resp);

			} else if (!ByteUtil.isValidResponse(resp, dev.info.devType)) {
				String errMsg = ErrorCodes.describeFrameError(resp, dev.info.devType);
				if (reset)
					MessageDialog.showMessage(deployActivity, deployActivity
							.getString(R.string.reset_error) + errMsg);
			} else {
				//复位设备成功
				if(dev.info.protocolVersion.equals("1.1")){
					// Under protocol 1.1 a successful reset also marks the device link as down.
					dev.setLinkStatus(false);
				}
				if (reset && showSuccess == 1)
					MessageDialog.showMessage(deployActivity, R.string.reset_success);
			}

		} catch (Exception e) {
			e.printStackTrace();
			DataAccess.logError("[MenuTwo:layer7ResetDevice()]Exception : " + e.toString());
		}
	}

	/** Reset device菜单调用的二级菜单 **/
	public final void resetAntenna() {

		// The device drops its link whatever the reset result was; linking it again subscribes
		// its alarms anew (2.0).
		resetDevice(deployActivity.device, true, 1);
		// Runs once resetDevice returns, whatever happened inside it.
		ConnectionManager.connect(deployActivity.device);
	}

	/**Change Transfer Mode菜单 确定按钮调用**/
	public final synchronized void setAntennaSN() {
		// Sends one set-data frame whose payload follows the selected transfer mode and waits up
		// to 5 s for the reply. The outcome goes to the log; infoText shows only the no-reply case
		// and invalid replies outside protocol 1.1.
		try {
			byte[] frame = new byte[0];

			byte[] stationDataCMD = new byte[0];
			// Position 0 selects the normal string and 1 the transfer string; each is converted
			// with length 17, as inquireDeviceInfo does for its query.
			switch (subunitSpinner.getSelectedItemPosition()) {
			case 0:
				String stationNormal = "PI000BPV00000000";
				stationDataCMD = ByteUtil.stringToBytes(stationNormal, 17);
				break;

			case 1:
				String stationData = "PI000BPV00000001";
				stationDataCMD = ByteUtil.stringToBytes(stationData, 17);
				break;
			}

			byte cmd = (byte)0x02;
			responseQueue.clear();
			if(deployActivity.device.info.protocolVersion.equals("1.1")){
				frame = FrameDownloader.buildFrameSetDeviceData(deployActivity.device.address,cmd, stationDataCMD, deployActivity.device.info.protocolVersion, deployActivity.device.info.devType, (byte)1);
			}
			else{
				frame = FrameDownloader.buildFrameSetDeviceData(deployActivity.device.address,(byte)0x02, stationDataCMD, deployActivity.device.info.protocolVersion, deployActivity.device.info.devType, (byte)0x01);
			}
			if (!Communication.sendCmd(frame))
				return;
			
			
			String errMsg = "";
			byte[] resp = null;
			try {
				// An exception while waiting leaves resp null, which is then handled as no reply.
				resp = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);//Timeout
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (resp == null) {
				errMsg = getString(R.string.set_antenna_sn_no_resp);
				infoText.setText(R.string.change_mode_no_resp);
				DataAccess.logError("[MenuTwo:setAntennaSN()]" + errMsg);

			} else {
				if (!ByteUtil.isValidResponse(resp, deployActivity.device.info.devType)) {
					if(deployActivity.device.info.protocolVersion.equals("1.1")){
						errMsg = getString(R.string.set_antenna_sn_fail);
						// Under protocol 1.1 each decoded error description is appended with a
						// ';': descriptions d1 and d2 give the fail text followed by "d1;d2;".
						List<String> errCodesDesList = ErrorCodes.decodeErrorCodes(resp);
						for(int i=0;i<errCodesDesList.size();++i){
							errMsg += errCodesDesList.get(i)+";";
						}
						DataAccess.logError("[MenuTwo:setAntennaSN()]" + errMsg);
					}
					else{
						errMsg = ErrorCodes.describeFrameError(resp, deployActivity.device.info.devType);
						// For other protocols byte 7 of the reply chooses what infoText shows:
						// 0x28 gives "OK!", any other value the not-supported text.
						if (0x28 == resp[7]) {
							infoText.setText("OK!");
						} else {
							infoText.setText(R.string.no_support_function);
						}
						errMsg = getString(R.string.set_antenna_sn_fail) + errMsg;
						DataAccess.logError("[MenuTwo:setAntennaSN()]" + errMsg);
					}
				} else {
					// Success is logged only; infoText keeps whatever it showed before.
					errMsg = getString(R.string.set_antenna_sn_success);
					DataAccess.logError("[MenuTwo:setAntennaSN()]" + errMsg);
				}
			}
		} catch (Exception e) {
			DataAccess.logError("[MenuTwo:setAntennaSN()]Exception : " + e.toString());
		}
	}

    /** 查询液位内全补偿值 **/
    public final synchronized void getAisuDipCompensate()
    {
        // Sends the confirm frame and waits up to 5 s; a good reply is decoded into the device
        // info and compensateEdit, and each outcome after sending shows a message.
        try {
            responseQueue.clear();
            byte[] frameSendGetCompensate = FrameDownloader.buildFrameConfirm(deployActivity.device.address);

            if(! Communication.sendCmd(frameSendGetCompensate))
                return;

            byte[] resp = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);//Timeout
            if (resp == null)
            {
                MessageDialog.showMessage(deployActivity, R.string.get_compensate_no_respond);
                String errMsg = getString(R.string.get_compensate_no_respond);
                DataAccess.logError("[MenuTwo:getAisuDipCompensate()]" + errMsg);
            }
            else if( ! ByteUtil.isResponseOk(resp))
            {

                // The error text is built with the command name stored under "63" and the device's
                // protocol version.
                String errMsg = ErrorCodes.describeFrameErrorForVersion(
                        resp, DataAccess.getCommandName("63"), deployActivity.device.info.protocolVersion, deployActivity);

                DataAccess.logError("[MenuTwo:getAisuDipCompensate()] " + errMsg);
                errMsg = getString(R.string.get_compensate_fail) + errMsg;
                MessageDialog.showMessage(deployActivity, errMsg);
            }
            else
            {
                //[1]获取液位内全补偿
                short compensate = 0;
                // Bytes 10 and 11 form a signed 16-bit value, low byte first, scaled by ten: 0x85
                // then 0xFF give 0xFF85, which is -123 as a short and is stored as "-12.3".
                compensate |= (resp[10] & 0xff);
                compensate |= ((resp[11] << 8) & 0xff00);
                deployActivity.device.info.aisuDipCompensate = String.valueOf(compensate / 10f);
                // Setting the text runs the watcher, which turns it red and records it as
                // lastCompensateValue; coloring it black afterwards marks it as matching the
                // device, and sure then reports no change until it is edited.
                compensateEdit.setText(deployActivity.device.info.aisuDipCompensate);
                compensateEdit.setTextColor(Color.BLACK);
                MessageDialog.showMessage(deployActivity, R.string.get_compensate_success);

            }
        }
        catch (Exception ex) {
        }
    }

	/** Factory weighting factors菜单 确定按钮调用 **/
	public final synchronized void resetFactoryWeightingFactors() {
		// Resets the weighting factors of the selected sub-unit and waits up to 10 s, twice the
		// wait of the other commands. Each outcome, including an exception, goes to the entry log
		// as success or fail; infoText shows every outcome except an exception.
		try {
			responseQueue.clear();

			// Spinner position 0 is sub-unit 1, matching the labels built in onStart.
			int chIndex = subunitSpinner.getSelectedItemPosition() + 1;
			byte[] frameSendReset = FrameDownloader.buildFrameResetWeightingFactors(deployActivity.device.address, (byte) chIndex);
			if (!Communication.sendCmd(frameSendReset))
				return;
			byte[] resp = responseQueue.poll(10000L, TimeUnit.MILLISECONDS);
			if (resp == null) {
				DataAccess.logError("[MenuTwo:resetFactoryWeightingFactors()]"
						+ getString(R.string.reset_factory_weighting_no_resp));
				infoText.setText(R.string.reset_factory_weighting_no_resp);
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_reset_factory_weighting_factors), "", getString(R.string.fail), getString(R.string.reset_factory_weighting_no_resp));
			} else if (!ByteUtil.isValidResponse(resp, deployActivity.device.info.devType)) {
                String errorMessage = ErrorCodes.describeFrameError(resp, deployActivity.device.info.devType);
				infoText.setText(getString(R.string.reset_factory_weighting_error) + errorMessage);
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_reset_factory_weighting_factors), "", getString(R.string.fail), errorMessage);
			} else {
				infoText.setText(R.string.reset_factory_weighting_success);
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_reset_factory_weighting_factors), "", getString(R.string.success), "");
			}
		} catch (Exception ex) {
			DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_reset_factory_weighting_factors), "", getString(R.string.fail), ex.toString());
			DataAccess.logError("[MenuTwo:resetFactoryWeightingFactors()]Exception : " + ex.toString());
		}
	}

	/** 设置液位内全补偿值 **/
	public final synchronized void setAisuDipCompensate() {
		// Sends the field value, scaled by ten as two bytes, in a raw frame and waits up to 5 s;
		// on success the device info takes the field text as its stored value.
		String str = compensateEdit.getText().toString();
		try {
			responseQueue.clear();

			// Rejects partial entries that the watcher lets stand.
			if (str.length() == 0 || str.equals("-")||str.equals(".")||str.equals("0.")||str.contains("-.")) {
				MessageDialog.showMessage(deployActivity, R.string.alert_pls_input_correct_value);
				return;
			}
			// 补偿值*10必须取整，所以此处强制转换为(int)。
			int param = (int)(Float.valueOf(str) * 10);
			// Writes the scaled value back so the field shows what is sent: "-5.5" gives param -55
			// and shows "-5.5", "7" gives 70 and shows "7.0". This write runs the watcher again.
			compensateEdit.setText(String.valueOf((float)param/10));
			// The two bytes of the scaled value, such as -55, go to buildFrameRaw with the device
			// address.
			byte[] cmd_param=ByteUtil.intToBytes(param,2);
			byte[] frameSetCompensate = FrameDownloader.buildFrameRaw(deployActivity.device.address, cmd_param);

            if(! Communication.sendCmd(frameSetCompensate))
				return;

			byte[] resp = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);//Timeout
			if (resp == null)
			{
				MessageDialog.showMessage(deployActivity, R.string.set_compensate_no_respond);
				String errMsg = getString(R.string.get_compensate_no_respond);
				DataAccess.logError("[MenuTwo:getAisuDipCompensate()]" + errMsg);
			}
			else if( ! ByteUtil.isResponseOk(resp))
            {
                String errMsg = ErrorCodes.describeFrameErrorForVersion(
                        resp, DataAccess.getCommandName("62"), deployActivity.device.info.protocolVersion, deployActivity);

                DataAccess.logError("[MenuTwo:getAisuDipCompensate()] " + errMsg);
                errMsg = getString(R.string.set_compensate_fail) + errMsg;
                MessageDialog.showMessage(deployActivity, errMsg);
			}
			else
			{
				// Stores the normalized field text, so an immediate second press with the same
				// text reports no change.
				String compensateText = compensateEdit.getText().toString();
				deployActivity.device.info.aisuDipCompensate = compensateText;
				compensateEdit.setTextColor(Color.BLACK);
				MessageDialog.showMessage(deployActivity, R.string.set_compensate_success);
			}

		} catch (Exception ex) {
			String errMsg = getString(R.string.set_compensate_fail)+ ex.toString();
			MessageDialog.showMessage(deployActivity, errMsg);
			DataAccess.logError("[MenuTwo:setAisuDipCompensate()]Exception : " + ex.toString());
		}
	}

    //查询设备信息，成功或无法识别的失败时返回""
    public final synchronized String inquireDeviceInfo()
    {
        // Sends the "QI0005" query as a set-data frame and waits up to 5 s. Returns "" on a valid
        // reply and on an invalid one under protocol 1.1 or with byte 7 equal to 0x28; returns the
        // not-supported text when byte 7 differs, and the no-response text when the frame is not
        // sent or no reply comes.
        byte[] setValue = new byte[0];
        String errMsg = "";
        String result = "";
        byte[] resp = null;
        byte cmd = (byte)0x02;
        byte[] frameSendDeviceInfo = new byte[0];

        setValue = ByteUtil.stringToBytes("QI0005", 17);
        responseQueue.clear();
        if (true == deployActivity.device.info.protocolVersion.equals("1.1")) {
            frameSendDeviceInfo = FrameDownloader.buildFrameSetDeviceData(deployActivity.device.address, cmd, setValue, deployActivity.device.info.protocolVersion, deployActivity.device.info.devType,(byte)1);
        } else {
            frameSendDeviceInfo = FrameDownloader.buildFrameSetDeviceData(deployActivity.device.address,(byte)0x02, setValue, deployActivity.device.info.protocolVersion, deployActivity.device.info.devType, (byte)0x01);
        }

        if (!Communication.sendCmd(frameSendDeviceInfo))
            return (getString(R.string.error_inquire_dev_info_no_resp));

        try {
            resp = responseQueue.poll(5000L, TimeUnit.MILLISECONDS);//Timeout
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resp == null) {
            DataAccess.logError("[MenuTwo:setAntennaSN()]" + getString(R.string.set_antenna_sn_no_resp));
            return getString(R.string.error_inquire_dev_info_no_resp);
        }

        if (!ByteUtil.isValidResponse(resp, deployActivity.device.info.devType)) {
            if(deployActivity.device.info.protocolVersion.equals("1.1")){
                List<String> errCodesDesList = ErrorCodes.decodeErrorCodes(resp);
                for(int i=0;i<errCodesDesList.size();++i){
                    errMsg += errCodesDesList.get(i)+";";
                }
            }
            else{
                if (0x28 != resp[7]) {
                    result = getString(R.string.no_support_function);
                }
                errMsg = ErrorCodes.describeFrameError(resp, deployActivity.device.info.devType);
            }
            DataAccess.logError("[MenuTwo:setAntennaSN()]" + getString(R.string.set_antenna_sn_fail) + errMsg);
            return result;
        }

        DataAccess.logError("[MenuTwo:setAntennaSN()]" + getString(R.string.set_antenna_sn_success));
        return "";
    }
}
