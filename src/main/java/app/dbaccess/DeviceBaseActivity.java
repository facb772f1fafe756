/*
 * Base Activity for device screens. It fills a custom action bar with a back button, a connect
 * toggle and a serial-number field. It loads the current device from the key stored under "devNum"
 * in the "SharedData" preferences, and keeps the toggle in step with device-connection broadcasts.
 * A waiting dialog runs on a background Looper thread: showWaitingDialog starts that thread when
 * needed, and the other helpers post codes 1 show, 2 hide, 3 progress, 4 extra text and 5 quit to
 * waitHandler. setAdapterPowerSwitch waits on responseQueue, and onDestroy detaches the queue from
 * MsgManager and unregisters the receiver.
 */
package app.dbaccess;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.huawei.paa.R;
import com.huawei.paa.tools.exception.PaaApplication;

import app.dialog.MessageDialog;
import app.dialog.WaitingDialog;
import app.firmware.transfer.FrameDownloader;
import app.receive.Communication;
import app.receive.ConnectionManager;
import app.receive.MsgManager;
import app.ui.helper.UiHelper;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class DeviceBaseActivity extends Activity {
    public List<Map<String, Object>> dataList = null;
    public PaaApplication app;
    public Button backButton;
    public ToggleButton connectToggle;
    public Intent intent = null;
    /**
     * Set in onCreate and may stay null when no stored key matches, which is why every use checks
     * it.
     */
    public DeviceInfo device = null;
    // for message queue
    public LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<>();
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor = null;
    // for title bar
    public TextView snText = null;
    public Handler handler = new Handler();

    /**
     * Non-null while the dialog thread exists; the thread resets it to null once its loop ends.
     */
    public Thread waitThread = null;
    /**
     * Reacts only to broadcasts whose DEVSN extra equals the current device's serial. It sets the
     * toggle from device.connected rather than from the intent.
     */
    public final BroadcastReceiver connectStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if ("com.huawei.paa.device_connect_state".equals(intent.getAction())) {
                String serialNumber = intent.getStringExtra("DEVSN");
                if (device != null && device.serialNumber.equals(serialNumber)) {
                    connectToggle.setChecked(device.connected);
                }
            }
        }
    };
    // for wait dialog
    public WaitingDialog waitingDialog = null;
    // for wait dialog
    public volatile Handler waitHandler = null;

    /**
     * Without an action bar, backButton, connectToggle and snText stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = PaaApplication.instance;
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.device_actionbar);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            View actionView = actionBar.getCustomView();
            backButton = (Button) actionView.findViewById(R.id.btn_back);
            // Both controls use the same listener class, which tells them apart by view identity.
            backButton.setOnClickListener(new ActionBarClickListener());
            connectToggle = (ToggleButton) actionView.findViewById(R.id.btn_connnect_status);
            connectToggle.setOnClickListener(new ActionBarClickListener());
            snText = (TextView) actionView.findViewById(R.id.device_sn);
        }
        prefs = getSharedPreferences("SharedData", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        String devSNs = prefs.getString("devNum", "");
        device = DeviceInfo.findByKey(devSNs);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.paa.device_connect_state");
        // Registered here and unregistered in onDestroy.
        registerReceiver(connectStateReceiver, intentFilter);
    }

    /**
     * Refreshes the toggle each time the screen becomes visible; it is unchecked when there is no
     * device.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (device != null && device.connected) {
            connectToggle.setChecked(true);
        } else {
            connectToggle.setChecked(false);
        }
    }

    /**
     * A Handler handles messages in the order they were sent, so the dialog is hidden before the
     * looper quits. After quitting, the thread clears waitThread and waitHandler.
     */
    public void dismissWaiting() {
        if (waitHandler != null) {
            // hide the dialog, then stop the waiting thread's looper
            waitHandler.obtainMessage(2).sendToTarget();
            waitHandler.obtainMessage(5).sendToTarget();
        }
    }

    /**
     * Blocks the caller until the dialog thread has created waitHandler, then posts a show
     * message. progType 1 sets the dialog's maximum progress to total; other values leave total
     * unused. prompt must be non-null, because new String(null) throws.
     */
    public void showWaitingDialog(String prompt, int progType, int total) {
        if (waitThread == null) {
            waitThread = new Thread(new Runnable() {

                public void run() {
                    // The no-argument Handler binds to the current thread's Looper, so prepare
                    // must come first or construction throws.
                    Looper.prepare();
                    if (waitHandler == null) {
                        waitHandler = new Handler() {
                            public void handleMessage(Message msg) {
                                if (msg == null) {
                                    return;
                                }
                                switch (msg.what) {
                                    case 1: // show
                                        // Cancels any previous dialog so only one is on screen.
                                        if (waitingDialog != null) {
                                            waitingDialog.cancel();
                                        }
                                        waitingDialog = new WaitingDialog(DeviceBaseActivity.this,
                                                (String) msg.obj);
                                        if (msg.arg1 == 1) {
                                            waitingDialog.setMaxProgress(msg.arg2);
                                        }
                                        // A finishing activity gets no dialog shown.
                                        if (!DeviceBaseActivity.this.isFinishing()) {
                                            waitingDialog.show();
                                        }
                                        break;
                                    case 2: // hide
                                        if (waitingDialog != null) {
                                            waitingDialog.hide();
                                        }
                                        break;
                                    case 4: // extra text
                                        waitingDialog.additionalText.setText((String) msg.obj);
                                        waitingDialog.additionalText.setVisibility(View.VISIBLE);
                                        break;
                                    case 3: // progress
                                        if (waitingDialog != null) {
                                            waitingDialog.setProgress(msg.arg1);
                                        }
                                        break;
                                    case 5: // exit
                                    // Code 5 and any unknown code stop the loop.
                                    default:
                                        Looper.myLooper().quit();
                                        break;
                                }
                            }
                        };
                    }
                    // Blocks until quit. The fields are then cleared, so the next
                    // showWaitingDialog starts a fresh thread.
                    Looper.loop();
                    waitThread = null;
                    waitHandler = null;
                    DataAccess.logError("waitingThread run exit");
                }
            });
            waitThread.start();
        }
        // Polls every 100 ms and ignores interrupts.
        while (waitHandler == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // ignore it
            }
        }
        Message msg = waitHandler.obtainMessage(1, progType, total, new String(prompt));
        msg.sendToTarget();
    }

    /**
     * Clears the queue, builds and sends the power-switch frame, then waits up to 5 s. Returns
     * true only if ByteUtil.isResponseOk accepts the reply. No reply and an error reply both log
     * and show a MessageDialog; an unsent frame or an exception returns false without a dialog.
     */
    public boolean setAdapterPowerSwitch(int powerSwitchStatus) {
        try {
            responseQueue.clear();
            byte[] frame = FrameDownloader.buildFramePowerSwitch(powerSwitchStatus);
            boolean isSent = Communication.sendCmd(frame);
            if (!isSent) {
                return false;
            }
            byte[] response = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
            if (response == null) {
                DataAccess.logError("[BaseViewActivity:setAdapterPowerSwitch()]" + getString(R.string.error_set_power_switch_state_no_response));
                MessageDialog.showMessage(DeviceBaseActivity.this, R.string.error_set_power_switch_state_no_response);

                return false;
            }
            if (ByteUtil.isResponseOk(response)) {
                return true;
            }

            // The failure message gets the text that ErrorCodes derives from the reply frame.
            String errorDescription = ErrorCodes.describeFrameErrorForVersion(response, "93", "2.0", DeviceBaseActivity.this);
            MessageDialog.showMessage(DeviceBaseActivity.this, getString(R.string.error_set_power_switch_state_fail) + errorDescription);
            DataAccess.logError("[BaseViewActivity:setAdapterPowerSwitch()]" + getString(R.string.error_set_power_switch_state_fail) + ": " + errorDescription);
            return false;
        } catch (Exception e) {
            UiHelper.appendError(e, new StringBuilder("[BaseViewActivity:setAdapterPowerSwitch()]Exception : "));
        }

        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        DataAccess.applyLocale(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Hides without ending the thread, so a later show reuses it.
     */
    public void hideWaitingDialog() {
        if (waitHandler != null) {
            waitHandler.obtainMessage(2).sendToTarget();
        }
    }

    public void updateWaitingProgress(int percent) {
        if (waitHandler != null) {
            waitHandler.obtainMessage(3, percent, 0).sendToTarget();
        }
    }

    /**
     * progType 0, so total plays no part.
     */
    public void showWaiting(String message) {
        showWaitingDialog(message, 0, 100);
    }

    public void showWaitingById(int strId) {
        showWaitingDialog(getString(strId), 0, 100);
    }

    /**
     * An empty name only shows a toast. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance
     * of the activity forward instead of stacking a new one. Any exception, including a null name
     * or an unknown class, is only printed.
     */
    public void startActivityByName(String packageAndClassName) {
        Intent intentSub = new Intent();
        try {
            if (packageAndClassName.equals("")) {
                Toast toastError_code_path_null = Toast.makeText(DeviceBaseActivity.this, R.string.error_code_path_null,
                        Toast.LENGTH_LONG);
                toastError_code_path_null.show();
            } else {
                intentSub.setClassName(DeviceBaseActivity.this, packageAndClassName);
                intentSub.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentSub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * dismissWaiting ends the dialog thread. unregisterReceiver sits in a try block because it
     * throws when the receiver is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissWaiting();
        MsgManager.removeListener(responseQueue);
        try {
            unregisterReceiver(connectStateReceiver);
        } catch (Exception e) {
            UiHelper.appendError(e, new StringBuilder("[BaseViewActivity:onDestroy()]Exception : "));
        }

    }

    /**
     * The click has already flipped the toggle, so isChecked tells which way the user asked to
     * switch.
     */
    public class ActionBarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                DeviceBaseActivity.this.onBackPressed();
            } else if (v == connectToggle && device != null) {
                if (connectToggle.isChecked() == true) {
                    DataAccess.logError("[BaseViewActivity:onClick()]" + device.serialNumber + "设备处于连接状态");
                    ConnectionManager.connect(device);// 连接
                    // If connect did not take effect, the link status is set to false; the toast
                    // reports Connect either way.
                    if (device.connected == false) {
                        device.setLinkStatus(false);

                        DataAccess.logError("[BaseViewActivity:onClick()]" + device.serialNumber + " 建链失败");
                    }
                    Toast.makeText(DeviceBaseActivity.this, "Connect Status:Connect", Toast.LENGTH_LONG).show();

                } else {
                    DataAccess.logError("[BaseViewActivity:onClick()]" + device.serialNumber + "设备处于断开状态");
                    ConnectionManager.disconnect(device);

                    // If the device is still connected, the status is set back to true. Otherwise
                    // pendingDisconnect marks the disconnect as done by the user.
                    if (device.connected == true) {
                        device.setLinkStatus(true);
                        DataAccess.logError("[BaseViewActivity:onClick()]" + device.serialNumber + " 断链失败");
                    } else {
                        device.pendingDisconnect = true;
                    }
                    Toast.makeText(DeviceBaseActivity.this, "Connect Status:Disconnect", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

}
