/*
 * Loads a configuration file onto the connected device, using either a local file matched to the
 * antenna model or a file picked from storage. onCreate finds the device from the "devNum"
 * preference, sends responses for three commands to responseQueue, and sets up the views by vendor
 * and device type. For "HW" devices, each edit of the antenna model posts a message to
 * messageHandler, which runs queryConfigDataFile to match database configs against configVersions
 * and rebuild the radio list through refreshFileList. The execute button passes either "@ANT/"
 * plus the checked file name or a "/storage/" path to FrameDownloader.loadFile and logs the
 * result.
 */
package com.huawei.paa.ui.layer7;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.receive.Communication;
import app.receive.MsgManager;
import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;
import ui.filechooser.FileChooserDialog;
import ui.filechooser.FileSelectedListener;
import app.ui.helper.UiHelper;

import com.huawei.paa.R;
import com.huawei.paa.barcode.CaptureActivity;
import com.huawei.paa.bean.ConfigDataInfo;
import com.huawei.paa.bean.ConfigDataVersion;
import com.huawei.paa.tools.EditSpinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Load Configure Data.
 */
public class LoadConfigureData extends DeviceBaseActivity implements OnClickListener, FileSelectedListener {

    /**
     * For "HW" devices this holds either an antenna model, which drives the config query, or a
     * storage path written by onFileSelected; for other vendors it is hidden and fileAddressView
     * holds the path instead.
     */
    public EditSpinner antennaModelEdit;
    public Spinner subunitSpinner = null;
    public RadioGroup fileListGroup;
    public LinearLayout subunitLayout;
    public Button executeButton;
    public ListView versionListView;
    public Button scanButton;
    public TextView configNameView, fileNameView, fileAddressView;
    public LinearLayout configNameLayout;
    public ArrayAdapter<String> subunitAdapter = null;
    public Button loadFileButton;

    /**
     * Set in onCreate from the command name for "32" and passed unchanged to
     * FrameDownloader.loadFile.
     */
    public String commandTag = "";
    public List<String> antennaModels, antennaCodes;
    /**
     * Text of the checked radio button, or "" when none is checked; refreshFileList resets it, and
     * in onClick a non-empty value takes precedence over the typed path.
     */
    public String selectedFileName = "";
    /**
     * configDataInfos is the latest result of the model query; matchedConfigs is the subset whose
     * version matched, and it backs both the radio buttons and versionListView.
     */
    public List<ConfigDataInfo> configDataInfos, matchedConfigs = new ArrayList<ConfigDataInfo>();
    /**
     * Starts empty, so nothing can match until a query runs while the device reports a software
     * version.
     */
    public List<ConfigDataVersion> configVersions = new ArrayList<ConfigDataVersion>();
    /**
     * Mirrors the radio buttons added to fileListGroup so FileCheckListener can map a checked id
     * back to its text.
     */
    public List<RadioButton> fileRadioButtons = new ArrayList<RadioButton>();
    public String configName;

    // File info.
    public String filePath = "";
    /**
     * Row height in pixels for the file and version lists, computed in onCreate.
     */
    public int itemHeight = 0;
    public final Handler messageHandler = new WeakHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity reachable; what 1, posted by AntennaTextWatcher, is the only message acted
     * on.
     */
    public static class WeakHandler extends Handler {
        public final WeakReference<LoadConfigureData> activityRef;

        public WeakHandler(LoadConfigureData activity) {
            activityRef = new WeakReference<LoadConfigureData>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
                LoadConfigureData activity = activityRef.get();
                // A message still queued after the activity was collected is dropped.
                if (activity != null) {
                    // Reads the text as it is when the message is handled, not as it was when the
                    // message was posted.
                    activity.queryConfigDataFile(activity.antennaModelEdit.getText().toString());
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Both device checks return after the click listeners are set, so the buttons are wired even
     * when the device is missing or disconnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_config_data);
        snText.setText(R.string.menu_load_configuration);
        commandTag = DataAccess.getCommandName("32");

        configNameLayout = (LinearLayout) findViewById(R.id.layout_config_name);
        subunitLayout = (LinearLayout) findViewById(R.id.layout_subunit);
        subunitSpinner = (Spinner) findViewById(R.id.spinner_subunit_select);
        loadFileButton = (Button) findViewById(R.id.btn_loadFile);
        executeButton = (Button) findViewById(R.id.btn_execution);
        versionListView = (ListView) findViewById(R.id.version_list);
        scanButton = (Button) findViewById(R.id.btn_scan_antenna_encode);
        fileListGroup = (RadioGroup) findViewById(R.id.file_list);
        configNameView = (TextView) findViewById(R.id.txt_config_data_name);
        antennaModelEdit = (EditSpinner) findViewById(R.id.edt_antenna_model);
        fileNameView = (TextView) findViewById(R.id.txt_file);
        fileAddressView = (TextView) findViewById(R.id.et_loadFileAdress);

        loadFileButton.setOnClickListener(this);
        executeButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        fileListGroup.setOnCheckedChangeListener(new FileCheckListener());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        // Converts 50 dp to pixels using DENSITY_MEDIUM (160) with integer division, for example
        // densityDpi 320 gives 50*320/160 = 100 and 213 gives 10650/160 = 66.
        itemHeight = 50 * densityDpi / DisplayMetrics.DENSITY_MEDIUM;

        String devNum = prefs.getString("devNum", "");
        device = DeviceInfo.findByKey(devNum);

        // Both checks return before any listener is registered or view is configured, so the rest
        // of the activity must tolerate device being null or the setup being incomplete.
        if (device == null) {
            MessageDialog.showMessage(this, R.string.device_no_exist);
            return;
        }
        if (!device.connected) {
            MessageDialog.showMessage(this, R.string.device_no_exist);
            return;
        }

        // These listeners are registered only after both device checks pass, and they route
        // responses with the same search code for three commands into responseQueue, where
        // setAntennaSn and the download read them.
        byte[] cmd0e = { 0x0E };
        byte[] cmd32 = { 0x32 };
        byte[] cmd89 = { (byte) 0x89 };
        byte[] srchCode = { 0x0, 0x0, 0x0 };
        MsgManager.addIFrameListener(cmd0e, srchCode, responseQueue);
        MsgManager.addIFrameListener(cmd32, srchCode, responseQueue);
        MsgManager.addIFrameListener(cmd89, srchCode, responseQueue);

        // Type 1 "HW" devices keep the config name and scan button but hide the file name and
        // subunit views; the model list is deduplicated through a HashSet, so its order is not
        // preserved.
        if (device.info.vendor.equals("HW") && 1 == device.info.devType) {
            fileNameView.setVisibility(View.GONE);
            subunitLayout.setVisibility(View.GONE);

            antennaModelEdit.addTextChangedListener(new AntennaTextWatcher());

            antennaModels = DataAccess.queryAllAntennaModels(this);
            Set<String> s = new HashSet<String>(antennaModels);
            antennaModelEdit.setArrayList(new ArrayList<String>(s));
            // Blocks this lifecycle call for up to 5 seconds while waiting for the device's reply.
            setAntennaSn();
            DeviceInfo.getDevInfo(device);
            // The software version from the first getDevInfo call is kept as configName, then both
            // version fields are blanked and read again, so queryConfigDataFile later sees
            // whatever the second call stores.
            configName = device.info.softwareVersion;
            configNameView.setText(configName);
            device.info.hardwareVersion = "";
            device.info.softwareVersion = "";

            DeviceInfo.getDevInfo(device);
        } else if (device.info.vendor.equals("HW")
                && (17 == device.info.devType || -2 == device.info.devType)) {
            // Types 17 and -2 keep the subunit spinner; list position p is sent as sub-address p +
            // 1 in onClick.
            configNameLayout.setVisibility(View.GONE);
            fileNameView.setVisibility(View.GONE);

            antennaModelEdit.addTextChangedListener(new AntennaTextWatcher());

            antennaModels = DataAccess.queryAllAntennaModels(this);
            Set<String> s = new HashSet<String>(antennaModels);
            antennaModelEdit.setArrayList(new ArrayList<String>(s));

            // One label per subunit starting at 1, for example subUnitCount 3 gives "1", "2", "3";
            // a count of 0 leaves the spinner empty.
            String[] subunits = new String[device.subUnitCount];
            for (int i = 0; i < device.subUnitCount; i++) {
                subunits[i] = String.format("%d", i + 1);
            }
            subunitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    subunits);

            // Initialization of the subunit spinner.
            subunitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            subunitSpinner.setAdapter(subunitAdapter);
        } else {
            // Other vendors enter a path through the file chooser into fileAddressView; only type
            // 17 also shows the subunit spinner.
            if (17 == device.info.devType) {
                configNameLayout.setVisibility(View.GONE);
                scanButton.setVisibility(View.GONE);

                fileAddressView.setVisibility(View.VISIBLE);
                antennaModelEdit.setVisibility(View.GONE);

                antennaModelEdit.setHint(R.string.hint_pls_input_filepath_and_name);

                String[] subunits = new String[device.subUnitCount];
                for (int i = 0; i < device.subUnitCount; i++) {
                    subunits[i] = String.format("%d", i + 1);
                }
                subunitAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subunits);

                // Initialization of the subunit spinner.
                subunitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                subunitSpinner.setAdapter(subunitAdapter);
            } else {
                configNameLayout.setVisibility(View.GONE);
                subunitLayout.setVisibility(View.GONE);
                scanButton.setVisibility(View.GONE);
                fileAddressView.setVisibility(View.VISIBLE);
                antennaModelEdit.setVisibility(View.GONE);
                antennaModelEdit.setHint(R.string.hint_pls_input_filepath_and_name);
            }
        }
    }

    /**
     * Stores the path as the chooser's next start directory and writes it into the field that
     * onClick reads for this vendor; for "HW" that edit triggers the text watcher, and
     * refreshFileList then leaves the list empty because the path contains "/storage/".
     */
    @Override
    public void onFileSelected(String file) {
        DataAccess.logError("[LoadConfigureData:OnOkClick()]filePath = " + file);
        filePath = file;

        if (device.info.vendor.equals("HW")) {
            antennaModelEdit.setText(filePath);
        } else {
            fileAddressView.setText(filePath);
        }
    }

    public class FileCheckListener implements OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // RadioGroup gives each added child without an id a generated one, so checkedId can be
            // matched against the buttons built in refreshFileList.
            if (group == fileListGroup) {
                for (RadioButton radio : fileRadioButtons) {
                    if (radio == null) {
                        continue;
                    }

                    if (radio.getId() == checkedId) {
                        selectedFileName = radio.getText().toString().trim();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the radio list from matchedConfigs and clears the selection, so a selection made
     * before a new query is discarded.
     */
    public final void refreshFileList() {
        fileListGroup.removeAllViews();
        fileRadioButtons.clear();
        selectedFileName = "";
        String settingText = antennaModelEdit.getText().toString();
        // A storage path means a file was chosen through the chooser, so no local list is shown
        // and onClick uses the path itself.
        if (settingText.contains("/storage/")) {
            return;
        }
        fileListGroup.setBackgroundColor(Color.WHITE);

        // Display error information when there is no matched file.
        if (matchedConfigs.size() <= 0) {
            // When nothing matches, a disabled red text row takes the place of the radio buttons.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            TextView text = new TextView(this);
            text.setTextColor(Color.RED);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setPadding(8, 0, 0, 0);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setText(getString(R.string.error_no_match_file));
            text.setEnabled(false);
            fileListGroup.addView(text, params);
        }

        if (matchedConfigs != null && matchedConfigs.size() > 0) {
            // Add all matched files to fileListGroup.
            for (ConfigDataInfo config : matchedConfigs) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
                RadioButton radio = new RadioButton(this);
                radio.setText(config.getConfigFile());
                radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                fileListGroup.addView(radio, params);
                fileRadioButtons.add(radio);
            }

            // Add all config versions to VersionListView.
            ConfigVersionAdapter adapter = new ConfigVersionAdapter(this, matchedConfigs);
            // The versions are listed in the same order as the radio buttons above them.
            versionListView.setAdapter(adapter);
        }
    }

    /**
     * Adapts a ConfigDataInfo list to one centred row per entry showing its version; a row's
     * position is used as its id.
     */
    public class ConfigVersionAdapter extends BaseAdapter {
        public Context context;
        public List<ConfigDataInfo> items;

        public ConfigVersionAdapter(Context context, List<ConfigDataInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            // Builds a new TextView on each call with height itemHeight.
            TextView text = new TextView(context);
            text.setHeight(itemHeight);
            text.setText(items.get(position).getConfigVersion());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setTextColor(getResources().getColor(R.color.actionbar));
            text.setGravity(Gravity.CENTER);
            return text;
        }
    }

    /**
     * Fires for every edit, including setText from a scan or file selection, and each edit queues
     * its own query message.
     */
    public class AntennaTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable txt) {
            messageHandler.obtainMessage(1).sendToTarget();
        }
    };

    /**
     * bom is the antenna model text; the query runs only when a device was found in onCreate.
     */
    public final void queryConfigDataFile(String bom){
        try {
            if (device != null) {
                configDataInfos = DataAccess.queryConfigDataByModel(this, bom);
                // configVersions is only reloaded when the device reports a configuration name;
                // otherwise the previous list, or an empty one, is used in the loop below.
                if (!TextUtils.isEmpty(device.info.softwareVersion)) {
                    configVersions = DataAccess.queryConfigVersions(this, device.info.softwareVersion);
                }
                // Find and record all local filtered files which match BOM and version.
                matchedConfigs.clear();
                // A config is added once for each version entry whose string contains the config's
                // version, so one config can appear more than once.
                for (int i = 0; i < configDataInfos.size(); i++) {
                    for (int j = 0; j < configVersions.size(); j++) {
                        if (configVersions.get(j).configVersion.contains(configDataInfos.get(i).configVersion)) {
                            matchedConfigs.add(configDataInfos.get(i));
                        }
                    }
                }
                // Refresh the local filtered files list with query result.
                refreshFileList();
            }
        } catch (Exception e) {
            // Any exception is logged here; matchedConfigs may already have been cleared while the
            // views still show the previous list.
            UiHelper.appendError(e, UiHelper.newBuilder("[LoadConfigureData:queryConfigDataFile()]Exception ]: "));
        }
    }

    /**
     * Sends a set-device-data frame with a fixed body to sub-address 2 and waits for one reply;
     * the outcome is only logged, nothing is returned or shown.
     */
    public final synchronized void setAntennaSn() {
        byte[] body = ByteUtil.stringToBytes("QI0005", 0x11);
        // Cleared before sending so that a frame left over from earlier is not taken as this
        // command's reply.
        responseQueue.clear();
        byte[] sendFrameBytes;
        if (device.info.protocolVersion.equals("1.1")) {
            sendFrameBytes = FrameDownloader.buildFrameSetDeviceData(device.address, (byte) 2,
                    body, device.info.protocolVersion, device.info.devType, (byte) 1);
        } else {
            sendFrameBytes = FrameDownloader.buildFrameSetDeviceData(device.address, (byte) 2,
                    body, device.info.protocolVersion, device.info.devType, (byte) 1);
        }
        if (Communication.sendCmd(sendFrameBytes)) {
            byte[] res = null;
            try {
                // Waits up to 5000 ms; an interruption leaves res null, which is then logged as no
                // response.
                res = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (res == null) {
                DataAccess.logError("[LoadConfigureData:setAntennaSN()]"
                        + getString(R.string.set_antenna_sn_no_resp));
            } else {
                if (ByteUtil.isValidResponse(res, device.info.devType)) {
                    DataAccess.logError("[LoadConfigureData:setAntennaSN()]"
                            + getString(R.string.set_antenna_sn_success));
                } else {
                    List<String> ecodes = null;
                    StringBuilder builder = new StringBuilder();
                    // For protocol "1.1" the decoded codes are joined with ";" after each one, for
                    // example codes A and B give "A;B;".
                    if (device.info.protocolVersion.equals("1.1")) {
                        ecodes = ErrorCodes.decodeErrorCodes(res);
                        for (int i = 0; i < ecodes.size(); i++) {
                            builder.append(ecodes.get(i));
                            builder.append(";");
                        }
                    } else {
                        builder.append(ErrorCodes.describeFrameError(res, device.info.devType));
                    }
                    DataAccess.logError("[LoadConfigureData:setAntennaSN()]"
                            + getString(R.string.set_antenna_sn_fail) + builder.toString());
                }
            }
        }
    }

    /**
     * Request code 1 is the return from the all-files access settings screen opened by
     * btn_loadFile, and request code 0 is the return from CaptureActivity started in
     * onRequestPermissionsResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The chooser opens whether or not access was granted.
            if (Environment.isExternalStorageManager()) {
                FileChooserDialog fcd = new FileChooserDialog(this, filePath, this);
                fcd.show();
            } else {
                FileChooserDialog fcd = new FileChooserDialog(this, filePath, this);
                fcd.show();
            }
        } else if(requestCode == 0 && resultCode == 0) {
            try {
                boolean flag = false;
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String resultStr = bundle.getString("text");
                        // Takes characters 2 through 9; a result shorter than 10 characters or a
                        // null "text" extra throws, and the catch below reports a failed scan.
                        String bom = resultStr.substring(2, 10);
                        // Only codes starting with "2701" are accepted; the first model found is
                        // written into the edit box, which triggers a new config query.
                        if (bom.startsWith("2701")) {
                            antennaCodes = DataAccess.queryAntennaModelsByBom(this, bom);
                            if (antennaCodes != null && antennaCodes.size() > 0) {
                                antennaModelEdit.setText(antennaCodes.get(0));
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.antenna_code_error), Toast.LENGTH_LONG).show();
                        }
                        // Set once extras exist, even for a rejected code that already showed a
                        // toast, so the failure dialog appears only when there was no data or no
                        // extras.
                        flag = true;
                    }
                }

                if (!flag) {
                    MessageDialog.showMessage(this, R.string.error_scan_barcode_fail);
                    DataAccess.logError(new StringBuilder().append("[LoadConfigureData]: ").
                            append(getString(R.string.error_scan_barcode_fail)).toString());
                }
            } catch (Exception e) {
                DataAccess.logError(UiHelper.newBuilder("[LoadConfigureData:onActivityResult()]Exception ]: ").
                        append(e.toString()).toString());
                MessageDialog.showMessage(this, getString(R.string.error_scan_barcode_fail));
            }
        }
    }

    @Override
    public void onClick(View view) {
        String fileName;
        int oppcode = -1;
        switch(view.getId()) {
        case R.id.btn_execution:
            // Discards stale responses before the download starts.
            responseQueue.clear();
            antennaModelEdit.clearFocus();
            if (device.info.vendor.equals("HW")) {
                fileName = antennaModelEdit.getText().toString();
            } else {
                fileName = fileAddressView.getText().toString();
            }

            // Rejects the request only when both the typed text and the radio selection are empty.
            if (TextUtils.isEmpty(fileName) && "".equals(selectedFileName)){
                Toast.makeText(this, R.string.error_config_data_empty, Toast.LENGTH_SHORT).show();
                return;
            }

            // A checked local file wins over the typed text, for example "a.cfg" is sent as
            // "@ANT/a.cfg".
            if (!"".equals(selectedFileName)) {
                fileName = UiHelper.newBuilder("@ANT/").append(selectedFileName).toString();
            } else {
                // Without a radio selection, the text must be a storage path chosen through the
                // file chooser.
                if (!fileName.contains("/storage/")) {
                    Toast.makeText(this, R.string.error_config_data_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Download selected file by command(138 or 140).
            if (device.info.protocolVersion.equals("1.1")) {
                oppcode = 0x8a;
            } else {
                oppcode = 0x8c;
            }

            byte subAddress = 1;

            // Types 17 and -2 take the sub-address from the spinner and always use opcode 0x8a,
            // whatever the protocol version.
            if (17 == device.info.devType || -2 == device.info.devType) {
                subAddress = (byte) (subunitSpinner.getSelectedItemPosition() + 1);
                oppcode = 0x8a;
            }

            // The result of loadFile only decides whether a success or a failure entry is logged
            // against the device's serial number.
            if(FrameDownloader.loadFile(this, fileName, subAddress, device.address, oppcode, commandTag, device.info.protocolVersion, device.info.devType, handler)) {
                DataAccess.logEntry(device.serialNumber, getString(R.string.menu_load_configuration),
                        fileName, getString(R.string.success), "");
            } else {
                DataAccess.logEntry(device.serialNumber, getString(R.string.menu_load_configuration),
                        fileName, getString(R.string.fail), "");
            }
            break;

        case R.id.btn_scan_antenna_encode:
            // The scanner is launched only from the permission callback for request code 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Apply for camera permissions.
                requestPermissions(new String[] {Manifest.permission.CAMERA}, 1);
            }
            break;

        case R.id.btn_loadFile:
            // On API 30 and above the chooser needs all-files access, and otherwise the settings
            // screen is opened with request code 1; on API 23 to 29 read permission is requested
            // with code 2; below API 23 nothing opens. Code 1 is also used for the camera, but the
            // two requests come back through different callbacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    FileChooserDialog fcd = new FileChooserDialog(this, filePath, this);
                    fcd.show();
                } else {
                // Applying for permissions.
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse(UiHelper.newBuilder("package:").append(getPackageName()).toString()));
                startActivityForResult(intent, 1);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }
            break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch(requestCode) {
        case 1:// Apply for camera permissions.
            // REORDER_TO_FRONT brings an existing scanner instance forward instead of creating a
            // new one; its result returns with request code 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(LoadConfigureData.this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 0);
            }
            break;

        case 2:// Apply for Local file read permissions.
            // The chooser opens without checking grantResults.
            FileChooserDialog fcd = new FileChooserDialog(this, filePath, this);
            fcd.show();
            break;
        }
    }
}
