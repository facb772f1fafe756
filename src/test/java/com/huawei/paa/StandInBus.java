package com.huawei.paa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.paa.ui.DeviceDeploy;
import com.huawei.paa.ui.MainViewActivity;

import com.huawei.paa.tools.exception.PaaApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceInfo;
import app.device.menu.DeviceMenuTab;
import app.device.menu.MenuTwoFragment;
import app.receive.ConnectionManager;
import standin.AdapterBox;

/** The host's part: one paired Bluetooth device whose socket the adapter box stand-in answers. */
public final class StandInBus {
    private StandInBus() {
    }

    public static void pairBox() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        // The box is the only bonded device, so it is the first item of the chooser.
        BluetoothDevice box = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(box));
    }

    /** Picks the box in the open chooser, joins the stand-in to its socket and waits for the scan. */
    public static AdapterBox pickBox() throws Exception {
        // Cleared so that the wait below counts only what this scan finds.
        DeviceInfo.devices.clear();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PaaApplication app = PaaApplication.instance;
        // The socket is made off the main thread after the click, so the test waits for it up to 5
        // seconds.
        waitFor(() -> app.socket != null, 5000);
        AdapterBox box = AdapterBox.start(shadowOf(app.socket).getOutputStreamSink(),
                shadowOf(app.socket).getInputStreamFeeder());
        // The scan is done when there is one entry more than there are stations, and every
        // station's address is known.
        waitFor(() -> DeviceInfo.count() == box.devices.size() + 1
                && box.devices.stream().allMatch(d -> DeviceInfo.findByAddress(d.address) != null), 20000);
        return box;
    }

    /** The stand-in that startLinked joined. */
    public static AdapterBox box;

    /**
     * The main screen past its first-run screens, linked to the stand-in, with the menu tables
     * filled (the main screen fills them once per process; each test has a new database).
     */
    public static MainViewActivity startLinked() throws Exception {
        // The first-run flags are set, so the launcher goes straight to the main screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedData", Context.MODE_PRIVATE).edit()
                .putInt("isFirstInstall", 1).putInt("isSelectedDisplay", 1).commit();
        pairBox();
        MainViewActivity main = Robolectric.setupActivity(MainViewActivity.class);
        box = pickBox();
        // Done after the scan: the main screen fills the menu tables only once per process, and
        // this test's database is new.
        DataAccess.initDatabase(RuntimeEnvironment.getApplication());
        return main;
    }

    public static AdapterBox.Station station(String serial) {
        // Throws NoSuchElementException when no station has this serial.
        return box.devices.stream().filter(d -> d.uid.equals(serial)).findFirst().get();
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a row of the device screen's first or second tab and returns the screen it opens. */
    public static <T extends Activity> T openRow(String serial, boolean secondTab, int title, Class<T> screen) {
        DeviceDeploy deploy = open(serial);
        if (secondTab) {
            ((RadioButton) deploy.findViewById(R.id.tab_page_two)).setChecked(true);
            // Lets the second tab's fragment attach before it is looked up by tag.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "Other CMD" is the second tab's tag and "Com CMD" the first's.
        Fragment tab = deploy.getSupportFragmentManager().findFragmentByTag(secondTab ? "Other CMD" : "Com CMD");
        tap(secondTab ? ((MenuTwoFragment) tab).listView : ((DeviceMenuTab) tab).listView, title);
        Intent intent = shadowOf(deploy).getNextStartedActivity();
        // The tapped row must start exactly the expected screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Links the device with this serial number and opens the device screen on it. */
    public static DeviceDeploy open(String serial) {
        DeviceInfo device = DeviceInfo.findByKey(serial);
        // Links the device directly, not through a toggle. The device must be linked once the call
        // returns.
        ConnectionManager.connect(device);
        assertTrue(device.connected);
        // The device screen takes its device from the serial stored as devNum.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedData", Context.MODE_PRIVATE).edit()
                .putString("devNum", serial).commit();
        return Robolectric.buildActivity(DeviceDeploy.class).setup().get();
    }

    /** Taps the menu row with this title in a tab's list. */
    @SuppressWarnings("unchecked")
    public static void tap(ListView list, int title) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a map whose "title" holds the string resource id. The int is boxed, so
            // the match is Integer.equals.
            if (((Map<String, Object>) list.getAdapter().getItem(i)).get("title").equals(title)) {
                // No view is passed. The position also serves as the row id.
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
        // Iterates over a copy, because the list can change while the wait dialog is shown or
        // dismissed on its own thread.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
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
            // Each text ends with a line break. Texts of earlier dialogs stay in the result
            // because every dialog shown so far is included.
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
            // The failure message lists every dialog's text. The time limit is measured on the
            // wall clock.
            assertTrue("timed out; dialogs: " + dialogText(), System.currentTimeMillis() < end);
            // Advances the main looper by 10 milliseconds. The sleep then gives the sender and
            // reader threads real time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs whatever the last step queued before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
