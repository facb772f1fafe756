package com.huawei.paa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.huawei.paa.tools.exception.PaaApplication;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.dbaccess.DeviceInfo;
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

    /** Runs the main looper until the condition holds; fails after the time given. */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
