/*
 * Drives the adapter menu and the main menu's monitor and log screens in Robolectric, after
 * StandInBus links the main screen to the AdapterBox before each test. Each test clicks a view,
 * follows the started activity with next and polls StandInBus.waitFor for replies handled off the
 * main thread. It then checks both the text shown and what the box holds under store keys such as
 * "04", "9093", "90A2" and "SW".
 */
package com.huawei.paa;

import static com.huawei.paa.StandInBus.dialogText;
import static com.huawei.paa.StandInBus.tap;
import static com.huawei.paa.StandInBus.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.huawei.paa.tools.exception.PaaApplication;
import com.huawei.paa.ui.MainViewActivity;
import com.huawei.paa.ui.layer7.AdapterLoadFile;
import com.huawei.paa.ui.layer7.AdapterMenuActivity;
import com.huawei.paa.ui.layer7.AdapterQueryWarn;
import com.huawei.paa.ui.layer7.LinkDetectMode;
import com.huawei.paa.ui.layer7.LogConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import app.dbaccess.DeviceInfo;
import app.dbaccess.PaaConstants;
import app.log.LogWriter;
import app.receive.ConnectionManager;
import app.util2.ByteUtil;
import standin.AdapterBox;

/** The adapter box's screens and the app-wide screens of the main menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdapterScreensTest {
    /**
     * Both fields are set again before every test from the shared StandInBus state.
     */
    private MainViewActivity main;
    private AdapterBox box;

    @Before
    public void linkToTheStandIn() throws Exception {
        main = StandInBus.startLinked();
        box = StandInBus.box;
    }

    /**
     * Asserts that from started exactly the expected activity, then builds it from the same intent
     * and runs setup so its views exist. getNextStartedActivity consumes the intent, so repeated
     * calls walk the started activities in order.
     */
    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Every adapter test starts here, so its taps run on a live menu that was opened from the main
     * screen.
     */
    private AdapterMenuActivity adapterMenu() {
        main.findViewById(R.id.adapter_entry).performClick();
        return next(main, AdapterMenuActivity.class);
    }

    @Test
    public void boardVoltageTemperatureAndBatteryAreShownFromTheBox() {
        AdapterMenuActivity menu = adapterMenu();
        tap(menu.menulist, R.string.menu_board_voltage);
        // The dialog must show the voltage label followed by 12.216.
        assertTrue(dialogText(), dialogText().contains(text(R.string.get_adapter_voltage_success12) + "12.216"));
        tap(menu.menulist, R.string.menu_board_temperature);
        assertTrue(dialogText(), dialogText().contains(text(R.string.get_adapter_temp) + "35"));
        tap(menu.menulist, R.string.menu_battery_state);
        String shown = dialogText();
        assertTrue(shown, shown.contains(text(R.string.battery_voltage) + "12.316") && shown.contains("80%")
                && shown.contains(text(R.string.battery_yes_charge)));
        // The battery voltage is also kept app-wide in millivolts: the 12.316 shown matches the
        // 12316 stored.
        assertEquals(12316, PaaApplication.instance.batteryVoltage);
    }

    @Test
    public void adapterAlarmsAreListedAndCleared() throws Exception {
        AdapterMenuActivity menu = adapterMenu();
        tap(menu.menulist, R.string.menu_get_warn);
        AdapterQueryWarn warn = next(menu, AdapterQueryWarn.class);
        assertEquals(1, warn.listview.getCount());
        // The Code text of an alarm row ends with the raw code in hex, here 0x30.
        assertTrue(((Map<?, ?>) warn.listview.getItemAtPosition(0)).get("Code").toString().endsWith("(0x30)"));
        warn.btn_clean_alarms.performClick();
        // Clearing finishes off the main thread, so the list is polled for up to five seconds
        // before the box's "04" alarm list is checked for being empty.
        StandInBus.waitFor(() -> warn.listview.getCount() == 0, 5000);
        assertEquals(0, box.box.store.get("04").length);
    }

    @Test
    public void linkMonitorShowsBusFramesAndTheSupplyVoltage() throws Exception {
        // Connects the first box device of type 1 directly, so the monitor has a linked device
        // whose address appears in the bus frames.
        AdapterBox.Station ret = box.devices.stream().filter(d -> d.type == 1).findFirst().get();
        ConnectionManager.connect(DeviceInfo.findByAddress(ret.address));
        // The battery state is queried before the monitor opens; the monitor must then show 12.3
        // as the supply voltage.
        AdapterMenuActivity.queryBatteryState(main);
        // The first child of the popup's root layout is the row that opens LinkDetectMode.
        main.findViewById(R.id.menu_entry).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_menu_root_layout)).getChildAt(0).performClick();
        LinkDetectMode monitor = next(main, LinkDetectMode.class);
        assertTrue(LinkDetectMode.linkDetectActive);
        // Opening the monitor leaves 0 under "9093", and 80 25 00 00 under "90A2", which is 0x2580
        // = 9600 read low byte first.
        assertArrayEquals(new byte[]{0}, box.box.store.get("9093"));
        assertArrayEquals(new byte[]{(byte) 0x80, 0x25, 0, 0}, box.box.store.get("90A2"));
        assertEquals("12.3", monitor.voltageView.getText().toString());
        // Frames are printed as spaced uppercase hex, so the device address is the byte that
        // follows the 7E flag.
        String address = String.format("7E %02X ", ret.address);
        StandInBus.waitFor(() -> monitor.linkDataView.getText().toString().contains(address), 10000);

        monitor.connectToggle.performClick();
        // The third band is index 2 of PaaConstants.baudRates, which the box must then hold as
        // four little-endian bytes.
        Dialog rates = ShadowDialog.getLatestDialog();
        ((RadioGroup) rates.findViewById(R.id.link_select_band)).check(R.id.third_band);
        rates.findViewById(R.id.band_selected).performClick();
        assertArrayEquals(ByteUtil.intToBytes(PaaConstants.baudRates[2], 4), box.box.store.get("90A2"));
        assertTrue(dialogText().contains(text(R.string.set_baud_rate_success)));
        monitor.onBackPressed();
    }

    @Test
    public void savingL2MessagesLogsTheFramesSent() throws Exception {
        // The log folder is fixed once per process; this test's file system starts without it.
        LogWriter.getInstance().closeAll();
        // The external folder is created first, so LogWriter has a place for its logFiles
        // directory.
        String folder = PaaConstants.externalPath;
        new File(folder).mkdirs();
        LogConfig config = Robolectric.setupActivity(LogConfig.class);
        ((CheckBox) config.findViewById(R.id.check_save_l2_msg)).setChecked(true);
        config.findViewById(R.id.btn_ok).performClick();
        // Confirming with the L2 box ticked leaves the app marked as running.
        assertTrue(PaaApplication.instance.running);
        AdapterMenuActivity menu = adapterMenu();
        tap(menu.menulist, R.string.menu_board_temperature);
        File log = new File(folder + "/logFiles/" + LogWriter.getInstance().faultLogName);
        LogWriter.getInstance().closeAll();
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The frame must start with 7E 01, have any control byte, then command 90, length 03 00
        // and the payload 48 57 01. (?s) lets the match span the whole multi-line file.
        assertTrue(written, written.matches("(?s).*\\[Communication:sendData\\(\\)\\]7E01..900300485701.*"));
    }

    @Test
    public void adapterSoftwareIsLoadedFromAFile() throws Exception {
        // The 100 bytes are i*7 narrowed to a byte, so the values wrap: i = 40 gives 280, which is
        // stored as 24.
        byte[] software = new byte[100];
        for (int i = 0; i < software.length; i++) {
            software[i] = (byte) (i * 7);
        }
        File file = File.createTempFile("pcu", ".bin");
        // The file holds the bytes as uppercase hex text, and after the load the box's "SW" entry
        // must equal the raw bytes.
        Files.write(file.toPath(), ByteUtil.toHexString(software).getBytes(StandardCharsets.US_ASCII));
        AdapterMenuActivity menu = adapterMenu();
        tap(menu.menulist, R.string.pcu_software_update);
        AdapterLoadFile load = next(menu, AdapterLoadFile.class);
        load.pathText.setText(file.getPath());
        load.executeButton.performClick();
        StandInBus.waitFor(() -> dialogText().contains(text(R.string.alert_download_paa_file_successful)), 10000);
        assertArrayEquals(software, box.box.store.get("SW"));
    }
}
