package com.huawei.paa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.huawei.paa.ui.DeviceDeploy;
import com.huawei.paa.ui.MainViewActivity;
import com.huawei.paa.ui.layer7.LinkDetectMode;
import com.huawei.paa.ui.layer7.LoadSoftware;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import app.dbaccess.DeviceInfo;
import standin.AdapterBox;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainViewActivity main;
    private AdapterBox box;

    @Before
    public void linkToTheStandIn() throws Exception {
        main = StandInBus.startLinked();
        box = StandInBus.box;
    }

    /**
     * Reads the row from the ListView's current children, so the row must be laid out on screen.
     */
    private ToggleButton rowToggle(int row) {
        return (ToggleButton) ((ListView) main.findViewById(R.id.device_list)).getChildAt(row).findViewById(R.id.dev_connect);
    }

    @Test
    public void scanListsTheStandInDevicesBehindTheLinkedBox() {
        // The entry at address 1 is connected as soon as the link is up.
        assertTrue(DeviceInfo.findByAddress((byte) 1).connected);
        ListView list = (ListView) main.findViewById(R.id.device_list);
        assertEquals(box.devices.size(), list.getCount());
        for (AdapterBox.Station station : box.devices) {
            DeviceInfo device = DeviceInfo.findByAddress(station.address);
            assertEquals(station.uid, device.serialNumber);
            assertEquals("HW", device.info.vendor);
            assertEquals(station.type, device.info.devType);
            assertEquals(station.version, device.info.protocolVersion);
        }
        DeviceInfo first = (DeviceInfo) list.getItemAtPosition(0);
        // The row shows the serial with a space after its first two characters: HW0123456783
        // becomes "HW 0123456783".
        assertEquals(first.serialNumber.substring(0, 2) + " " + first.serialNumber.substring(2),
                ((TextView) list.getChildAt(0).findViewById(R.id.dev_sn)).getText().toString());
        int type = first.info.devType;
        // Types 1, 0x11, 2, 0x31 and 0x40 each have their own string; any other type is shown as
        // dev_type_rvd.
        assertEquals(main.getString(type == 1 ? R.string.dev_type_single_ret : type == 0x11 ? R.string.dev_type_multi_ret
                : type == 2 ? R.string.dev_type_tma : type == 0x31 ? R.string.dev_type_rae
                : type == 0x40 ? R.string.dev_type_com : R.string.dev_type_rvd),
                ((TextView) list.getChildAt(0).findViewById(R.id.dev_type)).getText().toString());
    }

    @Test
    public void listToggleConnectsAndDisconnectsADevice() throws Exception {
        DeviceInfo device = (DeviceInfo) ((ListView) main.findViewById(R.id.device_list)).getItemAtPosition(1);
        rowToggle(1).performClick();
        // The toggle is awaited both enabled and checked, since it is disabled while a connect is
        // under way and its state settles only after.
        StandInBus.waitFor(() -> rowToggle(1).isEnabled() && rowToggle(1).isChecked(), 10000);
        assertTrue(device.connected);
        // The station at row 1 reports two sub-units during the connect.
        assertEquals(2, device.subUnitCount);

        rowToggle(1).performClick();
        StandInBus.waitFor(() -> rowToggle(1).isEnabled() && !rowToggle(1).isChecked(), 10000);
        assertFalse(device.connected);
    }

    @Test
    public void aFailedConnectPutsTheToggleBack() throws Exception {
        DeviceInfo device = (DeviceInfo) ((ListView) main.findViewById(R.id.device_list)).getItemAtPosition(0);
        box.devices.removeIf(d -> d.address == device.address);
        rowToggle(0).performClick();
        // The toggle shows checked at once, before the outcome is known.
        assertTrue(rowToggle(0).isChecked());
        StandInBus.waitFor(() -> rowToggle(0).isEnabled(), 10000);
        // Once the failed connect re-enables the toggle it is unchecked again.
        assertFalse(rowToggle(0).isChecked());
    }

    @Test
    public void titleBarToggleConnectsAndDisconnectsTheDeviceShown() throws Exception {
        DeviceInfo device = (DeviceInfo) ((ListView) main.findViewById(R.id.device_list)).getItemAtPosition(0);
        shadowOf((ListView) main.findViewById(R.id.device_list)).performItemClick(0);
        // The row click only starts DeviceDeploy; it is built here from that intent so it opens on
        // the clicked device.
        DeviceDeploy deploy = Robolectric.buildActivity(DeviceDeploy.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ToggleButton toggle = deploy.connectToggle;
        // The device is not connected yet, so the title-bar toggle starts unchecked.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        StandInBus.waitFor(() -> device.connected && toggle.isChecked(), 10000);
        toggle.performClick();
        StandInBus.waitFor(() -> !device.connected && !toggle.isChecked(), 10000);
    }

    @Test
    public void menuOpensTheLinkMonitor() {
        main.findViewById(R.id.menu_entry).performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_menu_root_layout);
        // The popup's first button is the link monitor entry.
        assertEquals(main.getString(R.string.title_link_detect), ((Button) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        assertEquals(LinkDetectMode.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAlarmMarkStaysWhileOneAlarmIsActive() {
        ListView list = (ListView) main.findViewById(R.id.device_list);
        DeviceInfo device = (DeviceInfo) list.getItemAtPosition(0);
        for (byte code = 1; code <= 2; code++) {
            DeviceInfo.Warning warning = new DeviceInfo.Warning();
            warning.code = code;
            // Code 1 gets state 0 and code 2 state 1, so the two warnings differ in state.
            warning.state = (byte) (code - 1);
            warning.time = new Date();
            device.addWarning(warning);
        }
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Idling the main looper lets the list redraw its rows before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.dev_warning_flag).getVisibility());
    }

    @Test
    public void screensOfADeviceNoLongerListedIgnoreTheTitleBarToggle() {
        // devNum names a serial that no listed device has.
        main.getSharedPreferences("SharedData", Context.MODE_PRIVATE).edit().putString("devNum", "HW0000000000").commit();
        DeviceDeploy deploy = Robolectric.buildActivity(DeviceDeploy.class).setup().get();
        // A connect-state broadcast for a listed device must not make the screen take that device
        // up.
        deploy.sendBroadcast(new Intent("com.huawei.paa.device_connect_state").putExtra("DEVSN", "HW0123456781"));
        shadowOf(Looper.getMainLooper()).idle();
        deploy.connectToggle.performClick();
        Robolectric.buildActivity(LoadSoftware.class).setup().get().connectToggle.performClick();
        assertEquals(0, box.devices.stream().filter(d -> DeviceInfo.findByAddress(d.address).connected).count());
    }
}
