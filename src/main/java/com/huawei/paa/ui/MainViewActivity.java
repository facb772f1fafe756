/*
 * The main screen of the app. Unless a first-run check sends the user to the privacy or guide
 * screen, it starts the database fill once per process, lists DeviceInfo.devices, redraws that
 * list on the device broadcasts, and starts a thread that drains refreshQueue. When PaaApplication
 * has no socket yet, it offers the paired Bluetooth devices. The one picked is linked and scanned
 * off the main thread, because the socket connect and ConnectionManager.scan both block while
 * waiting for replies. onDestroy undoes the receiver and the thread only when onCreate got that
 * far.
 */
package com.huawei.paa.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.paa.R;
import com.huawei.paa.tools.GuideActivity;
import com.huawei.paa.tools.exception.PaaApplication;
import com.huawei.paa.ui.layer7.AdapterMenuActivity;
import com.huawei.paa.ui.layer7.LinkDetectMode;
import com.huawei.paa.ui.layer7.LogConfig;
import com.huawei.paa.ui.layer7.PrivacyActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.LinkedBlockingQueue;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceInfo;
import app.dialog.MessageDialog;
import app.receive.ConnectionManager;
import app.util2.ActionPopup;
import app.ui.adapter.DeviceAdapter;

/**
 * The main screen: the adapter box, the devices found on the bus and their link state. The first
 * run goes through the privacy statement and the guide before it.
 */
public class MainViewActivity extends Activity implements AdapterView.OnItemClickListener {
    /** Serial numbers of devices whose stored data is to be read again. */
    public static LinkedBlockingQueue<String> refreshQueue = new LinkedBlockingQueue<>();
    /** Serial numbers of devices whose logs are to be exported. */
    public static Collection<String> logSerialNumbers = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** False once the guide has been passed in this run. */
    public static boolean autoGuide = true;
    /**
     * Static, so the fill runs once per process even when the screen is created again. It is set
     * before the thread starts, so a second onCreate never starts a second fill.
     */
    private static boolean databaseFilled = false;
    /** The serial port profile of the adapter box. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Bound to the main looper so that link, which runs on its own thread, can post its error
     * dialog onto the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    public DeviceAdapter deviceAdapter;
    private Thread refreshThread;

    /**
     * It only redraws: the adapter reads DeviceInfo.devices directly, so a broadcast just makes
     * the current list contents show.
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deviceAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before super, so whatever it applies to newBase is in place when the activity
        // attaches that context.
        DataAccess.applyLocale(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("SharedData", MODE_PRIVATE);
        // Until isFirstInstall is 1, the privacy screen opens and this one finishes at once.
        // Returning here leaves the receiver unregistered and refreshThread null, and onDestroy
        // relies on that.
        if (prefs.getInt("isFirstInstall", 0) != 1) {
            startActivity(new Intent(this, PrivacyActivity.class));
            finish();
            return;
        }
        // autoGuide turns false once the guide has been passed in this run, so the guide is
        // skipped later even if isSelectedDisplay is not 1.
        if (autoGuide && prefs.getInt("isSelectedDisplay", 0) != 1) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.main_view);
        if (!databaseFilled) {
            databaseFilled = true;
            final Context app = getApplicationContext();
            new Thread(() -> DataAccess.initDatabase(app)).start();
        }
        // The adapter is given the shared static device list itself, so changes other code makes
        // to it appear after the next notifyDataSetChanged.
        deviceAdapter = new DeviceAdapter(this, DeviceInfo.devices);
        ListView list = (ListView) findViewById(R.id.device_list);
        list.setAdapter(deviceAdapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.adapter_entry).setOnClickListener(
                v -> startActivity(new Intent(this, AdapterMenuActivity.class)));
        findViewById(R.id.menu_entry).setOnClickListener(v -> {
            ActionPopup popup = new ActionPopup(this, R.menu.main_menu);
            popup.menuItemListener = this::onMenuItemClick;
            popup.showAsDropDown(v);
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.paa.device_list_changed");
        filter.addAction("com.huawei.paa.device_connect_state");
        filter.addAction("com.huawei.paa.adpter_connect_state");
        filter.addAction("com.huawei.paa.device_warning_changed");
        registerReceiver(deviceReceiver, filter);
        // This thread spends its life blocked in refreshQueue.take(), so it must not run on the UI
        // thread.
        refreshThread = new Thread(this::refreshDevices);
        refreshThread.start();
        // A null socket means no box has been linked yet. link sets the socket only after a
        // successful connect, so a failed attempt asks again next time.
        if (((PaaApplication) getApplication()).socket == null) {
            chooseAdapterBox();
        }
    }

    /** Offers the paired Bluetooth devices; the one picked is linked as the adapter box. */
    public void chooseAdapterBox() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null || !bluetooth.isEnabled()) {
            MessageDialog.showMessage(this, R.string.alert_enable_bluetooth);
            return;
        }
        // The bonded set is copied into a list so that the position the dialog reports indexes the
        // same device its label was built from.
        final List<BluetoothDevice> paired = new ArrayList<>(bluetooth.getBondedDevices());
        if (paired.isEmpty()) {
            MessageDialog.showMessage(this, R.string.none_paired);
            return;
        }
        String[] names = new String[paired.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = paired.get(i).getName() + "\n" + paired.get(i).getAddress();
        }
        // Each pick starts a new thread, since link blocks on the RFCOMM connect and on the scan's
        // reply waits.
        new AlertDialog.Builder(this).setTitle(R.string.choose_device)
                .setItems(names, (dialog, which) -> new Thread(() -> link(paired.get(which))).start())
                .show();
    }

    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        Class<?> screen = id == R.id.menu_link_detect ? LinkDetectMode.class
                : id == R.id.menu_log_config ? LogConfig.class : PrivacyActivity.class;
        startActivity(new Intent(this, screen));
        return true;
    }

    /**
     * Opens the RFCOMM socket to the adapter box, hands its streams to the link threads and scans the
     * bus behind it.
     */
    public void link(BluetoothDevice box) {
        PaaApplication app = (PaaApplication) getApplication();
        try {
            BluetoothSocket socket = box.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            app.outputStream = socket.getOutputStream();
            app.inputStream = socket.getInputStream();
            // The socket is stored after both streams, so a non-null socket also means the streams
            // are set. If any step throws, the socket stays null and the scan is skipped.
            app.socket = socket;
            ConnectionManager.scan(this);
        } catch (Exception e) {
            DataAccess.logError("[MainViewActivity:link()]" + getString(R.string.error_access_bt_failed) + e);
            uiHandler.post(() -> MessageDialog.showMessage(this, R.string.error_access_bt_failed));
        }
    }

    /**
     * Reads the device information of each device queued on refreshQueue, then its stored data
     * again, sub-unit by sub-unit.
     */
    private void refreshDevices() {
        // onDestroy interrupts take(), which ends the loop. A key that no longer matches a device
        // is skipped.
        try {
            while (true) {
                DeviceInfo device = DeviceInfo.findByKey(refreshQueue.take());
                if (device == null) {
                    continue;
                }
                DeviceInfo.getDevInfo(device);
                // At least unit 1 is refreshed. With subUnitCount 3, units 1, 2 and 3 are
                // refreshed; with 0, only unit 1.
                for (int unit = 1; unit <= Math.max(1, device.subUnitCount); unit++) {
                    DeviceInfo.refreshAntenna(device, (byte) unit);
                }
            }
        } catch (InterruptedException e) {
            // The screen is gone.
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceInfo device = (DeviceInfo) deviceAdapter.getItem(position);
        if (device == null) {
            return;
        }
        // commit() writes synchronously, so devNum is stored before the device screen is started.
        getSharedPreferences("SharedData", MODE_PRIVATE).edit().putString("devNum", device.serialNumber).commit();
        startActivity(new Intent(this, DeviceDeploy.class));
    }

    @Override
    public void onBackPressed() {
        ((PaaApplication) getApplication()).exitApp();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A null refreshThread means onCreate returned early and never registered the receiver.
        // Unregistering it then would throw, so both steps are skipped together.
        if (refreshThread != null) {
            unregisterReceiver(deviceReceiver);
            refreshThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Returns text unchanged.
     */
    public String padField(String text) {
        return text;
    }
}
