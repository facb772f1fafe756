/*
 * Opens the feature activities reached from the menu rows of the device screen and checks what
 * they show and write. They cover barcode data, antenna data, barcode scanning, configuration
 * download, the sensor panel and the weighting-factor views. StandInBus.openRow opens a device and
 * follows a row to the expected activity. Each test then waits for the worker-thread reply to
 * reach a view, and after a set it checks the bytes the station keeps in its store.
 */
package com.huawei.paa;

import static com.huawei.paa.StandInBus.dialogText;
import static com.huawei.paa.StandInBus.open;
import static com.huawei.paa.StandInBus.openRow;
import static com.huawei.paa.StandInBus.station;
import static com.huawei.paa.StandInBus.tap;
import static com.huawei.paa.StandInBus.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.huawei.paa.ui.DeviceDeploy;
import com.huawei.paa.ui.MainViewActivity;
import com.huawei.paa.barcode.CaptureActivity;
import com.huawei.paa.tools.AisuInterface;
import com.huawei.paa.ui.layer7.CodeBarActivity;
import com.huawei.paa.ui.layer7.GetTwoDimensionsWeightingFactor;
import com.huawei.paa.ui.layer7.GetWeightingFactor;
import com.huawei.paa.ui.layer7.LoadConfigureData;
import com.huawei.paa.ui.layer7.SetAntennaData;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import app.dbaccess.DeviceInfo;
import app.device.menu.MenuTwoFragment;
import app.util2.ByteUtil;
import standin.AdapterBox;

/** The feature screens that the device screen's menu rows open, against the stand-in's devices. */
@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
    private AdapterBox box;
    private MainViewActivity main;

    @Before
    public void linkToTheStandIn() throws Exception {
        main = StandInBus.startLinked();
        box = StandInBus.box;
    }

    @Test
    public void barcodeConfigurationIsReadAndWrittenBack() throws Exception {
        // Linked from its row, the RAE's device information is read, and its hardware gets it the
        // barcode row as its screen first opens.
        DeviceInfo rae = DeviceInfo.findByKey("HWZ123456786");
        ListView list = (ListView) main.findViewById(R.id.device_list);
        int row = 0;
        // The match is by reference: the list rows hold the same DeviceInfo objects that findByKey
        // returns.
        while (list.getItemAtPosition(row) != rae) {
            row++;
        }
        list.getAdapter().getView(row, null, list).findViewById(R.id.dev_connect).performClick();
        // Polls up to ten seconds for the hardware version read when the device connects.
        StandInBus.waitFor(() -> rae.info.hardwareVersion.startsWith("WD81MANFRCU"), 10000);
        CodeBarActivity bar = openRow("HWZ123456786", false, R.string.menu_barcode, CodeBarActivity.class);
        StandInBus.waitFor(() -> bar.rimValidText.getText().toString()
                .equals(text(R.string.label_rim_config_data_active_state_active)), 10000);
        // The field labels are blank, so every value read lands in the first field; the last wins.
        assertEquals("2T4R", bar.serialEdit.getText().toString());

        // The serial is the first field and the specification is the eighth.
        bar.serialEdit.setText("27010002");
        bar.specificationEdit.setText("4T4R");
        bar.sureButton.performClick();
        assertTrue(dialogText().contains(text(R.string.error_write_barcode_config_info_success)));
        String written = new String(station("HWZ123456786").store.get("BARCODE"), StandardCharsets.US_ASCII);
        // Fields are written as ':'-prefixed values joined by CR LF: the serial first, six empty
        // fields, then 4T4R.
        assertTrue(written, written.endsWith(":27010002\r\n:\r\n:\r\n:\r\n:\r\n:\r\n:\r\n:4T4R"));

        // Reading back shows the same rule: 4T4R, the last field, replaces the serial in
        // serialEdit.
        bar.getQrBarcodeFileInfo();
        assertEquals("4T4R", bar.serialEdit.getText().toString());
    }

    @Test
    public void antennaDataIsReadIntoTheFormAndChangedFieldsAreSent() throws Exception {
        SetAntennaData form = openRow("HW0123456783", false, R.string.menu_set_antenna, SetAntennaData.class);
        StandInBus.waitFor(() -> form.deviceModelInput.getText().toString().equals("ATR4518R6"), 10000);
        assertEquals("0123456789ABCDEF", form.antennaNoInput.getText().toString());
        assertEquals("BTS-0001", form.baseStationInput.getText().toString());
        // The bearing is shown with one decimal.
        assertEquals("85.0", form.antennaBearingInput.getText().toString());

        form.deviceModelInput.setIndicatingMsg(null);
        form.deviceModelInput.setText("ATR4518R7");
        form.installPeopleInput.setText("CD456");
        form.setButton.performClick();
        String shown = dialogText();
        // The result dialog must not contain the fail text for any field sent.
        assertTrue(shown, !shown.contains(text(R.string.fail)));
        // The model goes to "0F.01" and the installer to "0F.22" as NUL-padded ASCII; readAscii
        // over 15 and 5 bytes drops the padding.
        assertEquals("ATR4518R7", ByteUtil.readAscii(station("HW0123456783").store.get("0F.01"), 0, 15));
        assertEquals("CD456", ByteUtil.readAscii(station("HW0123456783").store.get("0F.22"), 0, 5));
    }

    @Test
    public void aScannedBarcodeFillsTheFormFromTheAntennaTable() throws Exception {
        File image = File.createTempFile("barcode", ".png");
        // Encodes the 19-digit number as a Code 128 matrix and paints set cells black and the rest
        // white.
        BitMatrix bars = new Code128Writer().encode("2127010001000000001", BarcodeFormat.CODE_128, 400, 120);
        BufferedImage picture = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < bars.getWidth(); x++) {
            for (int y = 0; y < bars.getHeight(); y++) {
                picture.setRGB(x, y, bars.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(picture, "png", image);
        // The image path is passed in the camera.image system property before the scan screen is
        // built.
        System.setProperty("camera.image", image.getPath());
        SetAntennaData form = openRow("HW0123456783", false, R.string.menu_set_antenna, SetAntennaData.class);
        StandInBus.waitFor(() -> form.deviceModelInput.getText().length() > 0, 10000);
        form.scanBarcodeButton.performClick();
        // Grants the camera permission by calling the callback directly with request code 1; the
        // form then starts CaptureActivity.
        form.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(form).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture result is passed back by hand with request code 0.
        form.onActivityResult(0, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The number scanned is looked up in the antenna table, which gives the model ANT-4T-1.
        assertEquals("ANT-4T-1", form.deviceModelInput.getText().toString());
        assertEquals("2127010001000000001", form.antennaNoInput.getText().toString());
    }

    @Test
    public void configurationForTheAntennaModelIsListedAndDownloaded() throws Exception {
        LoadConfigureData load = openRow("HW0123456783", false, R.string.menu_load_configuration, LoadConfigureData.class);
        // The configuration name comes from the device, the same V100R003 the device screen shows.
        assertEquals("V100R003", load.configNameView.getText().toString());
        load.antennaModelEdit.setText("ANT-4T-1");
        // Idling lets the file list update for the typed model.
        shadowOf(Looper.getMainLooper()).idle();
        RadioButton file = (RadioButton) load.fileListGroup.getChildAt(0);
        assertEquals("ANT-4T-1_V100.cfg", file.getText().toString());
        file.setChecked(true);
        load.executeButton.performClick();
        String sent;
        try (InputStream asset = load.getAssets().open("ANT/ANT-4T-1_V100.cfg")) {
            sent = new String(asset.readAllBytes(), StandardCharsets.US_ASCII);
        }
        // The asset holds hex text and the station keeps raw bytes; the compare is case-sensitive,
        // so the asset's hex must be uppercase like toHexString.
        assertEquals(sent, ByteUtil.toHexString(station("HW0123456783").store.get("CFG")));
        // The success dialog is awaited only after the bytes are checked, and may still be
        // arriving.
        StandInBus.waitFor(() -> dialogText().contains(text(R.string.alert_download_file_successful)), 5000);
    }

    @Test
    public void sensorPanelShowsTheReadingsOfASubUnit() throws Exception {
        DeviceDeploy deploy = open("HWZ123456786");
        ((RadioButton) deploy.findViewById(R.id.tab_page_two)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(((MenuTwoFragment) deploy.getSupportFragmentManager().findFragmentByTag("Other CMD")).listView,
                R.string.menu_aisu_interface);
        Intent intent = shadowOf(deploy).getNextStartedActivity();
        AisuInterface panel = Robolectric.buildActivity(AisuInterface.class, intent).setup().get();
        // Longitude is awaited as the sign that the sensor reply has been shown, and the other
        // fields are then read at once.
        StandInBus.waitFor(() -> panel.longitudeView.getText().toString().equals("116.397352"), 10000);
        assertEquals("39.877832", panel.latitudeView.getText().toString());
        assertEquals("123.4", panel.altitudeView.getText().toString());
        assertEquals("85.0", panel.azimuthView.getText().toString());
        assertEquals("-1.0", panel.tiltView.getText().toString());
    }

    @Test
    public void weightingFactorInfoOfASubUnitIsShown() throws Exception {
        GetWeightingFactor weights = openRow("HWZ123456786", false, R.string.menu_get_weighting_factor, GetWeightingFactor.class);
        StandInBus.waitFor(() -> weights.rfPortNumText.getText().toString().equals("4"), 10000);
        assertEquals("RAE weights", weights.weightingFactorsInfoText.getText().toString());
        assertEquals("V2.1", weights.weightingFactorsVersionText.getText().toString());
        // The second tilt entry is 60, and the band list writes its range as low--high with a
        // double dash.
        assertEquals("60", weights.tiltSpinner.getItemAtPosition(1));
        assertEquals("1710--2690", weights.freqBandSpinner.getItemAtPosition(0));
        assertEquals("1000(mm)", weights.antennaAdvancedParamsText.getText().toString());
    }

    @Test
    public void twoDimensionWeightTableOfASubUnitIsShown() throws Exception {
        GetTwoDimensionsWeightingFactor table = openRow("HWZ123456786", false, R.string.menu_get_two_dimensions_weighting_factor,
                GetTwoDimensionsWeightingFactor.class);
        // The file name is awaited first, then the format code, version and info text are read
        // from the same reply.
        StandInBus.waitFor(() -> table.fileNameText.getText().toString().equals("pattern2d.bin"), 10000);
        assertEquals("3", table.formatCodeText.getText().toString());
        assertEquals("V1.0", table.fileVersionText.getText().toString());
        assertEquals("two-dimension weights", table.fileInfoText.getText().toString());
        assertEquals("1710--2690", table.freqBandSpinner.getItemAtPosition(0));
    }
}
