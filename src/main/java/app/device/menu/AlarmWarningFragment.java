/*
 * Shows a device's current warnings as a table and lets the user clear them or view one warning's
 * details. populateWarningList turns each device warning into a row map keyed by column name. It
 * uses a four- or five-column form picked by device type and protocol version. Tapping a row looks
 * up resource strings for that warning's code and shows them in a dialog; the dialog field keeps
 * it to one at a time. A receiver and a MsgManager listener live from onCreate to onDestroy, and a
 * warning-changed broadcast for this device's serial number rebuilds the table.
 */
package app.device.menu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceDeployFragment;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;
import app.receive.MsgManager;
import app.util2.ErrorCodes;

import com.huawei.paa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmWarningFragment extends DeviceDeployFragment implements OnClickListener, OnItemClickListener, OnDismissListener {

    /** The warningRows. */
    public List<Map<String, String>> warningRows = null;

    /** The detail rows. */
    public List<Map<String, String>> detailRows = null;

    /** The clean button. */
    public Button cleanButton;

    /** The list view. */
    public ListView listView;

    /** The adapter. */
    public SimpleAdapter adapter = null;

    /** The dialog. */
    public Dialog dialog = null;

    /** The content view. */
    public View contentView = null;

    /** The title text. */
    public TextView titleText;

    /**
     * Inflates the layout without a subunit column for device types 1 and 64, or type 2 at
     * protocol 1.1, and the subunit layout for any other device; with no device it returns null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (deployActivity.device == null) {
            return null;
        }
        this.container = (ViewGroup) inflater.inflate(
                (deployActivity.device.info.devType == 1 || deployActivity.device.info.devType == 64 || (deployActivity.device.info.devType == 2 && deployActivity.device.info.protocolVersion.equals("1.1"))) ? R.layout.alarm_display
                : R.layout.alarm_display_with_subunit, container, false);
        return this.container;
    }

    /**
     * Fills the table each time the fragment starts, so warnings that changed while it was stopped
     * show up; skipped when there is no container to search for views.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.container == null) {
            // Nothing else to do if there is no container for its view
            return;
        }

        populateWarningList();

    }

    /**
     * Populate warning list.
     */
    public final void populateWarningList() {

        // Views are looked up again on every call, so container must already hold the inflated
        // layout; onStart checks that before calling.
        cleanButton = (Button) container.findViewById(R.id.btn_clean_warning);
        listView = (ListView) container.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        cleanButton.setOnClickListener(this);

        // The fresh list is made before the device check, so with no device warningRows is empty
        // while the table keeps whatever adapter it had.
        warningRows = new ArrayList<Map<String, String>>();

        if (deployActivity.device == null) {
            return;
        }
        // The column names are also the map keys and SimpleAdapter's from-array, so their order
        // must match the view-id arrays below; Subunit is the second column only in the
        // five-column form.
        String[] colname = null;
        //1.1则不能获取子单元id
        if (deployActivity.device.info.devType == 1 || deployActivity.device.info.devType == 64
                || (deployActivity.device.info.devType == 2 && deployActivity.device.info.protocolVersion.equals("1.1"))) {
            colname = new String[] { "No.", "Code", "State", "Time" };
        } else {
            colname = new String[] { "No.", "Subunit", "Code", "State", "Time" };
        }

        // Warning times are shown to the second, in the platform's default time zone.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // With no warnings the clean button's visibility is left as it is and the table is bound
        // to an empty list.
        boolean hasWarning = deployActivity.device.warnings.size() > 0;

        if (hasWarning) {
            cleanButton.setVisibility(View.VISIBLE);

            // 处理当前警告的整列
            synchronized (deployActivity.device.warnings) {
                // The loop runs under the warnings list's lock, so other code that locks the same
                // list cannot change it between the size check and get.
                for (int i = 0; i < deployActivity.device.warnings.size(); i++) {
                    DeviceInfo.Warning warn = deployActivity.device.warnings.get(i);
                    // For example a code byte of -16 widens to int -16, is masked with 0xFF to 240
                    // and prints as F0, so the text ends in (0xF0); the text before it comes from
                    // ErrorCodes for the device's protocol version.
                    String description = ErrorCodes.describeErrorForVersion(warn.code, deployActivity.device.info.protocolVersion, deployActivity) + "(0x"
                            + String.format("%02X", ((int) (warn.code)) & 0xFF) + ")";
                    Map<String, String> item = new HashMap<String, String>();
                    if (deployActivity.device.info.devType == 1 || deployActivity.device.info.devType == 64
                            || (deployActivity.device.info.devType == 2 && deployActivity.device.info.protocolVersion.equals("1.1"))) {
                        // Row numbers are 1-based, so the first warning shows as 1; a state of 1
                        // shows the occurred label and any other value the recovered label.
                        item.put(colname[0], Integer.toString(i + 1));
                        item.put(colname[1], description);
                        item.put(colname[2], (warn.state == 1) ? String.valueOf(getString(R.string.label_warning_occur)) : String.valueOf(getString(R.string.label_warning_recover)));
                        item.put(colname[3], dateformat.format(warn.time));
                    } else
                    // 子单元存在
                    {
                        item.put(colname[0], Integer.toString(i + 1));
                        // This form also stores the subunit number, giving five entries in the
                        // same key order as colname.
                        item.put(colname[1], Integer.toString(warn.subunit));
                        item.put(colname[2], description);
                        item.put(colname[3], (warn.state == 1) ? String.valueOf(getString(R.string.label_warning_occur)) : String.valueOf(getString(R.string.label_warning_recover)));
                        item.put(colname[4], dateformat.format(warn.time));
                    }
                    // append
                    warningRows.add(item);
                }
            }
        }

        // This test must match the one in onCreateView and the ones above, so row keys, row layout
        // and table layout agree on whether a subunit column exists.
        if (deployActivity.device.info.devType == 1 || deployActivity.device.info.devType == 64
                || (deployActivity.device.info.devType == 2 && deployActivity.device.info.protocolVersion.equals("1.1"))) {
            adapter = new SimpleAdapter(deployActivity,
                    warningRows, // 数据源
                    R.layout.alarm_display_table, colname, // item列表名子
                    new int[] { R.id.item_warning_number, R.id.item_warning_code, R.id.item_waning_state, R.id.item_warning_time// TextView的id数组
                    });
        } else {
            adapter = new SimpleAdapter(deployActivity,
                    warningRows, // 数据源
                    R.layout.alarm_display_table_with_subunit, colname, // item列表名子
                    new int[] { R.id.item_warning_number, R.id.item_warning_subunit, R.id.item_warning_code, R.id.item_waning_state, R.id.item_warning_time// TextView的id数组
                    });
        }

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only cleanButton has this fragment as its click listener, so every click here is a request
     * to clear the device's alarms. cleanDevAlarms runs on the calling thread between showing and
     * hiding the waiting dialog; an empty result means success, and any other text is shown as the
     * error.
     */
    @Override
    public void onClick(final View v) {
        // send clean warnings
        if (deployActivity.device.connected == false) {
            MessageDialog.showMessage(deployActivity, R.string.error_device_disconnect);
            return;
        }

        showWaitingById(R.string.alert_clean_warning);
        String error = DeviceInfo.cleanDevAlarms(deployActivity.device, deployActivity.device.info.protocolVersion);

        hideWaitingDialog();

        if (!error.equals("")) {
            MessageDialog.showMessage(deployActivity, error);
        } else {
            // On success the table is rebuilt from the device's warnings list before the message
            // shows, and the clean button is hidden afterwards.
            this.populateWarningList();
            MessageDialog.showMessage(deployActivity, this.getString(R.string.alert_clean_warn_success));
            cleanButton.setVisibility(View.GONE);
        }
    }

    /**
     * The tapped position indexes device.warnings directly; it matches the tapped row because
     * populateWarningList added rows in that list's order, as long as the list is unchanged since
     * the last refresh.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        LayoutInflater inflater = LayoutInflater.from(deployActivity);
        String[] names = new String[] { deployActivity.getString(R.string.alarm_code), deployActivity.getString(R.string.alarm_instruction), deployActivity.getString(R.string.alarm_reason),
                deployActivity.getString(R.string.alarm_solve) };

        detailRows = new ArrayList<Map<String, String>>();

        // The code stays a signed byte so it can be compared with the byte-cast case labels below.
        byte code = (byte) ((deployActivity.device.warnings.get(position).code) & 0xFF);

        // Index 0 gets the code in hex and indexes 1 to 3 get instruction, reason and solution,
        // matching the order of names; codes with no case, and version-limited codes on another
        // version, leave them null, which SimpleAdapter shows as empty text.
        String[] contents = new String[names.length];

        // init the error informaion, some errors code only suit for the
        // firmware title
        switch (code) {
        // Labels are cast to byte because code is a byte: 0xF0 as an int is 240, which no byte
        // equals, while (byte) 0xF0 is -16 and matches. Cases wrapped in a 1.1 check fill text
        // only for that version; the others fill text for every version.
        case (byte) 0x01:
            if (deployActivity.device.info.protocolVersion.equals("1.1")) {
                contents[1] = deployActivity.getString(R.string.actuator_detection_fail_instruction);
                contents[2] = deployActivity.getString(R.string.actuator_detection_fail_reason);
                contents[3] = deployActivity.getString(R.string.actuator_detection_fail_solve);

            } // 1.1
            break;
        case (byte) 0x02:
            // suit all titles
            contents[1] = deployActivity.getString(R.string.actuator_jam_permanent_instruction);
            contents[2] = deployActivity.getString(R.string.actuator_jam_permanent_reason);
            contents[3] = deployActivity.getString(R.string.actuator_jam_permanent_solve);
            break;
        case (byte) 0x03:
            // suit all titles
            contents[1] = deployActivity.getString(R.string.actuator_jam_temporary_instruction);
            contents[2] = deployActivity.getString(R.string.actuator_jam_temporary_reason);
            contents[3] = deployActivity.getString(R.string.actuator_jam_permanent_solve);
            break;
        case (byte) 0x0A:
            if (deployActivity.device.info.protocolVersion.equals("1.1")) {
                contents[1] = deployActivity.getString(R.string.eeprom_error_instruction);
                contents[2] = deployActivity.getString(R.string.eeprom_error_reason);
                contents[3] = deployActivity.getString(R.string.eeprom_error_solve);
            } // 1.1

            break;
        case (byte) 0x17:// 1.1
            if (deployActivity.device.info.protocolVersion.equals("1.1")) {
                contents[1] = deployActivity.getString(R.string.uart_error_instruction);
                contents[2] = deployActivity.getString(R.string.uart_error_reason);
                contents[3] = deployActivity.getString(R.string.uart_error_solve);
            } // 1.1
            break;
        case (byte) 0x0C:
            if (deployActivity.device.info.protocolVersion.equals("1.1")) {
                contents[1] = deployActivity.getString(R.string.flash_erase_error_instruction);
                contents[2] = deployActivity.getString(R.string.flash_erase_error_reason);
                contents[3] = deployActivity.getString(R.string.flash_error_solve);
            } // 1.1
            break;
        case (byte) 0x0D:
            if (deployActivity.device.info.protocolVersion.equals("1.1")) {
                contents[1] = deployActivity.getString(R.string.flash_error_instruction);
                contents[2] = deployActivity.getString(R.string.flash_error_reason);
                contents[3] = deployActivity.getString(R.string.flash_error_solve);
            } // 1.1

            break;
        case (byte) 0x0E:
            // suit all titles
            contents[1] = deployActivity.getString(R.string.not_calibrated_instruction);
            contents[2] = deployActivity.getString(R.string.not_calibrated_reason);
            contents[3] = deployActivity.getString(R.string.not_calibrated_solve);
            break;
        case (byte) 0x0F:
            // suit all titles
            contents[1] = deployActivity.getString(R.string.not_scaled_instruction);
            contents[2] = deployActivity.getString(R.string.not_scaled_reason);
            contents[3] = deployActivity.getString(R.string.not_scaled_solve);
            break;
        case (byte) 0x15:
            if (deployActivity.device.info.protocolVersion.equals("1.1")) {
                contents[1] = deployActivity.getString(R.string.ram_error_instruction);
                contents[2] = deployActivity.getString(R.string.ram_error_reason);
                contents[3] = deployActivity.getString(R.string.ram_error_solve);
            } // 1.1
            break;
        case (byte) 0x11:
            // suit all titles
            contents[1] = deployActivity.getString(R.string.other_hardware_error_instruction);
            contents[2] = deployActivity.getString(R.string.other_hardware_error_reason);
            contents[3] = deployActivity.getString(R.string.other_hardware_error_solve);

            break;
        case (byte) 0x12:
            if (deployActivity.device.info.protocolVersion.equals("1.1")) {
                contents[1] = deployActivity.getString(R.string.other_software_error_instruction);
                contents[2] = deployActivity.getString(R.string.other_software_error_reason);
                contents[3] = deployActivity.getString(R.string.other_software_error_solve);
            } // 1.1

            break;
        case (byte) 0x14:
            if (deployActivity.device.info.protocolVersion.equals("1.1")) {
                contents[1] = deployActivity.getString(R.string.position_lost_instruction);
                contents[2] = deployActivity.getString(R.string.position_lost_reason);
                contents[3] = deployActivity.getString(R.string.position_lost_solve);
            } // 1.1

            break;
        case (byte) 0x1B:
            // suit all titles
            contents[1] = deployActivity.getString(R.string.tma_alarm_major_instruction);
            contents[2] = deployActivity.getString(R.string.tma_alarm_major_reason);
            contents[3] = deployActivity.getString(R.string.tma_alarm_solve);

            break;
        case (byte) 0x1A:
            // suit all titles
            contents[1] = deployActivity.getString(R.string.tma_alarm_minor_instruction);
            contents[2] = deployActivity.getString(R.string.tma_alarm_minor_reason);
            contents[3] = deployActivity.getString(R.string.tma_alarm_solve);

            break;
        // 以下仅适用于2.0版本
        case (byte) 0xF0:
            if (deployActivity.device.info.protocolVersion.equals("2.0")) {
                contents[1] = deployActivity.getString(R.string.short_circuit_instruction);
                contents[2] = deployActivity.getString(R.string.short_circuit_reason);
                contents[3] = deployActivity.getString(R.string.short_circuit_solve);

            }

            break;
        // Like 0xF0 above, this code and the 0x1F and 0x27 cases below fill text only for protocol
        // version 2.0.
        case (byte) 0xF1:
            if (deployActivity.device.info.protocolVersion.equals("2.0")) {
                contents[1] = deployActivity.getString(R.string.over_current_instruction);
                contents[2] = deployActivity.getString(R.string.over_current_reason);
                contents[3] = deployActivity.getString(R.string.over_current_solve);

            }
            break;
        case (byte) 0x1F:
            if (deployActivity.device.info.protocolVersion.equals("2.0")) {
                contents[1] = deployActivity.getString(R.string.bypass_mode_instruction);
                contents[2] = deployActivity.getString(R.string.bypass_mode_reason);
                contents[3] = deployActivity.getString(R.string.bypass_mode_solve);

            }
            break;

        case (byte) 0x27:
            if (deployActivity.device.info.protocolVersion.equals("2.0")) {
                contents[1] = deployActivity.getString(R.string.actuator_interference_instruction);
                contents[2] = deployActivity.getString(R.string.actuator_interference_reason);
                contents[3] = deployActivity.getString(R.string.actuator_interference_solve);
            }

        }
        // The header uses the same masking as the table: a byte of 0x1B prints as 0x1B, and a
        // negative byte such as -15 becomes 241 and prints as 0xF1.
        contents[0] = new StringBuilder("0x").append(String.format("%02X", ((int) (code)) & 0xFF)).toString();

        // 对动态数组的数据进行格式化
        Map<String, String> item = null;
        // Each of the four labels is paired with the text at the same index, one dialog row per
        // label.
        for (int i = 0; i < names.length; i++) {
            item = new HashMap<String, String>();
            item.put("txt_name", names[i]); // 列名
            item.put("txt_content", contents[i]); // 列内容
            detailRows.add(item);
        }

        // The rows are built before this check, so with the device disconnected the user gets the
        // error message and no dialog, while detailRows still holds the tapped warning's rows.
        if (deployActivity.device.connected == false) {
            MessageDialog.showMessage(deployActivity, R.string.error_device_disconnect);
            return;
        }

        if (dialog != null) {
            // info dialog already show,so cancel the current operation
            return;
        }
        try {
            // Inflated with no parent because it becomes the dialog's whole content.
            contentView = inflater.inflate(R.layout.get_alarm_info_listview, null);
            titleText = (TextView) contentView.findViewById(R.id.title_txt);
            Button confirmButton = (Button) contentView.findViewById(R.id.btn_ok);
            // OK dismisses the dialog, which runs onDismiss and clears the dialog field so another
            // row can be opened.
            confirmButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    AlarmWarningFragment.this.dialog.dismiss();
                }
            });

            titleText.setText(R.string.alarm_info);

            ListView listview = (ListView) contentView.findViewById(R.id.listview);

            // 创建自定义样式的Dialog
            dialog = new Dialog(deployActivity, R.style.customdialog_style);
            dialog.setContentView(contentView);
            // Touches outside are ignored, so the dialog closes through OK or the back key, and
            // both paths end in onDismiss.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(this);
            dialog.show();

            // The rows are bound after show; txt_name and txt_content map to the two text views in
            // that order.
            SimpleAdapter adapter = new SimpleAdapter(deployActivity,
                    detailRows, // 数据源
                    R.layout.get_device_info, new String[] { "txt_name", "txt_content" }, // 与下面数组元素要一一对应
                    new int[] { R.id.txt_name, R.id.txt_content });

            listview.setAdapter(adapter);

        } catch (Exception e) {
        }// try

    }

    /**
     * Static entry point the broadcast receiver uses to rebuild the given fragment's table.
     */
    public static void refreshWarningList(final AlarmWarningFragment fragment) {
        fragment.populateWarningList();
    }

    /**
     * Rebuilds the table when a warning-changed broadcast names this fragment's device in its
     * DEVSN extra; broadcasts for other devices, with no serial, or while no device is set are
     * ignored. Registered without a handler, onReceive runs on the main thread and can touch the
     * views.
     */
    public final BroadcastReceiver warningReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();

            if ("com.huawei.paa.device_warning_changed".equals(action)) {
                String sn = intent.getStringExtra("DEVSN");

                if (deployActivity.device == null || !deployActivity.device.serialNumber.equals(sn)) {
                    // ignore if device unmatched
                    return;
                }

                AlarmWarningFragment.refreshWarningList(AlarmWarningFragment.this);
                DataAccess.logWarning("[MenuThree]devStatusReceiver:DEVICE_WARNING_CHANGED");
                return;
            }
        }
    };

    /**
     * Registration here pairs with onDestroy, so the receiver and the responseQueue listener stay
     * active while the fragment is stopped or has no view.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter("com.huawei.paa.device_warning_changed");
        // Registered on the activity until this fragment is destroyed.
        deployActivity.registerReceiver(this.warningReceiver, filter);

        // The inherited responseQueue is added to MsgManager for the frame pattern given by the
        // two byte arrays; onDestroy removes it.
        MsgManager.addIFrameListener(new byte[] { 6 }, new byte[] { 0, 0, 0 }, this.responseQueue);
    }

    @Override
    public void onDestroy() {
        deployActivity.unregisterReceiver(this.warningReceiver);
        MsgManager.removeListener(this.responseQueue);
        super.onDestroy();
    }

    /**
     * Runs for every way the detail dialog closes, so the next row tap can open a new one.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        this.dialog = null;
    }

}
