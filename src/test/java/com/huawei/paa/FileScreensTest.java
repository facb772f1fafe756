package com.huawei.paa;

import static com.huawei.paa.StandInBus.dialogText;
import static com.huawei.paa.StandInBus.openRow;
import static com.huawei.paa.StandInBus.station;
import static com.huawei.paa.StandInBus.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.huawei.paa.tools.LoadAntInfoFile;
import com.huawei.paa.ui.layer7.AntennaElabel;
import com.huawei.paa.ui.layer7.DownloadFile;
import com.huawei.paa.ui.layer7.GetFileInfo;
import com.huawei.paa.ui.layer7.LoadConfigureFile;
import com.huawei.paa.ui.layer7.LoadSoftware;
import com.huawei.paa.ui.layer7.LoadeLabel;
import com.huawei.paa.ui.layer7.UploadFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.dbaccess.DeviceInfo;
import app.dbaccess.PaaConstants;
import app.util2.ByteUtil;
import standin.AdapterBox;
import ui.filechooser.FileChooserDialog;

/** The file screens of the device screen's second tab, each with a file made for it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {
    private AdapterBox box;

    @Before
    public void linkToTheStandIn() throws Exception {
        StandInBus.startLinked();
        box = StandInBus.box;
    }

    /** A file of hex text, as the loaders read it. */
    private static File hexFile(byte[] content) throws Exception {
        File file = File.createTempFile("load", ".hex");
        // The file holds each byte's hex digits as US-ASCII text, not the raw bytes, so a test's
        // expected store content is the content array itself.
        Files.write(file.toPath(), ByteUtil.toHexString(content).getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private static byte[] bytes(int count, int seed) {
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++) {
            // A repeatable pattern truncated to a byte: with seed 11, b[0] is 3, b[1] is 14 and
            // b[24] is 267, stored as 11.
            b[i] = (byte) (i * seed + 3);
        }
        return b;
    }

    @Test
    public void softwareIsLoadedNormallyAndFast() throws Exception {
        byte[] software = bytes(150, 11);
        LoadSoftware load = openRow("HW0123456783", true, R.string.menu_load_file, LoadSoftware.class);
        load.filePathView.setText(hexFile(software).getPath());
        load.executeButton.performClick();
        // Waits on the success dialog because the load finishes after the click returns;
        // dialogText gathers every dialog shown so far.
        StandInBus.waitFor(() -> dialogText().contains(text(R.string.alert_download_file_successful)), 10000);
        assertArrayEquals(software, station("HW0123456783").store.get("SW"));

        byte[] fast = bytes(300, 7);
        load.filePathView.setText(hexFile(fast).getPath());
        load.fastLoadCheck.setChecked(true);
        load.executeButton.performClick();
        // The success dialog from the first load is still among the shown dialogs, so here the
        // wait is on the store holding the new 300 bytes instead.
        StandInBus.waitFor(() -> java.util.Arrays.equals(fast, station("HW0123456783").store.get("SW")), 10000);
        // With the fast option checked the station's "9050" entry holds the single byte 1; the
        // equipment-mode load below leaves 0 there.
        assertArrayEquals(new byte[]{1}, station("HW0123456783").store.get("9050"));
    }

    @Test
    public void softwareOfAnAisg11DeviceIsLoadedAndTheDeviceReset() throws Exception {
        byte[] software = bytes(200, 5);
        LoadSoftware load = openRow("HW0123456787", true, R.string.menu_load_file, LoadSoftware.class);
        load.filePathView.setText(hexFile(software).getPath());
        load.executeButton.performClick();
        DeviceInfo device = DeviceInfo.findByKey("HW0123456787");
        // No success dialog is awaited for this device; the load is taken as done once the device
        // drops off the link, as its reset makes it.
        StandInBus.waitFor(() -> !device.connected, 10000);
        assertArrayEquals(software, station("HW0123456787").store.get("SW"));
    }

    @Test
    public void weightingFactorFileGoesDownToASubUnit() throws Exception {
        byte[] weights = bytes(120, 3);
        DownloadFile load = openRow("HWZ123456786", true, R.string.menu_download_file, DownloadFile.class);
        load.filePathView.setText(hexFile(weights).getPath());
        load.downloadButton.performClick();
        StandInBus.waitFor(() -> dialogText().contains(text(R.string.alert_download_file_successful)), 10000);
        GetFileInfo info = openRow("HWZ123456786", true, R.string.menu_get_files_information, GetFileInfo.class);
        // Waits for the screen's own file query to count both files of the sub-unit before asking
        // for their details.
        StandInBus.waitFor(() -> info.fileCount == 2, 5000);
        info.queryButton.performClick();
        String listed = info.infoView.getText().toString();
        // The listing must name the downloaded file and the other file and show a size of 120, the
        // length of the weights array; the failure message is the listing itself.
        assertTrue(listed, listed.contains("weights.wf") && listed.contains("file2") && listed.contains(": 120"));
    }

    @Test
    public void aFileOfASubUnitIsUploadedUnchanged() throws Exception {
        // The upload folder is fixed once per process; this test's file system starts without it.
        String folder = PaaConstants.externalPath;
        new File(folder).mkdirs();
        UploadFile upload = openRow("HWZ123456786", true, R.string.menu_upload_file, UploadFile.class);
        // The radio list fills once the sub-unit's file list has arrived; its first row is the
        // file compared at the end.
        StandInBus.waitFor(() -> upload.fileList.getChildCount() > 0, 5000);
        ((RadioButton) upload.fileList.getChildAt(0)).setChecked(true);
        upload.fileNameInput.setText("copy.wf");
        upload.uploadButton.performClick();
        StandInBus.waitFor(() -> dialogText().contains(text(R.string.alter_upload_file_success)), 10000);
        // Element 2 of the first record under ".01" in the station's files must equal the written
        // copy byte for byte.
        assertArrayEquals(station("HWZ123456786").files.get(".01").get(0)[2],
                Files.readAllBytes(new File(folder + "/upload/copy.wf").toPath()));
    }

    @Test
    public void comConfigurationFileIsLoadedInEquipmentMode() throws Exception {
        byte[] config = bytes(130, 9);
        LoadConfigureFile load = openRow("HW0123456785", true, R.string.menu_load_config_file, LoadConfigureFile.class);
        load.fileAddressView.setText(hexFile(config).getPath());
        // No wait follows: the test expects this load to be done when performClick returns.
        load.executeButton.performClick();
        assertArrayEquals(config, station("HW0123456785").store.get("COMCFG"));
        assertArrayEquals(new byte[]{0}, station("HW0123456785").store.get("9050"));
    }

    @Test
    public void antennaLabelIsWrittenFromAFileAndReadBack() throws Exception {
        String label = "ATR4518R6 0123456789ABCDEF installed 2026-12-12";
        byte[] textBytes = label.getBytes(StandardCharsets.US_ASCII);
        // The body is the label length as a byte, a 0 byte, then the 47 ASCII characters, so it
        // starts 47, 0.
        byte[] body = ByteUtil.concat(new byte[]{(byte) textBytes.length, 0}, textBytes);
        // The CRC16 of the body with all 16 bits inverted by the XOR with 0xFFFF.
        int crc = ByteUtil.crc16(body, 0, body.length) ^ 0xFFFF;
        // The CRC goes in front, low byte first, making a 51-byte file: 2 CRC bytes plus the
        // 49-byte body.
        byte[] file = ByteUtil.concat(new byte[]{(byte) crc, (byte) (crc >> 8)}, body);
        LoadeLabel write = openRow("HW0123456783", true, R.string.menu_load_elabel, LoadeLabel.class);
        write.filePathView.setText(hexFile(file).getPath());
        write.executeButton.performClick();
        // The store must hold the file exactly, CRC and length bytes included.
        assertArrayEquals(file, station("HW0123456783").store.get("ANTLABEL"));

        AntennaElabel read = openRow("HW0123456783", true, R.string.menu_load_antenna_elabel, AntennaElabel.class);
        read.readButton.performClick();
        // In the spinner's default mode the read returns text beginning "RET label"; the dialogs
        // are added to the failure message.
        assertTrue(read.readResultView.getText() + dialogText(), read.readResultView.getText().toString().startsWith("RET label"));
        // Spinner position 1 switches the read so the label text comes back exactly as written.
        read.loadModeSpinner.setSelection(1);
        read.readButton.performClick();
        assertEquals(label, read.readResultView.getText().toString());
    }

    @Test
    public void antennaInformationFileIsLoaded() throws Exception {
        byte[] info = bytes(90, 13);
        LoadAntInfoFile load = openRow("HW0123456783", true, R.string.menu_load_antfile, LoadAntInfoFile.class);
        load.addressText.setText(hexFile(info).getPath());
        load.executeButton.performClick();
        // The wait compares the whole 90-byte array, so a partial write keeps waiting until the
        // time runs out.
        StandInBus.waitFor(() -> java.util.Arrays.equals(info, station("HW0123456783").store.get("ANTINFO")), 10000);
    }

    @Test
    public void theFileChooserOpensTheFolderTheScreenPasses() throws Exception {
        File folder = Files.createTempDirectory("software").toFile();
        File file = new File(folder, "ret.hex");
        Files.write(file.toPath(), "00".getBytes(StandardCharsets.US_ASCII));
        LoadAntInfoFile load = openRow("HW0123456783", true, R.string.menu_load_antfile, LoadAntInfoFile.class);
        // Setting the screen's selectedFilePath decides which folder the chooser opens on.
        load.selectedFilePath = folder.getPath();
        load.browseButton.performClick();
        FileChooserDialog chooser = (FileChooserDialog) ShadowDialog.getLatestDialog();
        // The chooser holds the folder's absolute path; the temp folder's only entry, ret.hex, is
        // item 0.
        assertEquals(folder.getAbsolutePath(), chooser.currentPath);
        assertEquals("ret.hex", chooser.adapter.getItem(0));
        // Clicking the row's view selects the file; OK then writes its absolute path into the
        // screen's address field.
        chooser.adapter.getView(0, null, chooser.fileList).performClick();
        chooser.okButton.performClick();
        assertEquals(file.getAbsolutePath(), load.addressText.getText().toString());
    }
}
