/*
 * Shows the menu for the connected device, opens one settings dialog per chosen entry, and sends
 * the matching set commands. onStart loads the menu rows from the database and starts a one-second
 * refresh of the info text. onItemClick builds and shows the dialog for the chosen entry and loads
 * its current values; onItemSelected reloads them when a spinner changes, and onClick sends the
 * command. Each set method clears the shared responseQueue, sends one frame, then polls that
 * queue, which onCreate subscribes to reply frames. menuId routes the dialog buttons and spinner
 * selections, and a non-null dialog blocks opening another.
 */
package app.device.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.huawei.paa.R;
import com.huawei.paa.tools.EditSpinner;
import com.huawei.paa.tools.exception.PaaApplication;
import com.huawei.paa.ui.MainViewActivity;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceDeployFragment;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;
import app.receive.Communication;
import app.receive.MsgManager;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;
import app.config.DeviceConfig;
import app.ui.adapter.MenuAdapter;
import app.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One instance is the listener for the menu list, every dialog button, every spinner and every
 * dialog dismissal, so each callback tells its source apart by comparing the view or by menuId.
 */
public class DeviceMenuTab extends DeviceDeployFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener,
		DialogInterface.OnDismissListener
{
	public TextView titleText = null;// 标题
	public TextView responseText = null;// 响应信息
	public Spinner subunitSpinner = null;// sub-unit选择。
	public Spinner tmaModeSpinner = null;// TMA模式选择。
	public Spinner tmaSubUnitSpinner = null;// sub-unit选择。
	public Spinner comModeSpinner = null;// COM口模式选择。
	public Spinner splModeSpinner = null;// SPL口模式选择。
	public Spinner splPortSpinner = null;// SPL口选择。
	public Spinner beamSpinner = null;
	/**
	 * Holds the labels "1" to subUnitCount built in onStart and is shared by every sub-unit
	 * spinner, so spinner position p always means sub-unit p+1.
	 */
	public ArrayAdapter<String> subunitAdapter = null;
	public ArrayAdapter<String> beamAdapter = null;

	public TextView cautionText = null;
	public TextView infoText = null;
	public ListView listView = null;
	/**
	 * Same view as splPortNumEdit, because both are looked up by the same id in the bypass dialog.
	 */
	public EditSpinner portCountEdit = null;
	public EditSpinner tiltEdit = null;
	public TextView gainSetText = null;
	public EditSpinner gainEdit = null;
	/**
	 * Looked up by the same ids as comPortOneEdit to comPortFourEdit, so each priority field is
	 * also the port edit shown in that row.
	 */
	public EditSpinner priorityOneEdit = null;
	public EditSpinner priorityTwoEdit = null;
	public EditSpinner priorityThreeEdit = null;
	public EditSpinner priorityFourEdit = null;
	public TextView positionText = null;
	public FrameLayout combinerFrame = null;
	public LinearLayout portPriorityLayout = null;
	public LinearLayout portEditLayout = null;
	public LinearLayout layoutTitle = null;
	public LinearLayout comPriorityFixLayout = null;
	public ImageView combinerImage = null;
	public TextView comPortOneTitle = null;
	public TextView comPortTwoTitle = null;
	public TextView comPortThreeTitle = null;
	public TextView comPortFourTitle = null;
	public EditSpinner comPortOneEdit = null;
	public EditSpinner comPortTwoEdit = null;
	public EditSpinner comPortThreeEdit = null;
	public EditSpinner comPortFourEdit = null;

	public TextView splPortNumTitle = null;
	public EditSpinner splPortNumEdit = null;
	public TextView fileInfoText = null;
	public Button sureButton = null;
	public Button cancelButton = null;
	public Button setButton = null;
	public Button queryButton = null;
	public Spinner sdaModeSpinner = null;// SDA_MODE选择。
	public ArrayAdapter<String> sdaAdapter = null;
	/**
	 * Content of the dialog being built; the if-chain in onItemClick fills it and the switch after
	 * it shows it.
	 */
	public View dialogView = null;
	/**
	 * Resource id of the title of the last clicked menu entry; onClick and onItemSelected route on
	 * it, so it must be set before any dialog listener fires.
	 */
	public int menuId = 0;
	/**
	 * Non-null while a menu dialog is open; onItemClick opens nothing more until onDismiss clears
	 * it.
	 */
	public Dialog dialog = null;
	/**
	 * Last tilt text the watcher accepted; onClick compares it with the device's current tilt to
	 * skip a set that would change nothing.
	 */
	public String lastTiltValue = "";
	public Thread calibrateThread = null;// 校准线程。
	/**
	 * Shared by the beamwidth, tilt and SDA mode sets, so only one of the three workers is started
	 * at a time; each worker sets it back to null when it ends.
	 */
	public Thread tiltThread = null;// 设置天线线程。
	/**
	 * Created in onCreate on the thread that runs it, so runnables posted from worker threads show
	 * their messages on that thread.
	 */
	public Handler handler = null;
	/**
	 * A field rather than a local so the runnables posted to handler can still read the text after
	 * the set method has moved on.
	 */
	public String errorMessage = "";
	/**
	 * Set by onPause and when the device is gone; refreshTask stops reposting itself once it is
	 * true.
	 */
	public boolean paused = false;

	/**
	 * Keeps typed values inside their ranges by deleting the newest character whenever the new
	 * text breaks a rule. One instance is attached per field, and afterTextChanged branches on
	 * which field it holds.
	 */
	public class InputWatcher implements TextWatcher
	{
		public EditText editText = null;

		public InputWatcher(EditText edittext)
		{
			editText = edittext;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			String str = editable.toString();
			// Tilt is kept to one decimal place and within -90.0 to 90.0. Red text marks a value
			// not yet read back from or written to the device; the query and set paths turn it
			// black again.
			if (editText == tiltEdit) //输入倾角值
			{
				tiltEdit.setTextColor(Color.RED);
				// A leading plus sign is dropped at once, so the parse below never sees it.
				if (str.equals("+") || str.equals("+."))
				{
					editable.clear();
				}
				// Incomplete entries such as "-" or "0." are left as typed so the user can keep
				// going; they are neither parsed nor checked.
				if (editable.length() == 0 || str.equals("-") || str.equals(".") || str.equals("0.") || str.contains("-.") || str.contains(" "))
				{
					return;
				}
				int i = str.indexOf('.');// 小数点位置
				float f = 0.0f;
				try
				{
					// Scaled to tenths so the range test works on whole numbers: "45.5" gives 455.
					f = Float.valueOf(str) * 10;
				}
				catch (NumberFormatException Exception)
				{
					return;
				}
				int j = (int) (f);
				// 一位小数
				if ((editable.length() - i - 1) > 1 && i != -1)
				{
					// More than one digit after the point removes the newest one: "12.34" has the
					// point at index 2 and 5 - 2 - 1 = 2 digits after it, so it becomes "12.3".
					// Editing the Editable here calls afterTextChanged again with the shorter
					// text.
					editable.delete(editable.length() - 1, editable.length());
				}
				// 角度范围
				if (j < -900 || j > 900)
				{
					// Out of range removes the newest digit: "91" gives 910, above 900, and
					// becomes "9".
					editable.delete(editable.length() - 1, editable.length());
				}
				// Read back from the field so it holds the text after any deletion above.
				lastTiltValue = tiltEdit.getText().toString();
				return;
			}
			if (editText == gainEdit) //输入TMA增益值
			{
				// Gain is capped at 255, the largest value that fits the single byte setTmaGain
				// sends: typing "256" leaves "25".
				gainEdit.setTextColor(Color.RED);
				if (editable.length() > 0)
				{
					if (Integer.valueOf(editable.toString()) > 255)
					{
						editable.delete(editable.length() - 1, editable.length());
					}
				}
				return;
			}
			// Port priorities are capped at 127 because onClick parses them with Byte.valueOf,
			// whose largest value is 127; typing "128" leaves "12".
			if (editText == priorityOneEdit) //设置COM口优先级
			{
				if (editable.length() == 0)
				{
					return;
				}
				else if (Integer.valueOf(priorityOneEdit.getText().toString()) > 127)
				{
					editable.delete(editable.length() - 1, editable.length());
				}
				return;
			}
			if (editText == priorityTwoEdit) //设置COM口优先级
			{
				if (editable.length() == 0)
				{
					return;
				}
				if (Integer.valueOf(priorityTwoEdit.getText().toString()) > 127)
				{
					editable.delete(editable.length() - 1, editable.length());
				}
				return;
			}
			if (editText == priorityThreeEdit) //设置COM口优先级
			{
				if (editable.length() == 0)
				{
					return;
				}
				else if (Integer.valueOf(priorityThreeEdit.getText().toString()) > 127)
				{
					editable.delete(editable.length() - 1, editable.length());
				}
				return;
			}
			if (editText == priorityFourEdit) //设置COM口优先级
			{
				if (editable.length() == 0)
				{
					return;
				}
				else if (Integer.valueOf(priorityFourEdit.getText().toString()) > 127)
				{
					editable.delete(editable.length() - 1, editable.length());
				}
				return;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 添加帧监听。
		byte[] frameFilter = new byte[] { 0, 0, 0 };
		// Subscribes responseQueue to incoming frames for each of these single-byte keys, all with
		// the same three-byte filter. The set methods poll this queue for their replies, and every
		// reply byte they test against appears in this list.
		MsgManager.addIFrameListener(new byte[] { 49 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 51 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 64 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 66 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 67 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 68 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 69 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 112 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 114 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 117 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 122 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 123 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { -128 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { -127 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { -125 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { -124 }, frameFilter, responseQueue);
		MsgManager.addIFrameListener(new byte[] { 15 }, frameFilter, responseQueue);
		// Bound to the thread running onCreate, so work posted to it from the worker threads runs
		// on that thread.
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle savedInstanceState)
	{
		super.onCreateView(layoutinflater, viewgroup, savedInstanceState);
		// Kept in the inherited container field so onStart and refreshInfoText can look up its
		// child views.
		container = (ViewGroup) layoutinflater.inflate(R.layout.tab_one, viewgroup, false);
		return container;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// With no device nothing is set up: refreshTask is not posted and the menu list stays
		// empty.
		if (deployActivity.device == null) return;
		paused = false;
		// Starts the once-per-second refresh of the info text; refreshTask keeps reposting itself
		// while not paused.
		handler.postDelayed(refreshTask, 1000);
		// sub-unit选择框。
		String t[] = new String[deployActivity.device.subUnitCount];
		// Sub-unit labels are 1-based: a subUnitCount of 3 gives "1", "2", "3", and every caller
		// adds 1 to the spinner position to get the sub-unit number.
		for (int i = 0; i < deployActivity.device.subUnitCount; i++)
		{
			t[i] = String.format("%d", i + 1);
		}
		subunitAdapter = new ArrayAdapter<String>(deployActivity, android.R.layout.simple_spinner_item, t);
		subunitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		listView = (ListView) container.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);

		// Menu rows are picked by vendor, app device type, protocol version, the fixed key "1" and
		// the device type as two lowercase hex digits: devType -2 masked with 0xff is 254 and
		// gives "0xfe", devType 49 gives "0x31".
		dataList = DataAccess.queryMenu(deployActivity, deployActivity.device.info.vendor, app.deviceType, deployActivity.device.info.protocolVersion, "1", String
				.format("0x%02x", deployActivity.device.info.devType & 0xff));

		fileInfoText = (TextView) container.findViewById(R.id.txt_file_info);
		// 输入条码号菜单。
		if (49 == deployActivity.device.info.devType)
		{
			// For devType 49 the barcode entry is kept only when the hardware version starts with
			// one fixed 11-character text. A shorter version string makes substring throw, which
			// is logged and leaves isMan false, so the entry is removed.
			boolean isMan = false;
			if (deployActivity.device.info.hardwareVersion != null)
			{
				try
				{
					String s = deployActivity.device.info.hardwareVersion.substring(0, 11);
					if (s.equals("WD81MANFRCU"))
					{
						isMan = true;
					}
				}
				catch (Exception Exception)
				{
					Exception.printStackTrace();
					UiHelper.appendError(Exception, new StringBuilder().append("[MenuOne:onStart()]Exception : "));
				}
			}
			if (!isMan)
			{
				for (int i = 0; i < dataList.size(); i++)
				{
					if ((Integer) dataList.get(i).get("title") == R.string.menu_barcode)
					{
						dataList.remove(i);
					}
				}
			}
			// LOG盒子只保留获取设备信息菜单。
			if (deployActivity.device.serialNumber.startsWith("LOG", 16))
			{
				// A serial number holding "LOG" from index 16 keeps only the device-information
				// entry and hides the info text; the loop runs backwards so each removal leaves
				// the rows still to visit at their indexes.
				fileInfoText.setVisibility(View.GONE);
				for (int i = dataList.size() - 1; i >= 0; i--)
				{
					int title = (Integer) dataList.get(i).get("title");
					if (title != R.string.menu_get_dev_info)
					{
						dataList.remove(i);
					}
				}
			}

		}

		if (dataList != null && !"".equals(dataList))
		{
			// MenuAdapter draws the rows; onItemClick later reads the same dataList by position,
			// so the adapter and the click handler must see the same list.
			BaseAdapter adapter = new MenuAdapter(deployActivity, dataList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Fills the info text now instead of waiting a second for refreshTask.
			refreshInfoText();
		}
		else
		{
			DataAccess.logError("[MenuOne initListView()]data menu is null");
			MessageDialog.showMessage(deployActivity, R.string.alert_not_menu_load);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface)
	{
		// Clearing the field is what lets onItemClick open the next dialog; every dialog opened
		// here registers this fragment as its dismiss listener.
		dialog = null;
	}

	/**
	 * 处理ListView选项中点击事件
	 * 
	 * @param parent
	 * @param view View
	 * @param position int
	 * @param id long
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Works in two passes: the if-chain picks a layout and wires listeners by device type and
		// entry, then the switch on menuId shows the dialog and loads current values synchronously
		// on this thread. Any exception in either pass is caught and logged.
		LayoutInflater inflater = LayoutInflater.from(deployActivity);
		// Nothing opens while the device is disconnected, and only one dialog is open at a time.
		if (!deployActivity.device.isConnected())
		{
			MessageDialog.showMessage(deployActivity, R.string.error_device_disconnect);
			return;
		}
		if (dialog != null)
		{
			return;
		}
		try
		{
			Map<String, Object> m = dataList.get(position);
			// Rows with an empty title are not actions.
			if (m.get("title").equals(""))
			{
				return;
			}
			// Stored before any dialog exists, so the spinners and buttons wired below route to
			// the right branch when they fire.
			menuId = (Integer) m.get("title");
			String resName = (String) m.get("res");
			// 启动资源中指定的Activity
			if (!resName.equals("") && resName.startsWith("com.huawei.paa"))
			{
				// A res naming a class under the app's own package prefix starts that screen; the
				// switch below still runs for the stored menuId.
				startActivityByName(resName);
			}
			else if (2 == deployActivity.device.info.devType && menuId != R.string.menu_get_supported_functions && menuId != R.string.menu_get_dev_info) //TMA
			{
				// For devType 2 every entry other than supported functions and device information
				// gets a TMA dialog whose query and set buttons are routed through onClick.
				if (menuId == R.string.menu_set_tma_mode) //设置TMA接收模式
				{
					dialogView = inflater.inflate(R.layout.set_tma_mode, null);
					titleText = (TextView) dialogView.findViewById(R.id.title_txt);
					titleText.setText(R.string.title_tma_mode);
					Button dialogCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
					dialogCancel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							dialog.dismiss();
						}
					});
					tmaModeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_tma_mode);
					String t[] = new String[] { getString(R.string.tma_mode_one), getString(R.string.tma_mode_two) };
					ArrayAdapter<String> tmaModeAdapter = new ArrayAdapter<String>(deployActivity, android.R.layout.simple_spinner_item, t);
					tmaModeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					tmaModeSpinner.setAdapter(tmaModeAdapter);
				}
				else if (menuId == R.string.menu_set_tma_gain) //设置TMA增益
				{
					dialogView = inflater.inflate(R.layout.set_tma_gain, null);
					titleText = (TextView) dialogView.findViewById(R.id.title_txt);
					titleText.setText(R.string.title_tma_gain);
					Button dialogCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
					dialogCancel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							dialog.dismiss();
						}
					});
					gainEdit = (EditSpinner) dialogView.findViewById(R.id.edt_gain);
					gainEdit.addTextChangedListener(new InputWatcher(gainEdit));
					gainSetText = (TextView) dialogView.findViewById(R.id.txt_set_gain);
					gainSetText.setFocusable(true);
					gainSetText.setFocusableInTouchMode(true);
					gainSetText.requestFocus();
				}
				// The sub-unit row is hidden for protocol 1.1; other versions bind the shared
				// sub-unit spinner, so a selection reloads the value for that sub-unit through
				// onItemSelected.
				LinearLayout tmaSubUnitLayout = (LinearLayout) dialogView.findViewById(R.id.tma_sub_unit_select);
				if (deployActivity.device.info.protocolVersion.equals("1.1"))
				{
					tmaSubUnitLayout.setVisibility(View.GONE);
				}
				else
				{
					tmaSubUnitLayout.setVisibility(View.VISIBLE);
					tmaSubUnitSpinner = (Spinner) dialogView.findViewById(R.id.spn_tma_sub_unit_select);
					tmaSubUnitSpinner.setAdapter(subunitAdapter);
					tmaSubUnitSpinner.setOnItemSelectedListener(this);
				}
				queryButton = (Button) dialogView.findViewById(R.id.btn_query);
				setButton = (Button) dialogView.findViewById(R.id.btn_set);
				queryButton.setOnClickListener(this);
				setButton.setOnClickListener(this);
			}
			else if ((deployActivity.device.info.devType == 49 || deployActivity.device.info.devType == -2 || deployActivity.device.info.devType == 2)
					&& (menuId == R.string.menu_get_supported_functions)) //查询支持的功能
			{
				// Supported-functions dialog: Sure asks the chosen sub-unit and shows the returned
				// text in infoText.
				dialogView = inflater.inflate(R.layout.subunit, null);
				titleText = (TextView) dialogView.findViewById(R.id.title_txt);
				if (menuId == R.string.menu_get_supported_functions)
				{
					titleText.setText(R.string.title_get_supported_function);
				}
				subunitSpinner = (Spinner) dialogView.findViewById(R.id.spinner_subunit_select);
				infoText = (TextView) dialogView.findViewById(R.id.txt_info);
				sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
				cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
				sureButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				subunitSpinner.setAdapter(subunitAdapter);
			}
			else if ((deployActivity.device.info.devType == 1 || deployActivity.device.info.devType == 17) && menuId == R.string.menu_set_antenna_tilt) //设置天线倾角
			{
				dialogView = inflater.inflate(R.layout.set_antenna_tilt, null);
				titleText = (TextView) dialogView.findViewById(R.id.title_txt);
				responseText = (TextView) dialogView.findViewById(R.id.respons_message);
				subunitSpinner = (Spinner) dialogView.findViewById(R.id.spinner_subunit_select);
				// devType 1 hides the sub-unit choice and the response line; its tilt is read for
				// sub-unit 1 in the switch below instead.
				if (deployActivity.device.info.devType == 1)
				{
					responseText.setVisibility(View.GONE);
					subunitSpinner.setVisibility(View.GONE);
				}
				titleText.setText(R.string.title_set_tilt);
				tiltEdit = (EditSpinner) dialogView.findViewById(R.id.edt_tilt);
				tiltEdit.addTextChangedListener(new InputWatcher(tiltEdit));
				sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
				cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
				sureButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				// For the other types the sub-unit spinner's selection callback reads the current
				// tilt and fills tiltEdit.
				subunitSpinner.setAdapter(subunitAdapter);
				subunitSpinner.setOnItemSelectedListener(this);
			}
			else if (-2 == deployActivity.device.info.devType && R.string.menu_set_beam_value == menuId) //设置波束宽度
			{
				// Beamwidth dialog: picking a sub-unit loads the supported widths and the current
				// one into beamSpinner through onItemSelected.
				dialogView = inflater.inflate(R.layout.set_rvd_beam, null);
				titleText = (TextView) dialogView.findViewById(R.id.title_txt);
				responseText = (TextView) dialogView.findViewById(R.id.respons_message);
				subunitSpinner = (Spinner) dialogView.findViewById(R.id.spinner_subunit_select);
				beamSpinner = (Spinner) dialogView.findViewById(R.id.spinner_beam_select);
				titleText.setText(R.string.set_vertical_beamwidth);
				sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
				cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
				sureButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				subunitSpinner.setAdapter(subunitAdapter);
				subunitSpinner.setOnItemSelectedListener(this);
			}
			else if ((deployActivity.device.info.devType == -2) && (menuId == R.string.menu_set_sda_mode)) //设置SDA_MODE(常规模式，波束独立模式)
			{
				// SDA mode dialog: picking a sub-unit loads the supported modes and the current
				// one into sdaModeSpinner through onItemSelected.
				dialogView = inflater.inflate(R.layout.set_sda_mode, null);
				titleText = (TextView) dialogView.findViewById(R.id.title_txt);
				responseText = (TextView) dialogView.findViewById(R.id.respons_message);
				subunitSpinner = (Spinner) dialogView.findViewById(R.id.spinner_subunit_select);
				sdaModeSpinner = (Spinner) dialogView.findViewById(R.id.sda_mode_select);
				titleText.setText(R.string.set_sda_mode);
				sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
				cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
				sureButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				subunitSpinner.setAdapter(subunitAdapter);
				subunitSpinner.setOnItemSelectedListener(this);
			}
			else if ((deployActivity.device.info.devType == 17 || deployActivity.device.info.devType == -2) && menuId == R.string.menu_calibrate) //天线校准
			{
				// Calibration reuses the sub-unit layout; Sure starts calibrateAntenna for the
				// chosen sub-unit.
				dialogView = inflater.inflate(R.layout.subunit, null);
				titleText = (TextView) dialogView.findViewById(R.id.title_txt);
				titleText.setText(R.string.dev_alert_calibrate);
				subunitSpinner = (Spinner) dialogView.findViewById(R.id.spinner_subunit_select);
				infoText = (TextView) dialogView.findViewById(R.id.txt_info);
				sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
				cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
				sureButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				subunitSpinner.setAdapter(subunitAdapter);
			}
			else if (deployActivity.device.info.devType == 64 && (menuId == R.string.menu_set_bypass_mode)) //设置旁路模式
			{
				// Bypass dialog for devType 64; the switch below fills it from the device before
				// the user can change anything.
				dialogView = inflater.inflate(R.layout.set_bypass_mode, null);
				titleText = (TextView) dialogView.findViewById(R.id.title_txt);
				titleText.setText(R.string.title_set_bypass_mode);
				portCountEdit = (EditSpinner) dialogView.findViewById(R.id.edt_spl_port_num);
				comPriorityFixLayout = (LinearLayout) dialogView.findViewById(R.id.com_priority_fix);
				portPriorityLayout = (LinearLayout) dialogView.findViewById(R.id.port_priority);
				layoutTitle = (LinearLayout) dialogView.findViewById(R.id.layou_title);
				portEditLayout = (LinearLayout) dialogView.findViewById(R.id.edt_port_layout);
				comPortOneTitle = (TextView) dialogView.findViewById(R.id.com_port_one_title);
				comPortTwoTitle = (TextView) dialogView.findViewById(R.id.com_port_two_title);
				comPortThreeTitle = (TextView) dialogView.findViewById(R.id.com_port_three_title);
				comPortFourTitle = (TextView) dialogView.findViewById(R.id.com_port_four_title);
				comPortOneEdit = (EditSpinner) dialogView.findViewById(R.id.edt_port_one);
				comPortTwoEdit = (EditSpinner) dialogView.findViewById(R.id.edt_port_two);
				comPortThreeEdit = (EditSpinner) dialogView.findViewById(R.id.edt_port_three);
				comPortFourEdit = (EditSpinner) dialogView.findViewById(R.id.edt_port_four);
				splPortNumTitle = (TextView) dialogView.findViewById(R.id.spl_port_num);
				splPortNumEdit = (EditSpinner) dialogView.findViewById(R.id.edt_spl_port_num);
				// These four lookups reuse the ids of the comPort edits, so each priority field
				// and its port edit are the same view and either name reaches it.
				priorityOneEdit = (EditSpinner) dialogView.findViewById(R.id.edt_port_one);
				priorityTwoEdit = (EditSpinner) dialogView.findViewById(R.id.edt_port_two);
				priorityThreeEdit = (EditSpinner) dialogView.findViewById(R.id.edt_port_three);
				priorityFourEdit = (EditSpinner) dialogView.findViewById(R.id.edt_port_four);
				positionText = (TextView) dialogView.findViewById(R.id.com_position);
				cautionText = (TextView) dialogView.findViewById(R.id.com_caution);
				combinerFrame = (FrameLayout) dialogView.findViewById(R.id.combiner_frame);
				combinerImage = (ImageView) dialogView.findViewById(R.id.com_pic);
				comModeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_com_mode_select);
				splModeSpinner = (Spinner) dialogView.findViewById(R.id.spinner_spl_mode_select);
				String t[] = new String[] { getString(R.string.spl_port_mode_open_all), getString(R.string.spl_port_mode_follow) };
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(deployActivity, android.R.layout.simple_spinner_item, t);
				adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				splModeSpinner.setAdapter(adapter);
				splPortSpinner = (Spinner) dialogView.findViewById(R.id.spinner_spl_port_select);
				sureButton = (Button) dialogView.findViewById(R.id.btn_sure);
				cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
				sureButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				comModeSpinner.setOnItemSelectedListener(this);
				splModeSpinner.setOnItemSelectedListener(this);
				priorityOneEdit.addTextChangedListener(new InputWatcher(priorityOneEdit));
				priorityTwoEdit.addTextChangedListener(new InputWatcher(priorityTwoEdit));
				priorityThreeEdit.addTextChangedListener(new InputWatcher(priorityThreeEdit));
				priorityFourEdit.addTextChangedListener(new InputWatcher(priorityFourEdit));
				// splPortNumEdit matches no branch of InputWatcher, so this watcher leaves its
				// text as typed.
				splPortNumEdit.addTextChangedListener(new InputWatcher(splPortNumEdit));
				// The last character of the serial number picks the position text and combiner
				// picture: "T" or "B"; any other ending hides both.
				if (deployActivity.device.info.serialNumber.endsWith("T"))
				{
					positionText.setText(R.string.connect_top_unit);
					combinerImage.setImageResource(R.drawable.top_combiner);
				}
				else if (deployActivity.device.info.serialNumber.endsWith("B"))
				{
					positionText.setText(R.string.connect_bottom_unit);
					combinerImage.setImageResource(R.drawable.bottom_combiner);
				}
				else
				{
					positionText.setVisibility(View.GONE);
					combinerFrame.setVisibility(View.GONE);
				}
				cautionText.setText(R.string.set_priority_note);
			}
			switch (menuId)
			{
				// Reads the device information on this thread behind a waiting dialog, then shows
				// what info holds even when the read returned an error text.
				case R.string.menu_get_dev_info: //获取设备配置信息
				{
					showWaiting(getString(R.string.alert_get_device_info));
					String error = DeviceInfo.getDevInfo(deployActivity.device);
					hideWaitingDialog();
					if (!error.equals(""))
					{
						MessageDialog.showMessage(deployActivity, error);
					}
					dialogView = inflater.inflate(R.layout.get_dev_info_listview, null);
					titleText = (TextView) dialogView.findViewById(R.id.title_txt);
					Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
					okButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							dialog.dismiss();
						}
					});
					titleText.setText(R.string.device_info);
					ListView lv = (ListView) dialogView.findViewById(R.id.listview);
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
					// Rows are bound by the keys txt_name and txt_content that getProductInfoRows
					// writes.
					List<Map<String, String>> dataLists = getProductInfoRows();
					SimpleAdapter adapter = new SimpleAdapter(deployActivity, dataLists, R.layout.get_device_info, new String[] { "txt_name", "txt_content" },
							new int[] { R.id.txt_name, R.id.txt_content });
					lv.setAdapter(adapter);
				}
				break;

				// Same flow as the device-information entry, with the capability fields from
				// getWorkModeRows.
				case R.string.menu_get_dev_cap: //获取设备功能
				{
					showWaiting(getString(R.string.alert_get_dev_cap));
					String error = DeviceInfo.getDeviceCapability(deployActivity.device);
					hideWaitingDialog();
					if (!error.equals(""))
					{
						MessageDialog.showMessage(deployActivity, error);
					}
					dialogView = inflater.inflate(R.layout.get_dev_info_listview, null);
					titleText = (TextView) dialogView.findViewById(R.id.title_txt);
					titleText.setText(R.string.get_dev_cap);
					Button okButton = (Button) dialogView.findViewById(R.id.btn_ok);
					okButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							dialog.dismiss();
						}
					});
					ListView lv = (ListView) dialogView.findViewById(R.id.listview);
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
					List<Map<String, String>> dataLists = getWorkModeRows();
					SimpleAdapter adapter = new SimpleAdapter(deployActivity, dataLists, R.layout.get_device_info, new String[] { "txt_name", "txt_content" },
							new int[] { R.id.txt_name, R.id.txt_content });
					lv.setAdapter(adapter);
				}
				break;

				case R.string.menu_calibrate:
				{
					// devType 17 and -2 open the sub-unit dialog and calibrate from Sure; devType
					// 1 calibrates at once on a worker thread, and the null check keeps a second
					// tap from starting another run.
					if (17 == deployActivity.device.info.devType || -2 == deployActivity.device.info.devType)
					{
						dialog = new Dialog(deployActivity, R.style.customdialog_style);
						dialog.setContentView(dialogView);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setOnDismissListener(this);
						dialog.show();
					}
					if (1 == deployActivity.device.info.devType && null == calibrateThread)
					{
						showWaiting(getString(R.string.alert_calibrate));
						calibrateThread = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								calibrateAntenna();
								// The serial number is added to the shared export list after the
								// attempt, whatever its result.
								MainViewActivity.logSerialNumbers.add(deployActivity.device.serialNumber);
								hideWaitingDialog();
								calibrateThread = null;
							}
						});
						calibrateThread.start();
					}
				}
				break;

				case R.string.menu_get_supported_functions:
				{
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
				}
				break;

				case R.string.menu_set_antenna_tilt:
				{
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
					// devType 1 has no sub-unit choice, so its tilt range and tilt are read here
					// for sub-unit 1; black text marks the field as matching the device.
					if (1 == deployActivity.device.info.devType)
					{
						showWaitingById(R.string.alert_get_tilt);
						String msg = DeviceInfo.getTiltRangeText(deployActivity.device);
						tiltEdit.setIndicatingMsg(msg);
						String error = DeviceInfo.getAntennaTilt(deployActivity.device, (byte) (1));
						if ("" != error)
						{
							MessageDialog.showMessage(deployActivity, error);
						}
						else
						{
							tiltEdit.setText(deployActivity.device.info.tilt);
							tiltEdit.setTextColor(Color.BLACK);
						}
						hideWaitingDialog();
					}
				}
				break;

				case R.string.menu_set_beam_value:
				{
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
				}
				break;

				case R.string.menu_set_bypass_mode:
				{
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
					showWaitingById(R.string.alert_get_bypass_mode);
					// The capability read comes first, and showPortSettings then reads portCount
					// and freqRangesExt, the fields the capability dialog shows after the same
					// read. Either read failing leaves this dialog open but unfilled.
					String error = DeviceInfo.getDeviceCapability(deployActivity.device);
					if (!error.equals(""))
					{
						hideWaitingDialog();
						MessageDialog.showMessage(deployActivity, error);
						return;
					}
					error = DeviceInfo.getBypassMode(deployActivity.device);
					if (!error.equals(""))
					{
						hideWaitingDialog();
						MessageDialog.showMessage(deployActivity, error);
						return;
					}
					hideWaitingDialog();
					showPortSettings();
					DataAccess.logError(deployActivity.device.info.portMode);
					// Spinner positions must match the mode bytes onClick sends: 0 FIFO, 1
					// priority, 2 fixed. The close-all option is appended at position 3 only when
					// the device already reports that mode.
					if (deployActivity.device.info.portMode.equals(getString(R.string.com_port_mode_close_all)))
					{
						String t[] = new String[] { getString(R.string.com_port_mode_fifo), getString(R.string.com_port_mode_priority), getString(R.string.com_port_mode_fix),
								getString(R.string.com_port_mode_close_all) };
						ArrayAdapter<String> comModeAdapter = new ArrayAdapter<String>(deployActivity, android.R.layout.simple_spinner_item, t);
						comModeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
						comModeSpinner.setAdapter(comModeAdapter);
					}
					else
					{
						String t[] = new String[] { getString(R.string.com_port_mode_fifo), getString(R.string.com_port_mode_priority), getString(R.string.com_port_mode_fix) };
						ArrayAdapter<String> comModeAdapter = new ArrayAdapter<String>(deployActivity, android.R.layout.simple_spinner_item, t);
						comModeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
						comModeSpinner.setAdapter(comModeAdapter);
					}
					if (deployActivity.device.info.portMode.equals(getString(R.string.com_port_mode_fifo)))
					{
						comPriorityFixLayout.setVisibility(View.GONE);
						portPriorityLayout.setVisibility(View.GONE);
						layoutTitle.setVisibility(View.GONE);
						portEditLayout.setVisibility(View.GONE);
						cautionText.setVisibility(View.GONE);
					}
					else if (deployActivity.device.info.portMode.equals(getString(R.string.com_port_mode_priority)))
					{
						// In priority mode portPriorityTable is read as pairs, port number then
						// priority, one pair per port.
						portCountEdit.setText(deployActivity.device.info.portCount);
						splPortSpinner.setVisibility(View.GONE);
						cautionText.setVisibility(View.VISIBLE);
						if (Integer.valueOf(deployActivity.device.info.portCount) == 3)
						{
							comPortThreeTitle.setVisibility(View.VISIBLE);
							comPortThreeEdit.setVisibility(View.VISIBLE);
						}
						else if (Integer.valueOf(deployActivity.device.info.portCount) == 4)
						{
							comPortThreeTitle.setVisibility(View.VISIBLE);
							comPortThreeEdit.setVisibility(View.VISIBLE);
							comPortFourTitle.setVisibility(View.VISIBLE);
							comPortFourEdit.setVisibility(View.VISIBLE);
						}
						// Port numbers 1 to 3 pick their own edit and any other number goes to the
						// fourth: with 2 ports and a table starting 2, 10, 1, 20, port two gets
						// "10" and port one gets "20".
						for (byte i = 0; i < Integer.valueOf(deployActivity.device.info.portCount); i++)
						{
							if (DeviceInfo.portPriorityTable[i * 2] == 1)
							{
								comPortOneEdit.setText(String.valueOf(DeviceInfo.portPriorityTable[1 + i * 2]));
							}
							else if (DeviceInfo.portPriorityTable[i * 2] == 2)
							{
								comPortTwoEdit.setText(String.valueOf(DeviceInfo.portPriorityTable[1 + i * 2]));
							}
							else if (DeviceInfo.portPriorityTable[i * 2] == 3)
							{
								comPortThreeEdit.setText(String.valueOf(DeviceInfo.portPriorityTable[1 + i * 2]));
							}
							else
							{
								comPortFourEdit.setText(String.valueOf(DeviceInfo.portPriorityTable[1 + i * 2]));
							}
						}
					}
					else if (deployActivity.device.info.portMode.equals(getString(R.string.com_port_mode_fix)))
					{
						portPriorityLayout.setVisibility(View.GONE);
						layoutTitle.setVisibility(View.GONE);
						portEditLayout.setVisibility(View.GONE);
						cautionText.setVisibility(View.GONE);
						splPortNumTitle.setText(R.string.spl_port_number);
						splPortNumEdit.setClickable(true);
						portCountEdit.setText(deployActivity.device.info.fixPortCount);
						splPortNumEdit.setVisibility(View.GONE);
						splPortSpinner.setVisibility(View.VISIBLE);
						// fixPortCount is a 1-based port number and the spinner is 0-based, so
						// port 3 selects position 2.
						splPortSpinner.setSelection(Integer.valueOf(deployActivity.device.info.fixPortCount) - 1);
					}
					else
					{
						comPriorityFixLayout.setVisibility(View.GONE);
						portPriorityLayout.setVisibility(View.GONE);
						layoutTitle.setVisibility(View.GONE);
						portEditLayout.setVisibility(View.GONE);
						cautionText.setVisibility(View.GONE);
					}
					// A selection change reaches onItemSelected, which shows or hides the priority
					// and fixed-port rows to match the mode.
					if (deployActivity.device.info.portMode.equals(getString(R.string.com_port_mode_fifo)))
					{
						comModeSpinner.setSelection(0);
					}
					else if (deployActivity.device.info.portMode.equals(getString(R.string.com_port_mode_priority)))
					{
						comModeSpinner.setSelection(1);
					}
					else if (deployActivity.device.info.portMode.equals(getString(R.string.com_port_mode_fix)))
					{
						comModeSpinner.setSelection(2);
					}
					else
					{
						comModeSpinner.setSelection(3);
					}
					// The split-port mode position is later sent as the second payload byte: 0 for
					// open-all, 1 for any other reported mode.
					if (getString(R.string.spl_port_mode_open_all).equals(deployActivity.device.info.splitPortMode))
					{
						splModeSpinner.setSelection(0);
					}
					else
					{
						splModeSpinner.setSelection(1);
					}
				}
				break;

				case R.string.menu_set_sda_mode: //设置SDA_MODE(常规模式，波束独立模式)
				{
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
				}
				break;

				case R.string.menu_set_tma_gain:
				{
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
					// Protocol 1.1 has no sub-unit spinner to trigger a read, so the gain is read
					// here for sub-unit 1; other versions read it when the sub-unit spinner
					// reports a selection.
					if ("1.1".equals(deployActivity.device.info.protocolVersion))
					{
						gainEdit.setText("");
						String error = "";
						error = DeviceInfo.getTmaGain(deployActivity.device, (byte) (1));
						if ("" != error)
						{
							MessageDialog.showMessage(deployActivity, error);
							gainEdit.setText("");
						}
						else
						{
							gainEdit.setText(deployActivity.device.info.tmaGain);
							gainEdit.setTextColor(Color.BLACK);
						}
					}
				}
				break;

				case R.string.menu_set_tma_mode:
				{
					dialog = new Dialog(deployActivity, R.style.customdialog_style);
					dialog.setContentView(dialogView);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnDismissListener(this);
					dialog.show();
					// The mode text from the device is matched against the two localized names; a
					// text matching neither leaves the spinner where it is.
					if ("1.1".equals(deployActivity.device.info.protocolVersion))
					{
						String error = "";
						error = DeviceInfo.getTmaMode(deployActivity.device, (byte) (1));
						if ("" != error)
						{
							MessageDialog.showMessage(deployActivity, error);
						}
						else
						{
							if (deployActivity.device.info.tmaMode.equals(PaaApplication.appContext.getString(R.string.tma_mode_one)))
							{
								tmaModeSpinner.setSelection(0);
							}
							else if (deployActivity.device.info.tmaMode.equals(PaaApplication.appContext.getString(R.string.tma_mode_two)))
							{
								tmaModeSpinner.setSelection(1);
							}
						}
					}
				}
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			DataAccess.logError("[MenuOne:onItemClick()]Exception : " + e.toString());
		}
	}

	/**
	 * Shared by every spinner that has this fragment as listener and routed by menuId. For the
	 * tilt, beamwidth and SDA entries it reads the chosen sub-unit's current value synchronously
	 * and ends by hiding the waiting dialog; the bypass entry only changes which rows are visible.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (menuId == R.string.menu_set_tma_mode)
		{
			byte subUnitNo = (byte) (tmaSubUnitSpinner.getSelectedItemPosition() + 1);
			String error = DeviceInfo.getTmaMode(deployActivity.device, subUnitNo);
			if ("" != error)
			{
				MessageDialog.showMessage(deployActivity, error);
			}
			else if (deployActivity.device.info.tmaMode.equals(PaaApplication.appContext.getString(R.string.tma_mode_one)))
			{
				tmaModeSpinner.setSelection(0);
			}
			else if (deployActivity.device.info.tmaMode.equals(PaaApplication.appContext.getString(R.string.tma_mode_two)))
			{
				tmaModeSpinner.setSelection(1);
			}
			return;
		}
		if (menuId == R.string.menu_set_tma_gain)
		{
			byte subUnitNo = (byte) (tmaSubUnitSpinner.getSelectedItemPosition() + 1);
			String error = DeviceInfo.getTmaGain(deployActivity.device, subUnitNo);
			if ("" != error)
			{
				MessageDialog.showMessage(deployActivity, error);
				gainEdit.setText("");
			}
			else
			{
				gainEdit.setText(deployActivity.device.info.tmaGain);
				gainEdit.setTextColor(Color.BLACK);
			}
			return;
		}
		if (menuId == R.string.menu_set_antenna_tilt)
		{
			showWaitingById(R.string.alert_get_tilt);
			String msg = DeviceInfo.getTiltRangeText(deployActivity.device);
			tiltEdit.setIndicatingMsg(msg);
			byte subUnitNo = (byte) (subunitSpinner.getSelectedItemPosition() + 1);
			String error = DeviceInfo.getAntennaTilt(deployActivity.device, subUnitNo);
			if ("" != error)
			{
				MessageDialog.showMessage(deployActivity, error);
				tiltEdit.setText("");
			}
			else
			{
				tiltEdit.setText(deployActivity.device.info.tilt);
				tiltEdit.setTextColor(Color.BLACK);
			}
		}
		else if (menuId == R.string.menu_set_beam_value)
		{
			// The supported widths must load first because the spinner choices come from
			// DeviceInfo.beamWidthOptions; the current width then arrives in info.tilt from the
			// tilt read.
			showWaitingById(R.string.alert_get_beamwidth);
			byte subUnitNo = (byte) (subunitSpinner.getSelectedItemPosition() + 1);
			String error = DeviceInfo.getSupportedBeamWidths(deployActivity.device, subUnitNo);
			if ("" != error)
			{
				hideWaitingDialog();
				MessageDialog.showMessage(deployActivity, error);
				return;
			}
			error = DeviceInfo.getAntennaTilt(deployActivity.device, subUnitNo);
			if ("" != error)
			{
				MessageDialog.showMessage(deployActivity, error);
			}
			else
			{
				beamAdapter = new ArrayAdapter<String>(deployActivity, android.R.layout.simple_spinner_item, DeviceInfo.beamWidthOptions);
				beamAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				beamSpinner.setAdapter(beamAdapter);
				// Selects the option whose text equals the current width; with no match
				// setSelection is never called.
				for (int i = 0; i < beamAdapter.getCount(); i++)
				{
					if (deployActivity.device.info.tilt.equals(beamAdapter.getItem(i).toString()))
					{
						beamSpinner.setSelection(i);
					}
				}
			}
		}
		else if (menuId == R.string.menu_set_sda_mode)
		{
			// The current mode is read before the supported modes, and the option whose name
			// equals info.sdaMode is selected.
			showWaitingById(R.string.alert_get_sda_mode);
			byte subUnitNo = (byte) (subunitSpinner.getSelectedItemPosition() + 1);
			String error = DeviceInfo.getSDAMode(deployActivity.device, subUnitNo);
			if ("" != error)
			{
				hideWaitingDialog();
				MessageDialog.showMessage(deployActivity, error);
				return;
			}
			error = DeviceInfo.getSupportedSDAMode(deployActivity.device, subUnitNo);
			if ("" != error)
			{
				MessageDialog.showMessage(deployActivity, error);
			}
			else
			{
				sdaAdapter = new ArrayAdapter<String>(deployActivity, android.R.layout.simple_spinner_item, DeviceInfo.sdaModeNames);
				sdaAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				sdaModeSpinner.setAdapter(sdaAdapter);
				for (int i = 0; i < sdaAdapter.getCount(); i++)
				{
					if (deployActivity.device.info.sdaMode.equals(sdaAdapter.getItem(i).toString()))
					{
						sdaModeSpinner.setSelection(i);
					}
				}
			}
		}
		else
		{
			// Both the mode and split-mode spinners arrive here; only the mode spinner's position
			// decides the visible rows, so a split-mode change redraws the same layout.
			if (menuId == R.string.menu_set_bypass_mode)
			{
				// Priority mode: priority edits shown, port count shown but not editable, and the
				// caution text kept visible by returning before it is hidden below.
				if (comModeSpinner.getSelectedItemPosition() == 1)
				{
					comPriorityFixLayout.setVisibility(View.VISIBLE);
					portPriorityLayout.setVisibility(View.VISIBLE);
					layoutTitle.setVisibility(View.VISIBLE);
					portEditLayout.setVisibility(View.VISIBLE);
					splPortNumEdit.setEnabled(false);
					portCountEdit.setVisibility(View.VISIBLE);
					splPortNumTitle.setText(R.string.spl_set_port_num);
					portCountEdit.setText(deployActivity.device.info.portCount);
					splPortSpinner.setVisibility(View.GONE);
					cautionText.setVisibility(View.VISIBLE);
					return;
				}
				else if (comModeSpinner.getSelectedItemPosition() == 2)
				{
					// Fixed mode: only the fixed-port spinner row is shown for choosing the port.
					comPriorityFixLayout.setVisibility(View.VISIBLE);
					portPriorityLayout.setVisibility(View.GONE);
					layoutTitle.setVisibility(View.GONE);
					portEditLayout.setVisibility(View.GONE);
					splPortNumEdit.setClickable(true);
					splPortNumEdit.setEnabled(true);
					portCountEdit.setVisibility(View.GONE);
					splPortSpinner.setVisibility(View.VISIBLE);
					splPortNumTitle.setText(R.string.spl_port_number);
				}
				else
				{
					comPriorityFixLayout.setVisibility(View.GONE);
					portPriorityLayout.setVisibility(View.GONE);
					layoutTitle.setVisibility(View.GONE);
					portEditLayout.setVisibility(View.GONE);
					splPortSpinner.setVisibility(View.GONE);
					portCountEdit.setVisibility(View.GONE);
				}
				cautionText.setVisibility(View.GONE);
			}
			// The bypass branch and any other menu return here without touching the waiting
			// dialog, which they never showed.
			return;
		}
		// Reached only by the tilt, beamwidth and SDA branches, closing the waiting dialog they
		// opened; their early returns above close it themselves.
		hideWaitingDialog();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	/**
	 * Tells the source apart by comparing the view with the current dialog's buttons, then routes
	 * on menuId. Beamwidth, tilt, SDA and calibration sets run on a worker thread; bypass mode and
	 * the TMA set and query run on the calling thread.
	 */
	@Override
	public void onClick(View view)
	{
		if (sureButton == view)
		{
			switch (menuId)
			{
			case R.string.menu_get_supported_functions:
			{
				// Only devTypes 49, 2 and -2 build this dialog, so other types do nothing.
				if (49 != deployActivity.device.info.devType && 2 != deployActivity.device.info.devType && -2 != deployActivity.device.info.devType)
				{
					break;
				}

				byte subUnitNo = (byte) (subunitSpinner.getSelectedItemPosition() + 1);
				String text = DeviceInfo.getRVDSupportedFunctions(deployActivity.device, subUnitNo);
				infoText.setText("" + text);
			}
			break;

			case R.string.menu_set_beam_value:
			{
				// -1 is the spinner's no-selection position; without a loaded width nothing is
				// sent.
				if (-1 == beamSpinner.getSelectedItemPosition())
				{
					MessageDialog.showMessage(deployActivity, R.string.set_beam_empty);
					return;
				}
				// tiltThread is shared with the tilt and SDA sets, so a tap while any of them runs
				// is ignored; the worker clears the field when it ends.
				if (null == tiltThread)
				{
					showWaitingById(R.string.alert_set_beamwidth);
					tiltThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							setAntennaTilt((byte) (subunitSpinner.getSelectedItemPosition() + 1));
							MainViewActivity.logSerialNumbers.add(deployActivity.device.serialNumber);
							hideWaitingDialog();
							tiltThread = null;
						}
					});
					tiltThread.start();
				}
			}
			break;
			case R.string.menu_set_antenna_tilt:
			{
				// An empty field is refused before any thread starts.
				if ("".equals(tiltEdit.getText().toString()))
				{
					MessageDialog.showMessage(deployActivity, R.string.set_tilt_empty);
					return;
				}

				// lastTiltValue is the text the watcher last accepted, so an entry equal to the
				// device's current tilt is not sent.
				if (deployActivity.device.info.tilt.equals(lastTiltValue))
				{
					MessageDialog.showMessage(deployActivity, R.string.set_tilt_no_change);
					tiltEdit.setTextColor(Color.BLACK);
					break;
				}

				if (null == tiltThread)
				{
					showWaitingById(R.string.alert_set_tilt);
					String tiltText = "";
					if (-2 == deployActivity.device.info.devType)
					{
						tiltText = beamSpinner.getSelectedItem().toString();
					}
					else
					{
						tiltText = tiltEdit.getText().toString();
					}
					// The entry is normalized through tenths before sending: "5.0" gives 50 and is
					// shown as "5", "2.5" gives 25 and stays "2.5". setText runs the watcher
					// again, which turns the text red, so black is set after it.
					int tmpTilt = (int) (Float.valueOf(tiltText) * 10);// 设置天线倾角用。
					if (tmpTilt % 10 == 0)
					{
						tiltEdit.setText(String.valueOf(tmpTilt / 10));
					}
					else
					{
						tiltEdit.setText(String.valueOf(tmpTilt / 10.0f));
					}
					tiltEdit.setTextColor(Color.BLACK);
					tiltThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							// devType 1 always sets sub-unit 1; other types use the spinner
							// choice, read when the worker runs.
							if (1 == deployActivity.device.info.devType)
							{
								setAntennaTilt((byte) 1);
							}
							else
							{
								setAntennaTilt((byte) (subunitSpinner.getSelectedItemPosition() + 1));
							}
							MainViewActivity.logSerialNumbers.add(deployActivity.device.serialNumber);
							hideWaitingDialog();
							tiltThread = null;
						}
					});
					tiltThread.start();
				}
			}
			break;

			case R.string.menu_calibrate:
			{
				// Calibration has its own thread field, so it can start while a tilt or SDA worker
				// runs, but the synchronized set methods still run one after another.
				if (null != calibrateThread)
				{
					return;
				}
				showWaiting(getString(R.string.alert_calibrate));
				calibrateThread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						calibrateAntenna();
						MainViewActivity.logSerialNumbers.add(deployActivity.device.serialNumber);
						hideWaitingDialog();
						calibrateThread = null;
					}
				});
				calibrateThread.start();
			}
			break;

			case R.string.menu_set_bypass_mode:
			{
				// Every payload starts with the mode byte and the split-port mode; setBypassMode
				// runs here on the calling thread and waits up to 5 seconds for the reply.
				showWaitingById(R.string.alert_set_bypass_mode);
				byte[] port;
				if (comModeSpinner.getSelectedItemPosition() == 0)
				{
					// FIFO payload: mode 0 and the split mode only.
					port = new byte[] { (byte) 0x00, (byte) (splModeSpinner.getSelectedItemPosition()) };
					setBypassMode(port);
				}
				else if (comModeSpinner.getSelectedItemPosition() == 1)
				{
					// Priority payload is 3 + 2 × portCount bytes: mode 1, split mode, port count,
					// then a port number and priority pair per port. With 2 ports it is 1, split,
					// 2, 1, p1, 2, p2; the third and fourth priorities go at indexes 8 and 10.
					port = new byte[3 + (Integer.valueOf(deployActivity.device.info.portCount) * 2)];
					port[0] = (byte) 0x01;
					port[1] = (byte) (splModeSpinner.getSelectedItemPosition());
					port[2] = (byte) Byte.valueOf(deployActivity.device.info.portCount);
					for (int i = 0; i < port[2]; i++)
					{
						port[3 + i * 2] = (byte) (i + 1);
					}
					// The first two priorities are always required; the third and fourth only when
					// the port count reaches them.
					if ("".equals(priorityOneEdit.getText().toString()) || "".equals(priorityTwoEdit.getText().toString()))
					{
						hideWaitingDialog();
						priorityOneEdit.clearFocus();
						priorityOneEdit.requestFocus();
						MessageDialog.showMessage(deployActivity, R.string.set_priority_empty);
						return;
					}
					port[4] = (Byte.valueOf(priorityOneEdit.getText().toString()));
					port[6] = (Byte.valueOf(priorityTwoEdit.getText().toString()));
					if (3 == port[2])
					{
						if ("".equals(priorityThreeEdit.getText().toString()))
						{
							hideWaitingDialog();
							priorityOneEdit.clearFocus();
							priorityOneEdit.requestFocus();
							MessageDialog.showMessage(deployActivity, R.string.set_priority_empty);
							return;
						}
						port[8] = (Byte.valueOf(priorityThreeEdit.getText().toString()));
					}
					else if (port[2] >= 4)
					{
						if ("".equals(priorityFourEdit.getText().toString()) || "".equals(priorityThreeEdit.getText().toString()))
						{
							hideWaitingDialog();
							priorityOneEdit.clearFocus();
							priorityOneEdit.requestFocus();
							MessageDialog.showMessage(deployActivity, R.string.set_priority_empty);
							return;
						}
						port[8] = (Byte.valueOf(priorityThreeEdit.getText().toString()));
						port[10] = (Byte.valueOf(priorityFourEdit.getText().toString()));
					}
					setBypassMode(port);
				}
				else if (comModeSpinner.getSelectedItemPosition() == 2)
				{
					// Fixed payload: mode 2, split mode, then the 1-based port number from the
					// fixed-port spinner.
					port = new byte[] { (byte) 0x02, (byte) splModeSpinner.getSelectedItemPosition(), (byte) (splPortSpinner.getSelectedItemPosition() + 1) };
					setBypassMode(port);
				}
				// A mode position of 3 has no branch above, so nothing is sent and the waiting
				// dialog just closes.
				hideWaitingDialog();
			}
			break;

			case R.string.menu_set_sda_mode: //设置SDA_MODE(常规模式，波束独立模式)
			{
				// -1 is the spinner's no-selection position, so a set needs a loaded mode choice
				// first.
				if (-1 == sdaModeSpinner.getSelectedItemPosition())
				{
					MessageDialog.showMessage(deployActivity, R.string.set_sda_mode_empty);
					return;
				}
				if (null == tiltThread)
				{
					showWaitingById(R.string.alert_set_sda_mode);
					tiltThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							setSdaMode((byte) (subunitSpinner.getSelectedItemPosition() + 1));
							MainViewActivity.logSerialNumbers.add(deployActivity.device.serialNumber);
							hideWaitingDialog();
							tiltThread = null;
						}
					});
					tiltThread.start();
				}
			}
			break;
			}
		}
		else if (cancelButton == view)
		{
			dialog.dismiss();
		}
		else if (queryButton == view)
		{
			// Query re-reads the value from the device: sub-unit 1 for protocol 1.1, otherwise the
			// spinner choice.
			if (menuId == R.string.menu_set_tma_mode)
			{
				String error = "";
				if (deployActivity.device.info.protocolVersion.equals("1.1"))
				{
					error = DeviceInfo.getTmaMode(deployActivity.device, (byte) (1));
				}
				else
				{
					byte subUnitNo = (byte) (tmaSubUnitSpinner.getSelectedItemPosition() + 1);
					error = DeviceInfo.getTmaMode(deployActivity.device, subUnitNo);
				}
				if ("" != error)
				{
					MessageDialog.showMessage(deployActivity, error);
				}
				else
				{
					if (deployActivity.device.info.tmaMode.equals(PaaApplication.appContext.getString(R.string.tma_mode_one)))
					{
						tmaModeSpinner.setSelection(0);
					}
					else if (deployActivity.device.info.tmaMode.equals(PaaApplication.appContext.getString(R.string.tma_mode_two)))
					{
						tmaModeSpinner.setSelection(1);
					}
				}
			}
			else if (menuId == R.string.menu_set_tma_gain)
			{
				String error = "";
				if (deployActivity.device.info.protocolVersion.equals("1.1"))
				{
					error = DeviceInfo.getTmaGain(deployActivity.device, (byte) (1));
				}
				else
				{
					byte subUnitNo = (byte) (tmaSubUnitSpinner.getSelectedItemPosition() + 1);
					error = DeviceInfo.getTmaGain(deployActivity.device, subUnitNo);
				}

				if ("" != error)
				{
					MessageDialog.showMessage(deployActivity, error);
					gainEdit.setText("");
				}
				else
				{
					gainEdit.setText(deployActivity.device.info.tmaGain);
					gainEdit.setTextColor(Color.BLACK);
				}
			}
		}
		else if (setButton == view)
		{
			if (menuId == R.string.menu_set_tma_mode)
			{
				// 1.1协议的TMA没有sub-unit选择框，固定使用1。
				byte subUnitNo = deployActivity.device.info.protocolVersion.equals("1.1") ? (byte) 1 : (byte) (tmaSubUnitSpinner.getSelectedItemPosition() + 1);
				// The mode byte sent is the spinner position, 0 or 1, so the option order built in
				// onItemClick is the value order; the returned text is shown whether or not it is
				// empty.
				String error = DeviceInfo.setTmaMode(deployActivity.device, (byte) tmaModeSpinner.getSelectedItemPosition(), subUnitNo);
				MessageDialog.showMessage(deployActivity, error);
				// 记录需导出日志的设备
				MainViewActivity.logSerialNumbers.add(deployActivity.device.serialNumber);
			}
			else if (menuId == R.string.menu_set_tma_gain)
			{
				// setTmaGain runs on the calling thread and waits up to 5 seconds for its reply.
				setTmaGain();
			}
		}
	}

	/**
	 * Sends one tilt or beamwidth set frame, waits for its reply, reports through handler and
	 * records the outcome with saveSetResult. Synchronized with the other set methods of this
	 * fragment, so only one command waits on responseQueue at a time.
	 */
	public final synchronized void setAntennaTilt(byte subunitNo)
	{
		boolean isSuccess = false;
		String id = "";
		String tilt = "";
		try
		{
			// Drops frames left from earlier commands so the loop below reads only replies to this
			// one.
			responseQueue.clear();
			if (1 == deployActivity.device.info.devType)
			{
				// Result key: the serial number alone for devType 1, otherwise the serial number,
				// a dash and the sub-unit, such as serialNumber + "-2".
				id = deployActivity.device.info.serialNumber;
			}
			else
			{
				id = deployActivity.device.info.serialNumber + "-" + subunitNo;
			}
			int tmpTilt = 0;
			int maxCount = 0;
			// devType -2 sends the chosen beamwidth and allows up to 260 polls; other types send
			// the typed tilt and allow up to 130.
			if (deployActivity.device.info.devType == -2)
			{
				tilt = beamSpinner.getSelectedItem().toString();
				tmpTilt = (int) (Float.valueOf(tilt) * 10);
				maxCount = 260;
			}
			else
			{
				tilt = tiltEdit.getText().toString();
				// The same incomplete entries the watcher lets through are refused here; the
				// message goes through handler because this runs on a worker thread.
				if (tilt.length() == 0 || tilt.equals("-") || tilt.equals(".") || tilt.equals("0.") || tilt.contains("-."))
				{
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (deployActivity.isFinishing())
							{
								return;
							}
							MessageDialog.showMessage(deployActivity, getString(R.string.alert_pls_input_correct_value));
						}
					}, 10);
					DataAccess.saveSetResult(deployActivity, id, "tiltValue", tilt, false);
					return;
				}
				tmpTilt = (int) (Float.valueOf(tilt) * 10);// 设置天线倾角用。
				maxCount = 130;
			}
			// Sent as two bytes holding tenths of a degree: "-2.5" becomes -25.
			byte[] tmpData = ByteUtil.intToBytes(tmpTilt, 2);
			byte[] cmd = null;
			if (1 == deployActivity.device.info.devType)
			{
				cmd = FrameDownloader.buildFrameSetTilt(deployActivity.device.address, deployActivity.device.info.devType, deployActivity.device.info.protocolVersion, (byte) 1, tmpData);
			}
			else
			{
				cmd = FrameDownloader.buildFrameSetTilt(deployActivity.device.address, deployActivity.device.info.devType, deployActivity.device.info.protocolVersion, subunitNo, tmpData);
			}

			// A failed send records a false result and returns without waiting.
			if (false == Communication.sendCmd(cmd))
			{
				DataAccess.saveSetResult(deployActivity, id, "tiltValue", tilt, false);
				return;
			}
			int count = 0;
			byte[] rsp = null;
			byte rspType = 0x00;
			while (true)
			{
				// Each poll first shows the supply reading: an outputVoltage of 12345 becomes
				// 12.345, then 123.45 rounds to 123 and shows as 12.3 V.
				double voltage = Math.round(app.outputVoltage / 1000.0 * 10) / 10.0;
				updateWaitingText(getString(R.string.output_voltage) + Double.toString(voltage) + "V\n" + getString(R.string.output_current) + Integer.toString(app.outputCurrent) + "mA");
				// One-second poll; with the count limits above the wait lasts at most about 130 or
				// 260 seconds.
				rsp = responseQueue.poll(1000, TimeUnit.MILLISECONDS);
				// A disconnect ends the wait at once; rsp then holds whatever this last poll
				// returned.
				if (false == deployActivity.device.connected)
				{
					break;
				}

				if (null != rsp)
				{
					// The reply's command, read where MsgManager reads it (one byte later in
					// 1.1). The loop stops only on one of the reply types registered in onCreate
					// for this command; any other frame only counts as a tick.
					rspType = MsgManager.extractAddress(rsp)[0];
					if (51 == rspType || -127 == rspType)
					{
						break;
					}
				}

				count++;
				if (count >= maxCount)
				{
					break;
				}
			}

			// rsp is the result of the final poll, so a timeout on that poll is handled as no
			// reply.
			if (null == rsp)
			{
				DataAccess.logError("[MenuOne:setAntennaTilt()]" + getString(R.string.set_tilt_no_resp));
				// This runs on the set thread, so the message is shown from the handler.
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (-2 == deployActivity.device.info.devType)
						{
							MessageDialog.showMessage(deployActivity, R.string.set_beamwidth_no_resp);
						}
						else
						{
							MessageDialog.showMessage(deployActivity, R.string.set_tilt_no_resp);
						}
					}
				}, 10);
				DataAccess.saveSetResult(deployActivity, id, "tiltValue", tilt, false);
			}
			else if (!ByteUtil.isValidResponse(rsp, deployActivity.device.info.devType))
			{
				// Protocol 1.1 lists every error code, each followed by "; ": codes A and B give
				// "A; B; "; other versions get one description of the frame.
				errorMessage = "";
				if (deployActivity.device.info.protocolVersion.equals("1.1"))
				{
					List<String> errors = ErrorCodes.decodeErrorCodes(rsp);
					for (int i = 0; i < errors.size(); i++)
					{
						errorMessage = errorMessage + errors.get(i) + "; ";
					}
				}
				else
				{
					errorMessage = ErrorCodes.describeFrameError(rsp, deployActivity.device.info.devType);
				}
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_set_antenna_tilt), tiltEdit.getText().toString(), getString(R.string.fail), errorMessage);
				if (-2 == deployActivity.device.info.devType)
				{
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (deployActivity.isFinishing())
							{
								return;
							}
							MessageDialog.showMessage(deployActivity, getString(R.string.set_beamwidth_error) + errorMessage);
						}
					}, 10);
				}
				else
				{
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (deployActivity.isFinishing())
							{
								return;
							}
							MessageDialog.showMessage(deployActivity, getString(R.string.set_tilt_error) + errorMessage);
						}
					}, 10);
				}
				// A failed set clears the cached tilt, so the info text and the no-change test in
				// onClick stop matching the old value.
				deployActivity.device.info.tilt = "";
			}
			else
			{
				isSuccess = true;
				if (-2 == deployActivity.device.info.devType)
				{
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (deployActivity.isFinishing())
							{
								return;
							}
							MessageDialog.showMessage(deployActivity, getString(R.string.set_beamwidth_success));
						}
					}, 10);
				}
				else
				{
					// Only tilt devices cache the new value here; the beamwidth path leaves
					// info.tilt as it was last read.
					deployActivity.device.info.tilt = tiltEdit.getText().toString();
					DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_set_antenna_tilt), tiltEdit.getText().toString(), getString(R.string.success), "");
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							if (deployActivity.isFinishing())
							{
								return;
							}
							MessageDialog.showMessage(deployActivity, getString(R.string.set_tilt_success));
						}
					}, 10);
				}
			}
		}
		catch (Exception e)
		{
			DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_set_antenna_tilt), tiltEdit.getText().toString(), getString(R.string.fail), e.toString());
			DataAccess.logError("[MenuOne:setAntennaTilt()]Exception : " + e.toString());
		}
		// Reached after success, failure and exceptions, so isSuccess stays false unless a valid
		// reply arrived; the early returns above save false themselves.
		DataAccess.saveSetResult(deployActivity, id, "tiltValue", tilt, isSuccess);
	}

	public final synchronized void setSdaMode(byte subunitNo) //设置SDA_MODE
	{
		try
		{
			// Same wait-and-report pattern as setAntennaTilt, with at most 260 one-second polls
			// and no saveSetResult record.
			responseQueue.clear();
			// The mode sent is the value whose name is selected: 1 for 8T3S, 0 for 4T6S.
			byte sdaMode = (byte) (deployActivity.getString(R.string.sda_mode_8t3s).equals(sdaModeSpinner.getSelectedItem()) ? 1 : 0);

			byte[] cmd = FrameDownloader.buildFrameSetSdaMode(deployActivity.device.address, (byte) subunitNo, (byte) sdaMode);
			// A failed send returns without a message or a log entry.
			if (false == Communication.sendCmd(cmd))
			{
				return;
			}
			int count = 0;
			byte[] rsp = null;
			byte rspType = 0x00;
			while (true)
			{
				double voltage = Math.round(app.outputVoltage / 1000.0 * 10) / 10.0;
				updateWaitingText(getString(R.string.output_voltage) + Double.toString(voltage) + "V\n" + getString(R.string.output_current) + Integer.toString(app.outputCurrent) + "mA");
				rsp = responseQueue.poll(1000, TimeUnit.MILLISECONDS);
				if (false == deployActivity.device.connected)
				{
					break;
				}
				if (null != rsp)
				{
					// Reads the reply type directly at byte 3, not through
					// MsgManager.extractAddress as the tilt and calibration loops do.
					rspType = rsp[3];
					if (-125 == rspType)
					{
						break;
					}
				}
				count++;
				if (count >= 260)
				{
					break;
				}
			}
			if (null == rsp)
			{
				DataAccess.logError("[MenuOne:setSDAMode()]" + getString(R.string.set_sda_mode_no_resp));
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (deployActivity.isFinishing())
						{
							return;
						}
						MessageDialog.showMessage(deployActivity, getString(R.string.set_sda_mode_no_resp));
					}
				}, 10);
			}
			else if (!ByteUtil.isValidResponse(rsp, deployActivity.device.info.devType))
			{
				errorMessage = "";
				errorMessage = ErrorCodes.describeFrameError(rsp, deployActivity.device.info.devType);
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_set_antenna_tilt), "", getString(R.string.fail), errorMessage);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (deployActivity.isFinishing())
						{
							return;
						}
						MessageDialog.showMessage(deployActivity, getString(R.string.set_sda_mode_fail) + errorMessage);
					}
				}, 10);
			}
			else
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (deployActivity.isFinishing())
						{
							return;
						}
						MessageDialog.showMessage(deployActivity, getString(R.string.set_sda_mode_success));
					}
				}, 10);
			}
		}
		catch (Exception e)
		{
			DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_set_antenna_tilt), "", getString(R.string.fail), e.toString());
			DataAccess.logError("[MenuOne:setAntennaTilt()]Exception : " + e.toString());
		}
	}

	/**
	 * 设置旁路模式。
	 */
	public final synchronized void setBypassMode(byte[] port)
	{
		// Called on the thread handling the button, so its messages are shown directly instead of
		// being posted through handler.
		try
		{
			responseQueue.clear();
			byte[] cmd = FrameDownloader.buildFrameSetBypassMode(deployActivity.device.address, port);
			if (false == Communication.sendCmd(cmd))
			{
				return;
			}
			byte[] rsp = null;
			// A single poll: the first frame to arrive within 5 seconds is taken as the reply,
			// whatever its type.
			rsp = responseQueue.poll(5 * 1000, TimeUnit.MILLISECONDS);
			if (null == rsp)
			{
				DataAccess.logError("[MenuOne:setBypassMode()]" + getString(R.string.set_bypass_mode_no_resp));
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_set_bypass_mode), "", getString(R.string.fail), getString(R.string.set_bypass_mode_no_resp));
				// No reply is written to both the error log and the action log, then shown.
				MessageDialog.showMessage(deployActivity, R.string.set_bypass_mode_no_resp);
			}
			else if (!ByteUtil.isValidResponse(rsp, deployActivity.device.info.devType))
			{
				String error = ErrorCodes.describeFrameError(rsp, deployActivity.device.info.devType);
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_set_bypass_mode), "", getString(R.string.fail), error);
				MessageDialog.showMessage(deployActivity, getString(R.string.set_bypass_mode_error) + error);
			}
			else
			{
				MessageDialog.showMessage(deployActivity, getString(R.string.set_bypass_mode_success));
			}
		}
		catch (Exception e)
		{
			DataAccess.logError("[DeviceMenuTab:setBypassMode()]Exception : " + e.toString());
			return;
		}
	}

	/**
	 * Sends a calibrate frame, waits up to 260 one-second polls for one of its two reply types,
	 * and posts the result message through handler, since it runs on a worker thread.
	 */
	public final synchronized void calibrateAntenna()
	{
		try
		{
			responseQueue.clear();
			byte[] cmd = null;
			if (1 == deployActivity.device.info.devType)
			{
				// devType 1 always calibrates sub-unit 1; other types use the sub-unit spinner
				// choice.
				cmd = FrameDownloader.buildFrameCalibrate(deployActivity.device.address, deployActivity.device.info.devType, deployActivity.device.info.protocolVersion, (byte) 1);
			}
			else
			{
				cmd = FrameDownloader.buildFrameCalibrate(deployActivity.device.address, deployActivity.device.info.devType, deployActivity.device.info.protocolVersion, (byte) (1 + subunitSpinner.getSelectedItemPosition()));
			}
			if (false == Communication.sendCmd(cmd))
			{
				return;
			}
			int count = 0;
			byte[] rsp = null;
			byte rspType = 0x00;
			while (true)
			{
				double voltage = Math.round(app.outputVoltage / 1000.0 * 10) / 10.0;
				updateWaitingText(getString(R.string.output_voltage) + Double.toString(voltage) + "V\n" + getString(R.string.output_current) + Integer.toString(app.outputCurrent) + "mA");
				rsp = responseQueue.poll(1000, TimeUnit.MILLISECONDS);
				if (false == deployActivity.device.connected)
				{
					break;
				}
				if (null != rsp)
				{
					// Only the calibration reply types end the wait; any other frame just counts
					// as one poll.
					rspType = MsgManager.extractAddress(rsp)[0];
					if (49 == rspType || -128 == rspType)
					{
						break;
					}
				}
				count++;
				if (count >= 260)
				{
					break;
				}
			}
			// No reply is logged with a fixed text in both the error log and the action log.
			if (null == rsp)
			{
				DataAccess.logError("[MenuOne:antennaCalibrate()]" + "天线校准无响应");
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_calibrate), "", getString(R.string.fail), "天线校准无响应");
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (deployActivity.isFinishing())
						{
							return;
						}
						MessageDialog.showMessage(deployActivity, getString(R.string.error_calibration_no_resp));
					}
				}, 10);
			}
			else if (ByteUtil.isValidResponse(rsp, deployActivity.device.info.devType))
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (deployActivity.isFinishing())
						{
							return;
						}
						MessageDialog.showMessage(deployActivity, getString(R.string.alert_calibrate_successful));
					}
				}, 10);
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_calibrate), "", getString(R.string.success), "");
			}
			else
			{
				// Error text is built as in setAntennaTilt: a "; "-joined code list for protocol
				// 1.1, one description otherwise.
				if (deployActivity.device.info.protocolVersion.equals("1.1"))
				{
					List<String> errors = ErrorCodes.decodeErrorCodes(rsp);
					errorMessage = "";
					for (int i = 0; i < errors.size(); i++)
					{
						errorMessage = errorMessage + errors.get(i) + "; ";
					}
				}
				else
				{
					errorMessage = ErrorCodes.describeFrameError(rsp, deployActivity.device.info.devType);
				}
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_calibrate), "", getString(R.string.fail), errorMessage);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (deployActivity.isFinishing())
						{
							return;
						}
						MessageDialog.showMessage(deployActivity, getString(R.string.error_calibration_fail) + errorMessage);
					}
				}, 10);
			}
		}
		catch (Exception e)
		{
			DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.menu_calibrate), "", getString(R.string.fail), e.toString());
			DataAccess.logError("[MenuOne:antennaCalibrate()]" + "Exception : " + e.toString());
		}
	}

	/**
	 * 显示端口设置。
	 */
	public final void showPortSettings()
	{
		// Splits freqRangesExt, segments each ending in ";", into the port titles and the
		// fixed-port choices. With portCount 3 and "A;B;C;" the titles become A, B and C and the
		// spinner offers A, B, C, so position p is port p+1. Each needed segment must end in ";":
		// a missing one makes indexOf return -1 and substring throw.
		String[] strings;
		int start = 0;
		int end = deployActivity.device.info.freqRangesExt.indexOf(";");
		String resultPower = deployActivity.device.info.freqRangesExt.substring(start, end);
		start = end + 1;// 跳过;号。
		comPortOneTitle.setText(resultPower);
		DataAccess.logError(resultPower);
		end = deployActivity.device.info.freqRangesExt.indexOf(";", start);
		resultPower = deployActivity.device.info.freqRangesExt.substring(start, end);
		start = end + 1;// 跳过;号。
		comPortTwoTitle.setText(resultPower);
		// The first two titles are always set; a third and fourth only when the port count is 3 or
		// 4.
		if (Integer.valueOf(deployActivity.device.info.portCount) == 3)
		{
			end = deployActivity.device.info.freqRangesExt.indexOf(";", start);
			resultPower = deployActivity.device.info.freqRangesExt.substring(start, end);
			comPortThreeTitle.setText(resultPower);
		}
		else if (Integer.valueOf(deployActivity.device.info.portCount) == 4)
		{
			end = deployActivity.device.info.freqRangesExt.indexOf(";", start);
			resultPower = deployActivity.device.info.freqRangesExt.substring(start, end);
			start = end + 1;// 跳过;号。
			comPortThreeTitle.setText(resultPower);
			end = deployActivity.device.info.freqRangesExt.indexOf(";", start);
			resultPower = deployActivity.device.info.freqRangesExt.substring(start, end);
			comPortFourTitle.setText(resultPower);
		}
		strings = new String[Integer.valueOf(deployActivity.device.info.portCount)];
		// 端口列表从头重新解析。
		start = 0;
		// One spinner entry per port, in list order.
		for (byte i = 0; i < Integer.valueOf(deployActivity.device.info.portCount); i++)
		{
			end = deployActivity.device.info.freqRangesExt.indexOf(";", start);
			resultPower = deployActivity.device.info.freqRangesExt.substring(start, end);
			start = end + 1;// 跳过;号。
			strings[i] = resultPower;
			DataAccess.logError(resultPower);
		}
		ArrayAdapter<String> portAdapter = new ArrayAdapter<String>(deployActivity, android.R.layout.simple_spinner_item, strings);
		portAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		splPortSpinner.setAdapter(portAdapter);
	}

	/**
	 * 设置TMA增益。
	 */
	public final synchronized void setTmaGain()
	{
		// Sends the typed gain for sub-unit 1 on protocol 1.1 or the chosen sub-unit otherwise,
		// waits up to 5 seconds for one reply and shows the result directly, so it must run on the
		// thread that owns the views. The final saveSetResult records the outcome unless the field
		// was empty.
		String gainstr = gainEdit.getText().toString();
		boolean isSuccess = false;
		String error = "";
		String id = "";
		int gTmaGain = 0;
		try
		{
			responseQueue.clear();
			if ("".equals(gainEdit.getText().toString()))
			{
				MessageDialog.showMessage(deployActivity, R.string.tma_gain_empty);
				return;
			}
			// The watcher keeps the value at 255 or less; the byte cast keeps its low eight bits,
			// so 200 is sent as the byte -56.
			gTmaGain = Integer.valueOf(gainEdit.getText().toString());
			byte[] cmd = null;
			if (deployActivity.device.info.protocolVersion.equals("1.1"))
			{
				cmd = FrameDownloader.buildFrameSetTmaGain(deployActivity.device.address, (byte) 1, deployActivity.device.info.protocolVersion, (byte) gTmaGain);
				id = deployActivity.device.info.serialNumber;
			}
			else
			{
				cmd = FrameDownloader.buildFrameSetTmaGain(deployActivity.device.address, (byte) (1 + tmaSubUnitSpinner.getSelectedItemPosition()), deployActivity.device.info.protocolVersion,
						(byte) gTmaGain);
				// Result key as in setAntennaTilt: serial number, dash, sub-unit.
				id = deployActivity.device.info.serialNumber + "-" + (1 + tmaSubUnitSpinner.getSelectedItemPosition());
			}
			if (false == Communication.sendCmd(cmd))
			{
				// A failed send records a false result; the empty-gain return above records
				// nothing.
				DataAccess.saveSetResult(deployActivity, id, "tmaGain", gainstr, false);
				return;
			}
			// A single poll: the first frame within 5 seconds is taken as the reply.
			byte[] rsp = responseQueue.poll(5 * 1000, TimeUnit.MILLISECONDS);
			if (null == rsp)
			{
				DataAccess.logError("[MenuOne:setTmaGain()]" + getString(R.string.set_tma_gain_no_resp));
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_tma_set_gain), gainEdit.getText().toString(), getString(R.string.fail),
						getString(R.string.set_tma_gain_no_resp));
				MessageDialog.showMessage(deployActivity, R.string.set_tma_gain_no_resp);
			}
			else if (!ByteUtil.isValidResponse(rsp, deployActivity.device.info.devType))
			{
				if (deployActivity.device.info.protocolVersion.equals("1.1"))
				{
					List<String> errors = ErrorCodes.decodeErrorCodes(rsp);
					error = "";
					for (int i = 0; i < errors.size(); i++)
					{
						// Codes are joined with ";" and no space here, unlike the other set
						// methods.
						error = error + errors.get(i) + ";";
					}
				}
				else
				{
					error = ErrorCodes.describeFrameError(rsp, deployActivity.device.info.devType);
				}
				MessageDialog.showMessage(deployActivity, getString(R.string.set_tma_gain_error) + "\n" + error);
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_tma_set_gain), gainEdit.getText().toString(), getString(R.string.fail), error);
			}
			else
			{
				isSuccess = true;
				gainEdit.setTextColor(Color.BLACK);
				// The cached gain changes only on a valid reply, so refreshInfoText shows the new
				// value from the next refresh.
				deployActivity.device.info.tmaGain = gainstr;
				MessageDialog.showMessage(deployActivity, R.string.set_tma_gain_success);
				DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_tma_set_gain), gainEdit.getText().toString(), getString(R.string.success), "");
			}
		}
		catch (Exception e)
		{
			DataAccess.logEntry(deployActivity.device.serialNumber, getString(R.string.action_tma_set_gain), gainEdit.getText().toString(), getString(R.string.fail), e.toString());
			DataAccess.logError("[MenuOne:setTmaGain()]" + "Exception : " + e.toString());
		}
		DataAccess.saveSetResult(deployActivity, id, "tmaGain", gainstr, isSuccess);
	}

	/**
	 * Reposts itself every second while the fragment is not paused and the device is connected;
	 * once either fails it stops, and onStart starts it again.
	 */
	public Runnable refreshTask = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				if (deployActivity.device == null)
				{
					// With the device gone the chain stops and stays stopped until onStart.
					paused = true;
					return;
				}
				else if (!paused && deployActivity.device.connected)
				{
					refreshInfoText();
					handler.postDelayed(refreshTask, 1000);
				}
			}
			catch (Exception e)
			{
				UiHelper.appendError(e, UiHelper.newBuilder("[MenuOne:mGetInfoView]Exception : "));
			}
		}
	};

	/**
	 * 刷新信息文本。
	 */
	public final void refreshInfoText()
	{
		// Rebuilds the whole info text on each call from cached device info and the daily records;
		// refreshTask calls it once a second. Lines run product number, hardware and software
		// version, type-specific lines, then tilt range and current tilt where the type has them.
		String text = "";
		if (deployActivity.device == null)
		{
			return;
		}
		// Queried on every call, even for types that never read the records.
		List<DeviceConfig> dailyRecords = DataAccess.queryDailyRecords(deployActivity);
		// 产品型号：
		text = text + getString(R.string.product_number) + getString(R.string.colon);
		text = text + deployActivity.device.info.productNumber + "\n";
		// 硬件版本:
		text = text + getString(R.string.hardware_version) + getString(R.string.colon);
		text = text + deployActivity.device.info.hardwareVersion + "\n";
		// 软件版本:
		text = text + getString(R.string.software_version) + getString(R.string.colon);
		text = text + deployActivity.device.info.softwareVersion + "\n";
		if (1 == deployActivity.device.info.devType)
		{
			// 设备模型：
			text = text + getString(R.string.lab_device_model);
			text = text + deployActivity.device.info.antennaModel + "\n";
			// 天线序列号：
			text = text + getString(R.string.lab_antenna_no);
			text = text + deployActivity.device.info.antennaSn + "\n";
		}
		else if (17 == deployActivity.device.info.devType || 49 == deployActivity.device.info.devType || -2 == deployActivity.device.info.devType)
		{
			// 设备模型：
			text = text + getString(R.string.lab_device_model);
			text = text + deployActivity.device.info.antennaModel + "\n";
			// 天线序列号：
			text = text + getString(R.string.lab_antenna_no);
			text = text + deployActivity.device.info.antennaSn + "\n";
		}
		else if (2 == deployActivity.device.info.devType)
		{
			if (deployActivity.device.info.protocolVersion.equals("1.1"))
			{
				// TMA接收频段：接收频段下限 - 接收频段上限：
				text = text + getString(R.string.tma_receive_band);
				text = text + deployActivity.device.info.rxBandMin + "-";
				text = text + deployActivity.device.info.rxBandMax + "\n";
				// TMA发射频段:发射频段下限 - 发射频段上限:
				text = text + getString(R.string.tma_transmit_band);
				text = text + deployActivity.device.info.txBandMin + "-";
				text = text + deployActivity.device.info.txBandMax + "\n";
				// TMA增益范围：增益下限 - 增益上限：
				text = text + getString(R.string.tma_gain_range);
				text = text + deployActivity.device.info.minGain + "-";
				text = text + deployActivity.device.info.maxGain + "\n";
				// TMA增益步长：增益步长:
				text = text + getString(R.string.lab_gain_resolution11);
				text = text + deployActivity.device.info.gainResolution + "\n";
				// TMA当前增益：
				text = text + getString(R.string.tma_gain_value);
				text = text + deployActivity.device.info.tmaGain;
			}
			else
			{
				// TMA接收频段：接收频段下限 - 接收频段上限：
				text = text + getString(R.string.tma_receive_band);
				// For devType 2 on protocols other than 1.1, each line lists one entry per stored
				// record of this device, matched by the record's serial number against deviceName
				// and by devType, each tagged with its sub-unit in brackets.
				for (int j = 0; j < dailyRecords.size(); j++)
				{
					if (dailyRecords.get(j).serialNumber.equals(deployActivity.device.deviceName) && dailyRecords.get(j).devType == deployActivity.device.info.devType)
					{
						text = text + dailyRecords.get(j).rxBandMin + "-" + dailyRecords.get(j).rxBandMax + getString(R.string.left_bracket) + getString(R.string.title_subunit)
								+ dailyRecords.get(j).subUnit + getString(R.string.right_bracket) + " ";
					}
				}
				text = text + "\n";
				// TMA发射频段:发射频段下限 - 发射频段上限:
				text = text + getString(R.string.tma_transmit_band);
				for (int j = 0; j < dailyRecords.size(); j++)
				{
					if (dailyRecords.get(j).serialNumber.equals(deployActivity.device.deviceName) && dailyRecords.get(j).devType == deployActivity.device.info.devType)
					{
						text = text + dailyRecords.get(j).txBandMin + "-" + dailyRecords.get(j).txBandMax + getString(R.string.left_bracket) + getString(R.string.title_subunit)
								+ dailyRecords.get(j).subUnit + getString(R.string.right_bracket) + " ";

					}
				}
				text = text + "\n";

				// TMA增益范围：增益下限 - 增益上限：
				text = text + getString(R.string.tma_gain_range);
				for (int j = 0; j < dailyRecords.size(); j++)
				{
					if (dailyRecords.get(j).serialNumber.equals(deployActivity.device.deviceName) && dailyRecords.get(j).devType == deployActivity.device.info.devType)
					{
						text = text + dailyRecords.get(j).minGain + "-" + dailyRecords.get(j).maxGain + getString(R.string.left_bracket) + getString(R.string.title_subunit)
								+ dailyRecords.get(j).subUnit + getString(R.string.right_bracket) + " ";
					}
				}
				text = text + "\n";

				// TMA增益步长：增益步长:
				text = text + getString(R.string.lab_gain_resolution20);
				for (int j = 0; j < dailyRecords.size(); j++)
				{
					if (dailyRecords.get(j).serialNumber.equals(deployActivity.device.deviceName) && dailyRecords.get(j).devType == deployActivity.device.info.devType)
					{
						text = text + dailyRecords.get(j).gainResolution + getString(R.string.left_bracket) + getString(R.string.title_subunit) + dailyRecords.get(j).subUnit
								+ getString(R.string.right_bracket) + " ";
					}
				}
				text = text + "\n";

				// TMA当前增益：
				text = text + getString(R.string.tma_gain_value);
				for (int j = 0; j < dailyRecords.size(); j++)
				{
					if (dailyRecords.get(j).serialNumber.equals(deployActivity.device.deviceName) && dailyRecords.get(j).devType == deployActivity.device.info.devType)
					{
						// An empty gain prints as the text null.
						text = text + ((dailyRecords.get(j).tmaGain.equals("")) ? "null" : dailyRecords.get(j).tmaGain) + getString(R.string.left_bracket)
								+ getString(R.string.title_subunit) + dailyRecords.get(j).subUnit + getString(R.string.right_bracket) + " ";
					}
				}
				text = text + "\n";
			}
		}
		// 天线倾角范围：
		if (1 == deployActivity.device.info.devType)
		{
			text = text + getString(R.string.field_tiltrange_name);
			text = text + getString(R.string.colon);
			text = text + deployActivity.device.info.tiltRange + "\n";
		}
		else if (17 == deployActivity.device.info.devType)
		{
			// devType 17 lists the tilt range per sub-unit from the records; devType -2 gets no
			// tilt range line.
			text = text + getString(R.string.field_tiltrange_name);
			text = text + getString(R.string.colon);
			for (int j = 0; j < dailyRecords.size(); j++)
			{
				if (dailyRecords.get(j).serialNumber.equals(deployActivity.device.deviceName) && dailyRecords.get(j).devType == deployActivity.device.info.devType)
				{
					text = text + dailyRecords.get(j).tiltRange + getString(R.string.left_bracket) + getString(R.string.title_subunit) + dailyRecords.get(j).subUnit
							+ getString(R.string.right_bracket) + " ";
				}
			}
			text = text + "\n";
		}
		// 当前倾角:
		if (1 == deployActivity.device.info.devType)
		{
			text = text + getString(R.string.ret_current_tilt);
			text = text + deployActivity.device.info.tilt + "\n";
		}
		else if (17 == deployActivity.device.info.devType || -2 == deployActivity.device.info.devType)
		{
			// devType -2 uses the beamwidth label because the same tilt field carries its
			// beamwidth; an empty value prints as null.
			text = text + getString((-2 == deployActivity.device.info.devType) ? R.string.rvd_current_beamwidth : R.string.ret_current_tilt);
			for (int j = 0; j < dailyRecords.size(); j++)
			{
				if (dailyRecords.get(j).serialNumber.equals(deployActivity.device.deviceName) && dailyRecords.get(j).devType == deployActivity.device.info.devType)
				{
					text = text + ((dailyRecords.get(j).tilt.equals("")) ? "null" : dailyRecords.get(j).tilt) + getString(R.string.left_bracket) + getString(R.string.title_subunit)
							+ dailyRecords.get(j).subUnit + getString(R.string.right_bracket) + " ";
				}
			}
			text = text + "\n";
		}
		fileInfoText.setText(text);
	}

	/**
	 * Pairs five labels with five device values by index into rows keyed txt_name and txt_content,
	 * the keys the SimpleAdapter in onItemClick binds; both arrays must keep the same length and
	 * order.
	 */
	public final List<Map<String, String>> getProductInfoRows()
	{
		String title[] = new String[] { deployActivity.getString(R.string.product_number), deployActivity.getString(R.string.serial_number),
				deployActivity.getString(R.string.hardware_version), deployActivity.getString(R.string.software_version), deployActivity.getString(R.string.aisg_protocol_version) };
		String des[] = new String[] { deployActivity.device.info.productNumber, deployActivity.device.deviceName, deployActivity.device.info.hardwareVersion,
				deployActivity.device.info.softwareVersion, deployActivity.device.info.protocolVersion };
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < title.length; i++)
		{
			Map<String, String> s = new HashMap<String, String>();
			s.put("txt_name", title[i]);
			s.put("txt_content", des[i]);
			dataList.add(s);
		}
		return dataList;
	}

	/**
	 * Same row layout as getProductInfoRows for the work model, port counts and frequency lists;
	 * the split-port frequency list is the same freqRangesExt that showPortSettings splits.
	 */
	public final List<Map<String, String>> getWorkModeRows()
	{
		String title[] = new String[] { deployActivity.getString(R.string.work_model), deployActivity.getString(R.string.com_port_num), deployActivity.getString(R.string.com_port_freq),
				deployActivity.getString(R.string.spl_port_num), deployActivity.getString(R.string.spl_port_freq) };
		String des[] = new String[] { deployActivity.device.info.workModel, deployActivity.device.info.rangeCount, deployActivity.device.info.freqRanges,
				deployActivity.device.info.portCount, deployActivity.device.info.freqRangesExt };
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < title.length; i++)
		{
			Map<String, String> s = new HashMap<String, String>();
			s.put("txt_name", title[i]);
			s.put("txt_content", des[i]);
			dataList.add(s);
		}
		return dataList;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Makes refreshTask stop at its next run; onStart clears the flag and posts the task
		// again.
		paused = true;
	}
}
