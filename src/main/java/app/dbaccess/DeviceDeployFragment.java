/*
 * Base Fragment for pages hosted by the DeviceDeploy activity, which it stores in onAttach and
 * uses as the context for dialogs and intents. A waiting dialog runs on its own Looper thread,
 * driven by message codes 1 show, 2 hide, 3 progress, 4 extra text and 5 quit. startActivityByName
 * launches activities by class name and records in a static flag whether the code-bar screen was
 * opened.
 */
package app.dbaccess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.huawei.paa.R;
import com.huawei.paa.tools.exception.PaaApplication;
import com.huawei.paa.ui.DeviceDeploy;

import app.dialog.WaitingDialog;
import app.receive.MsgManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class DeviceDeployFragment extends Fragment {
    /**
     * Set true when the code-bar activity is launched; nothing here resets it.
     */
    public static boolean codeBarShown = false;
    public ViewGroup container;
    public List<Map<String, Object>> dataList;
    public PaaApplication app;
    public Thread waitThread = null;
    public DeviceDeploy deployActivity = null;

    /**
     * Not filled here, but removed from MsgManager in onDestroy.
     */
    public LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<>();

    // for wait dialog
    public WaitingDialog waitingDialog = null;
    // for wait dialog
    public volatile Handler waitHandler = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach((Activity) activity);
        // The host must be a DeviceDeploy, or this cast throws ClassCastException.
        deployActivity = (DeviceDeploy) activity;
        app = PaaApplication.instance;
    }

    /**
     * Hides the dialog, then quits the dialog thread's looper, in that order.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitHandler != null) {
            // hide the dialog, then stop the waiting thread's looper
            waitHandler.obtainMessage(2).sendToTarget();
            waitHandler.obtainMessage(5).sendToTarget();
        }
        MsgManager.removeListener(responseQueue);
    }

    public void hideWaitingDialog() {
        if (waitHandler != null) {
            waitHandler.obtainMessage(2).sendToTarget();
        }
    }

    public void showWaitingById(int strId) {
        showWaitingDialog(getString(strId), 0, 100);
    }

    /**
     * The handler uses waitingDialog without a null check, so call this only after a show message
     * has created the dialog.
     */
    public void updateWaitingText(String text) {
        if (waitHandler != null) {
            waitHandler.obtainMessage(4, text).sendToTarget();
        }
    }

    /**
     * Needs onAttach to have run, because the dialog is built on deployActivity. The caller blocks
     * until waitHandler exists, and progType 1 sets the maximum progress to total.
     */
    public void showWaitingDialog(String prompt, final int progType, int total) {
        if (waitThread == null) {
            waitThread = new Thread(new Runnable() {

                public void run() {
                    Looper.prepare();
                    if (waitHandler == null) {
                        waitHandler = new Handler() {
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    case 1: // show
                                        if (waitingDialog != null) {
                                            waitingDialog.cancel();
                                        }
                                        waitingDialog = new WaitingDialog(deployActivity, (String) msg.obj);
                                        if (msg.arg1 == 1) {
                                            waitingDialog.setMaxProgress(msg.arg2);
                                        }
                                        waitingDialog.show();

                                        break;
                                    case 2: // hide
                                        // Codes 2, 3 and 4 assume an earlier show message already
                                        // created waitingDialog.
                                        waitingDialog.hide();
                                        break;
                                    case 4: // extra text
                                        waitingDialog.additionalText.setText((String) msg.obj);
                                        waitingDialog.additionalText.setVisibility(View.VISIBLE);
                                        break;
                                    case 3: // progress
                                        waitingDialog.setProgress(msg.arg1);
                                        break;
                                    case 5: // exit
                                    default:
                                        Looper.myLooper().quit();
                                        break;
                                }
                            }
                        };
                    }
                    // After quit the fields reset, so the next show call starts a new thread.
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

    public void showWaiting(String message) {
        showWaitingDialog(message, 0, 100);
    }

    public void startActivityByName(String packageAndClassName) {
        Intent intentSub = new Intent();
        try {
            if (packageAndClassName.equals("")) {
                Toast toastError_code_path_null = Toast.makeText(deployActivity, R.string.error_code_path_null,
                        Toast.LENGTH_LONG);
                toastError_code_path_null.show();
            } else {
                // Only this exact class name sets the flag.
                if (packageAndClassName.equals("com.huawei.paa.ui.layer7.CodeBarActivity")) {
                    codeBarShown = true;
                }
                intentSub.setClassName(deployActivity, packageAndClassName);
                intentSub.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentSub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
