package com.huawei.paa;

import static com.huawei.paa.StandInBus.dialogText;
import static com.huawei.paa.StandInBus.open;
import static com.huawei.paa.StandInBus.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.paa.ui.DeviceDeploy;
import com.huawei.paa.ui.MainViewActivity;
import com.huawei.paa.ui.layer7.CodeBarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.dbaccess.DataAccess;
import app.device.menu.DeviceMenuTab;
import standin.AdapterBox;

/** The feature screens that the device screen's menu rows open, against the stand-in's devices. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
    private AdapterBox box;

    @Before
    public void linkToTheStandIn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedData", Context.MODE_PRIVATE).edit()
                .putInt("isFirstInstall", 1).putInt("isSelectedDisplay", 1).commit();
        StandInBus.pairBox();
        Robolectric.setupActivity(MainViewActivity.class);
        box = StandInBus.pickBox();
        DataAccess.initDatabase(RuntimeEnvironment.getApplication());
    }

    private AdapterBox.Station station(String serial) {
        return box.devices.stream().filter(d -> d.uid.equals(serial)).findFirst().get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps a row of the device screen's first tab and returns the screen it opens. */
    private static <T extends Activity> T openRow(String serial, int title, Class<T> screen) {
        DeviceDeploy deploy = open(serial);
        tap(((DeviceMenuTab) deploy.getSupportFragmentManager().findFragmentByTag("Com CMD")).listView, title);
        Intent intent = shadowOf(deploy).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void barcodeConfigurationIsReadAndWrittenBack() throws Exception {
        // The barcode row is offered once the device information names a matching hardware.
        tap(((DeviceMenuTab) open("HW0123456786").getSupportFragmentManager().findFragmentByTag("Com CMD")).listView,
                R.string.menu_get_dev_info);
        CodeBarActivity bar = openRow("HW0123456786", R.string.menu_barcode, CodeBarActivity.class);
        StandInBus.waitFor(() -> bar.rimValidText.getText().toString()
                .equals(text(R.string.label_rim_config_data_active_state_active)), 10000);
        // The field labels are blank, so every value read lands in the first field; the last wins.
        assertEquals("2T4R", bar.serialEdit.getText().toString());

        bar.serialEdit.setText("27010002");
        bar.specificationEdit.setText("4T4R");
        bar.sureButton.performClick();
        assertTrue(dialogText().contains(text(R.string.error_write_barcode_config_info_success)));
        String written = new String(station("HW0123456786").store.get("BARCODE"), StandardCharsets.US_ASCII);
        assertTrue(written, written.endsWith(":27010002\r\n:\r\n:\r\n:\r\n:\r\n:\r\n:\r\n:4T4R"));

        bar.getQrBarcodeFileInfo2();
        assertEquals("4T4R", bar.serialEdit.getText().toString());
    }
}
