package com.huawei.paa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.paa.ui.DeviceDeploy;

import com.huawei.paa.tools.exception.PaaApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.dbaccess.DeviceInfo;
import app.receive.ConnectionManager;
import standin.AdapterBox;

/** The host's part: one paired Bluetooth device whose socket the adapter box stand-in answers. */
public final class StandInBus {
    private StandInBus() {
    }

    public static void pairBox() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice box = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(box));
    }

    /** Picks the box in the open chooser, joins the stand-in to its socket and waits for the scan. */
    public static AdapterBox pickBox() throws Exception {
        DeviceInfo.devices.clear();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PaaApplication app = PaaApplication.instance;
        waitFor(() -> app.socket != null, 5000);
        AdapterBox box = AdapterBox.start(shadowOf(app.socket).getOutputStreamSink(),
                shadowOf(app.socket).getInputStreamFeeder());
        waitFor(() -> DeviceInfo.count() == box.devices.size() + 1
                && box.devices.stream().allMatch(d -> DeviceInfo.findByAddress(d.address) != null), 20000);
        return box;
    }

    /** Links the device with this serial number and opens the device screen on it. */
    public static DeviceDeploy open(String serial) {
        DeviceInfo device = DeviceInfo.findByKey(serial);
        ConnectionManager.connect(device);
        assertTrue(device.connected);
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedData", Context.MODE_PRIVATE).edit()
                .putString("devNum", serial).commit();
        return Robolectric.buildActivity(DeviceDeploy.class).setup().get();
    }

    /** Taps the menu row with this title in a tab's list. */
    @SuppressWarnings("unchecked")
    public static void tap(ListView list, int title) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Map<String, Object>) list.getAdapter().getItem(i)).get("title").equals(title)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + RuntimeEnvironment.getApplication().getString(title));
    }

    /** The texts of the dialogs shown so far (the wait dialog comes and goes on a thread of its own). */
    public static String dialogText() {
        StringBuilder text = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            text.append(dialogText(dialog));
        }
        return text.toString();
    }

    public static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after the time given. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; dialogs: " + dialogText(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
