/*
 * Exercises the command menus of the device screen against the devices AdapterBox simulates, each
 * opened by serial number through StandInBus.open. Tests tap a menu row, fill in the dialog the
 * fragment raises, press its button and then read the station's store, where keys ending in .01 or
 * .02 belong to sub-unit 1 or 2. Commands answered on a worker thread are awaited with waitFor on
 * dialog text or fields, and the rest are checked right after the click. The last tests call
 * DeviceInfo and DataAccess directly to check alarm reading, extended-parameter parsing and the
 * daily record limit.
 */
package com.huawei.paa;

import static com.huawei.paa.StandInBus.dialogText;
import static com.huawei.paa.StandInBus.open;
import static com.huawei.paa.StandInBus.station;
import static com.huawei.paa.StandInBus.tap;
import static com.huawei.paa.StandInBus.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.huawei.paa.ui.DeviceDeploy;
import com.huawei.paa.ui.MainViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.DeviceConfig;
import app.dbaccess.DataAccess;
import app.dbaccess.DeviceInfo;
import app.device.menu.AlarmWarningFragment;
import app.device.menu.DeviceMenuTab;
import app.device.menu.MenuTwoFragment;
import app.receive.ConnectionManager;
import app.receive.MsgManager;
import standin.AdapterBox;

/** The device screen's commands, run against the stand-in's devices (stubs/standin/bus.properties). */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    private AdapterBox box;
    private MainViewActivity main;

    @Before
    public void linkToTheStandIn() throws Exception {
        main = StandInBus.startLinked();
        box = StandInBus.box;
    }

    /**
     * The first tab is found by its fragment tag "Com CMD"; the cast fails if another fragment
     * type holds that tag.
     */
    private static DeviceMenuTab tabOne(DeviceDeploy deploy) {
        return (DeviceMenuTab) deploy.getSupportFragmentManager().findFragmentByTag("Com CMD");
    }

    @Test
    public void deviceInformationShowsWhatTheDeviceReports() {
        DeviceMenuTab tab = tabOne(open("HW0123456781"));
        tap(tab.listView, R.string.menu_get_dev_info);
        String shown = dialogText(tab.dialog);
        assertTrue(shown, shown.contains("DB0123456A") && shown.contains("0123456781") && shown.contains("V100R001"));
    }

    private static void waitForDialog(String text) throws InterruptedException {
        StandInBus.waitFor(() -> dialogText().contains(text), 10000);
    }

    @Test
    public void tiltOfAMultiRetSubUnitIsReadAndSet() throws Exception {
        DeviceMenuTab tab = tabOne(open("HW0123456781"));
        // The frame listener count is recorded so the test can show that opening the tilt dialog
        // leaves no extra listener behind.
        int listeners = MsgManager.iFrameListeners.size();
        tap(tab.listView, R.string.menu_set_antenna_tilt);
        // The dialog opens with the tilt read from the device, 3, and a hint that carries its
        // range, 0.0-16.0.
        assertEquals("3", tab.tiltEdit.getText().toString());
        assertTrue(tab.tiltEdit.indicatingMsg.contains("0.0-16.0"));
        assertEquals(listeners, MsgManager.iFrameListeners.size());
        tab.tiltEdit.setText("5.5");
        tab.sureButton.performClick();
        waitForDialog(text(R.string.set_tilt_success));
        // Tilt is stored in tenths as a little-endian 16-bit value: 5.5 becomes 55, giving the
        // bytes 55 0.
        assertArrayEquals(new byte[]{55, 0}, station("HW0123456781").store.get("82.01"));
    }

    @Test
    public void tiltOfASingleRetIsReadAndSet() throws Exception {
        DeviceMenuTab tab = tabOne(open("HW0123456783"));
        tap(tab.listView, R.string.menu_set_antenna_tilt);
        assertEquals("5", tab.tiltEdit.getText().toString());
        tab.tiltEdit.setText("-2");
        tab.sureButton.performClick();
        waitForDialog(text(R.string.set_tilt_success));
        // -2 becomes -20 tenths, which is 0xFFEC, stored low byte first as -20 and then -1.
        assertArrayEquals(new byte[]{-20, -1}, station("HW0123456783").store.get("34"));

        // Clears the recorded dialogs, so the next dialogText reads only the next device's result.
        ShadowDialog.reset();
        // The second single device also uses key "34": 7 is stored as 70 tenths.
        tab = tabOne(open("HW0123456787"));
        tap(tab.listView, R.string.menu_set_antenna_tilt);
        tab.tiltEdit.setText("7");
        tab.sureButton.performClick();
        waitForDialog(text(R.string.set_tilt_success));
        assertArrayEquals(new byte[]{70, 0}, station("HW0123456787").store.get("34"));
    }

    @Test
    public void calibrationRunsOnASingleRetAndOnASubUnit() throws Exception {
        DeviceMenuTab tab = tabOne(open("HW0123456783"));
        tap(tab.listView, R.string.menu_calibrate);
        waitForDialog(text(R.string.alert_calibrate_successful));

        ShadowDialog.reset();
        tab = tabOne(open("HW0123456781"));
        tap(tab.listView, R.string.menu_calibrate);
        // Of the three devices, only the sub-unit device needs the confirm press before
        // calibrating; the two others start as soon as the row is tapped.
        tab.sureButton.performClick();
        waitForDialog(text(R.string.alert_calibrate_successful));

        ShadowDialog.reset();
        tab = tabOne(open("HW0123456787"));
        tap(tab.listView, R.string.menu_calibrate);
        waitForDialog(text(R.string.alert_calibrate_successful));
    }

    @Test
    public void supportedFunctionsOfATmaSubUnit() {
        DeviceMenuTab tab = tabOne(open("HW0123456782"));
        tap(tab.listView, R.string.menu_get_supported_functions);
        tab.sureButton.performClick();
        // The answer is the yes/no label, a full-width colon and a space, then the yes text and a
        // newline.
        assertEquals(text(R.string.yes_or_no) + "： " + text(R.string.support_function_yes) + "\n", tab.infoText.getText().toString());
        // Sub-unit 2 has no such entry: the device's return code and error code are decoded.
        tab.subunitSpinner.setSelection(1);
        tab.sureButton.performClick();
        String shown = tab.infoText.getText().toString();
        assertTrue(shown, shown.startsWith(text(R.string.query_supported_function_error)) && shown.contains(text(R.string.unknown_procedure)));
    }

    @Test
    public void tmaModeAndGainAreQueriedAndSet() {
        DeviceMenuTab tab = tabOne(open("HW0123456782"));
        tap(tab.listView, R.string.menu_set_tma_gain);
        tab.queryButton.performClick();
        assertEquals("12", tab.gainEdit.getText().toString());
        tab.gainEdit.setText("8");
        tab.setButton.performClick();
        // Pending main-thread work is run before the store is read for the new gain.
        shadowOf(Looper.getMainLooper()).idle();
        // Gain 8 is one byte under sub-unit 1's key "73.01"; below, mode index 1 goes to "71.01"
        // as the byte 1.
        assertArrayEquals(new byte[]{8}, station("HW0123456782").store.get("73.01"));
        tab.dialog.dismiss();

        tap(tab.listView, R.string.menu_set_tma_mode);
        tab.queryButton.performClick();
        assertEquals(0, tab.tmaModeSpinner.getSelectedItemPosition());
        tab.tmaModeSpinner.setSelection(1);
        tab.setButton.performClick();
        assertArrayEquals(new byte[]{1}, station("HW0123456782").store.get("71.01"));
    }

    @Test
    public void rvdBeamWidthAndSdaModeAreReadAndSet() throws Exception {
        DeviceMenuTab tab = tabOne(open("HW0123456784"));
        tap(tab.listView, R.string.menu_set_beam_value);
        // The beam list opens preselected on 90, the width the device reports.
        assertEquals("90", tab.beamSpinner.getSelectedItem());
        tab.beamSpinner.setSelection(2);
        tab.sureButton.performClick();
        waitForDialog(text(R.string.set_beamwidth_success));
        // List index 2 is stored as 0x1A 0x04, which is 1050 read low byte first.
        assertArrayEquals(new byte[]{0x1A, 0x04}, station("HW0123456784").store.get("82.01"));
        tab.dialog.dismiss();

        tap(tab.listView, R.string.menu_set_sda_mode);
        assertEquals(0, tab.sdaModeSpinner.getSelectedItemPosition());
        tab.sdaModeSpinner.setSelection(1);
        tab.sureButton.performClick();
        // This command shows no result text that the test checks, so completion is judged by
        // tiltThread going back to null.
        StandInBus.waitFor(() -> tab.tiltThread == null, 10000);
        assertArrayEquals(new byte[]{1}, station("HW0123456784").store.get("84.01"));
    }

    @Test
    public void anRvdWithOnlyTheSecondSdaModeShowsAndSetsThatMode() throws Exception {
        // The bytes 1, 1 under "7C.01" make the device report only the second SDA mode, so the
        // spinner opens on 8T3S and pressing the button sends 1 with no new choice.
        station("HW0123456784").store.put("7C.01", new byte[]{1, 1});
        DeviceMenuTab tab = tabOne(open("HW0123456784"));
        tap(tab.listView, R.string.menu_set_sda_mode);
        assertEquals(text(R.string.sda_mode_8t3s), tab.sdaModeSpinner.getSelectedItem());
        tab.sureButton.performClick();
        StandInBus.waitFor(() -> tab.tiltThread == null, 10000);
        assertArrayEquals(new byte[]{1}, station("HW0123456784").store.get("84.01"));
    }

    @Test
    public void comCapabilityAndPortModeAreReadAndSet() {
        DeviceMenuTab tab = tabOne(open("HW0123456785"));
        tap(tab.listView, R.string.menu_get_dev_cap);
        String shown = dialogText(tab.dialog);
        // The capability dialog lists each band range followed by a semicolon.
        assertTrue(shown, shown.contains("700-900;") && shown.contains("700-1020;1780-2272;"));
        tab.dialog.dismiss();

        tap(tab.listView, R.string.menu_set_bypass_mode);
        assertEquals(0, tab.comModeSpinner.getSelectedItemPosition());
        tab.comModeSpinner.setSelection(2);
        tab.sureButton.performClick();
        // Port mode index 2 is stored under "45" as the three bytes 2, 0, 1.
        assertArrayEquals(new byte[]{2, 0, 1}, station("HW0123456785").store.get("45"));
    }

    @Test
    public void infoPanelShowsTheStoredRecordOfEachSubUnit() throws Exception {
        ListView list = (ListView) main.findViewById(R.id.device_list);
        int row = 0;
        // Rows are scanned until the TMA's serial appears; the loop relies on that serial being in
        // the list.
        while (!((DeviceInfo) list.getItemAtPosition(row)).serialNumber.equals("HW0123456782")) {
            row++;
        }
        // Connecting from the row creates one daily record per sub-unit, and the test waits up to
        // 20 seconds for both.
        list.getChildAt(row).findViewById(R.id.dev_connect).performClick();
        StandInBus.waitFor(() -> DataAccess.queryDailyRecords(main).size() == 2, 20000);
        DeviceMenuTab tab = tabOne(open("HW0123456782"));
        tap(tab.listView, R.string.menu_get_dev_info);
        tab.dialog.dismiss();
        // The panel fills only after the info dialog closes, so its text is polled before the
        // stored values are checked.
        StandInBus.waitFor(() -> tab.fileInfoText.getText().toString().contains("1710-1785"), 5000);
        String panel = tab.fileInfoText.getText().toString();
        assertTrue(panel, panel.contains("DB0123456B") && panel.contains("1995-2057") && panel.contains("0-33") && panel.contains("12("));
    }

    /**
     * Checking the second tab's radio button swaps in the "Other CMD" fragment, which can be found
     * only after the main looper idles.
     */
    private static MenuTwoFragment tabTwo(DeviceDeploy deploy) {
        ((RadioButton) deploy.findViewById(R.id.tab_page_two)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        return (MenuTwoFragment) deploy.getSupportFragmentManager().findFragmentByTag("Other CMD");
    }

    @Test
    public void resetKeepsTheDeviceLinked() {
        DeviceDeploy deploy = open("HW0123456783");
        tap(tabTwo(deploy).listView, R.string.menu_reset_device);
        assertTrue(dialogText().contains(text(R.string.reset_success)));
        // The reset succeeds and the device stays connected afterwards.
        assertTrue(deploy.device.connected);
    }

    @Test
    public void factoryWeightingFactorsOfARaeSubUnitAreReset() {
        MenuTwoFragment tab = tabTwo(open("HWZ123456786"));
        tap(tab.listView, R.string.menu_reset_factory_weighting_factors);
        tab.sureButton.performClick();
        assertEquals(text(R.string.reset_factory_weighting_success), tab.infoText.getText().toString());
    }

    @Test
    public void transferModeAndConfigurationNameOfASingleRet() {
        MenuTwoFragment tab = tabTwo(open("HW0123456783"));
        tap(tab.listView, R.string.menu_change_transfer);
        tab.subunitSpinner.setSelection(1);
        tab.sureButton.performClick();
        // Choosing the second entry writes "0F.02". String.trim removes every char up to U+0020,
        // NUL padding included, before the compare.
        assertEquals("PI000BPV00000001", new String(station("HW0123456783").store.get("0F.02")).trim());
        tab.dialog.dismiss();

        tap(tab.listView, R.string.menu_get_configuration_name);
        assertTrue(dialogText(tab.dialog).contains("V100R003"));
    }

    @Test
    public void alarmsAreListedAndCleared() throws Exception {
        DeviceDeploy deploy = open("HW0123456781");
        ((RadioButton) deploy.findViewById(R.id.tab_page_three)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        AlarmWarningFragment tab = (AlarmWarningFragment) deploy.getSupportFragmentManager().findFragmentByTag("Warning");
        assertEquals(1, tab.listView.getCount());
        // The one alarm row names sub-unit 2 and ends with code 0x14, matching "87.02", which
        // clearing empties.
        assertEquals("2", tab.warningRows.get(0).get("Subunit"));
        assertTrue(tab.warningRows.get(0).get("Code").endsWith("(0x14)"));
        tab.cleanButton.performClick();
        StandInBus.waitFor(() -> tab.listView.getCount() == 0, 5000);
        assertEquals(0, station("HW0123456781").store.get("87.02").length);
    }

    @Test
    public void alarmsOfATmaSubUnitAreReadWhateverStringHoldsItsVersion() {
        DeviceInfo tma = DeviceInfo.findByKey("HW0123456782");
        // new String gives an object equal to "2.0" but not the same instance; the alarms must
        // still be read.
        tma.info.protocolVersion = new String("2.0");
        // Alarm 0x14 is put under sub-unit 2's key before connecting, and connect reads it into
        // the device's warnings.
        station("HW0123456782").store.put("78.02", new byte[]{0x14});
        ConnectionManager.connect(tma);
        assertEquals(1, tma.warnings.size());
        assertEquals(0x14, tma.warnings.get(0).code);
        assertEquals(2, tma.warnings.get(0).subunit);
    }

    @Test
    public void aisg11AntennaDataEndsAtARecordOfUnknownSize() throws Exception {
        DeviceInfo ret = DeviceInfo.findByKey("HW0123456787");
        // Parsing runs on a daemon thread joined for at most five seconds, so a parse that never
        // ends fails the test instead of hanging the run.
        Thread parse = new Thread(() -> DeviceInfo.parseExtParam(new byte[]{0, 0, 0, 0, 0, 6, 0, 0, 38, (byte) 0xFB, 0x63, 0, 0}, ret));
        parse.setDaemon(true);
        parse.start();
        parse.join(5000);
        assertFalse(parse.isAlive());
        assertEquals("-0.5", ret.info.mechanicalTilt);
    }

    @Test
    public void dailyRecordsKeepTheNewestFiftyAndTheirSetResults() {
        DeviceConfig unit = new DeviceConfig();
        unit.devType = 2;
        // 52 calls alternate sub-units 1 and 2 over the serials SN0 to SN25; afterwards 51 rows
        // must remain, one of them for SN0.
        for (int i = 0; i < 52; i++) {
            unit.serialNumber = "SN" + i / 2;
            unit.subUnit = "" + (i % 2 + 1);
            unit.unitKey = unit.serialNumber + "-" + unit.subUnit;
            DataAccess.initDailyRecord(main, unit);
        }
        assertEquals(51, DataAccess.queryDailyRecords(main).size());
        // Field names and values are semicolon lists matched by position, so tmaMaxRXBand gets
        // 1785.
        DataAccess.saveSetResult(main, "SN0-2", "tmaMinRXBand;tmaMaxRXBand", "1710;1785", true);
        DeviceConfig kept = DataAccess.queryDailyRecords(main).stream().filter(d -> d.serialNumber.equals("SN0")).findFirst().get();
        assertEquals("1785", kept.rxBandMax);
        // Each set result is kept as text ending in '|', the success label and '>>'.
        assertTrue(kept.rxBandMaxResult, kept.rxBandMaxResult.endsWith("|" + text(R.string.info_success) + ">>"));
    }
}
