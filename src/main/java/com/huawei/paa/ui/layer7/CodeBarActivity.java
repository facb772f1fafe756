/*
 * Reads an antenna record stored on a connected device, shows its fields in editable boxes, fills
 * them from a camera scan, and writes the edited record back. onCreate finds the device, picks a
 * version-specific command code and registers reply listeners that feed responseQueue; it may also
 * schedule a read. getQrBarcodeFileInfo then requests frames recursively, building up hex in
 * fileContent until the CRC and length check, and hands the file to analyticData and
 * qrCodeAnalysis before getRimIsvalidState queries the RIM state. A scan goes through the camera
 * permission, CaptureActivity and onActivityResult into the same boxes. The write button joins
 * labels and box values into lines, frames them with a length, offset and CRC, and sends them in
 * numbered fragments, each waiting for its reply.
 */
package com.huawei.paa.ui.layer7;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceDeployFragment;
import app.dbaccess.DeviceInfo;
import app.dbaccess.PaaConstants;
import app.dialog.MessageDialog;
import app.firmware.transfer.FrameDownloader;
import app.receive.Communication;
import app.receive.MsgManager;
import app.ui.helper.UiHelper;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;

import com.huawei.paa.R;
import com.huawei.paa.barcode.CaptureActivity;
import com.huawei.paa.bean.AntennaDataStruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@SuppressLint({"DefaultLocale"})
public class CodeBarActivity extends DeviceBaseActivity implements View.OnClickListener {
    // Record text that the write button assembles from the label fields and box values, one
    // "label:value" pair per line joined by "\r\n"; the write result is also logged with it.
    public String barcodeStr = "";
    public Button barcodeButton;
    public TextView barcodeShowText;
    public EditText beanWidthEdit;
    // The *Value fields hold trimmed box text copied at the moment the write button is pressed,
    // and only that write reads them.
    public String beanWidthValue = "";
    // The *Cn fields are the labels put before each colon in the written record; qrCodeAnalysis
    // assigns them when it meets the matching key, and onClick reads them.
    public String bandsCn = "";
    public EditText bandsEdit;
    public String bandsValue = "";
    public String beanWidthCn = "";
    // Command name looked up in onCreate from the version-specific code; each request appends its
    // own suffix ("-86", "-87", "-02") to form the profile that ErrorCodes uses to describe a
    // failed reply.
    public String cmdText = "";
    // Hex text of the stored file, built up across the recursive reads in getQrBarcodeFileInfo; it
    // is emptied only after a verified file, so a read that stops early leaves earlier frames in
    // it.
    public String fileContent = "";
    // CRC hex taken from the first four characters once frame 00 has been appended, kept in the
    // byte order it arrived in.
    public String fileCrc = "";
    // Byte length declared in the file header, compared with the number of bytes actually gathered
    // in fileContent.
    public int fileLen = 0;
    public EditText gainEdit;
    public String gainCn = "";
    public String gainValue = "";
    // The visibility of this row decides whether onClick writes a weights line; qrCodeAnalysis
    // shows it only when a weights key is present, and onActivityResult hides it for non-QR scans.
    public LinearLayout weightsLayout;
    public ImageView weightsImage;
    public EditText manufacturersEdit;
    public String manufacturersCn = "";
    public String manufacturersValue = "";
    public EditText modelEdit;
    public String modelCn = "";
    public String modelValue = "";
    // Shown with an error text when a scan returns no data, and hidden again when a scan returns
    // extras.
    public LinearLayout scanFailLayout;
    public TextView rimValidText;
    public Button sureButton;
    public TextView serialText;
    public EditText serialEdit;
    public String serialCn = "";
    public String serialValue = "";
    public EditText specificationEdit;
    public String specificationCn = "";
    public String specificationValue = "";
    public EditText typeEdit;
    public String typeCn = "";
    public String typeValue = "";
    public EditText weightsEdit;
    public String weightsCn = "";
    public String weightsValue = "";


    // Takes the verified file hex, laid out as CRC (characters 0–4), length (4–8), offset (8–16)
    // and payload (16 on), and passes the payload on only when the offset is zero; any other
    // offset leaves the boxes untouched.
    public final void analyticData(String tempstr) {
        String part0 = "";
        String offsetHex = tempstr.substring(8, 16).trim();
        int index = 0;
        String st = "", part1 = "", part2 = "", part3 = "";
        // 按字节倒序取出帧头中的字段
        while (index < offsetHex.length() / 2) {
            // The offset is stored low byte first, so the loop reverses its bytes: "10000000"
            // gives part3 "10" and the other parts "00", and the line below rebuilds "00000010".
            st = offsetHex.substring(2 * index, 2 * index + 2);
            if (index == 0) {
                part3 = st;
            } else if (index == 1) {
                part2 = st;
            } else if (index == 2) {
                part1 = st;
            } else if (index == 3) {
                part0 = st;
            }
            index += 1;
        }
        offsetHex = new StringBuffer().append(part0).append(part1).append(part2).append(part3).toString();
        // The file is read from offset 0, the offset every write gives it.
        if (offsetHex.equals("00000000")) {
            // The payload is everything after the 16 header characters; it is converted from hex
            // to text and parsed by the same routine that handles a scanned QR code.
            String fileContext = tempstr.substring(16).trim();
            DataAccess.logError("[CodeBarActivity:analyticData()]" + "fileContext" + " : " + fileContext);
            this.qrCodeAnalysis(ByteUtil.hexToText(fileContext));
        }
    }

    // Fills the boxes from "label:value" text that comes either from the device file or from a QR
    // scan. When the text holds a known key, all boxes are cleared and the weights row is hidden
    // first, so fields absent from this text end up empty rather than keeping old values;
    // otherwise only a message is shown and nothing changes.
    public final void qrCodeAnalysis(final String strData) {
        String newStr = "";
        if (strData.contains("")||
                strData.contains("")||
                strData.contains("")||
                strData.contains("")||
                strData.contains("")||
                strData.contains("")||
                strData.contains("")||
                strData.contains("")||
                strData.contains("")) {
            serialEdit.setText("");
            typeEdit.setText("");
            modelEdit.setText("");
            bandsEdit.setText("");
            beanWidthEdit.setText("");
            gainEdit.setText("");
            manufacturersEdit.setText("");
            specificationEdit.setText("");
            weightsEdit.setText("");
            weightsLayout.setVisibility(View.GONE);
            weightsImage.setVisibility(View.GONE);
            // Splitting on runs of colons means a value piece also holds the next label:
            // "K1:v1\r\nK2:v2" gives ["K1", "v1\r\nK2", "v2"]. The middle piece is cut by
            // ByteUtil.suffixLength to yield the first value, and on the next pass it is matched
            // as the second label.
            String[] data = Pattern.compile(":+").split(strData);
            int count = data.length;
            String serialStr = "", typeStr = "", modelStr = "", bandsStr = "";
            String beanWidthStr = "", gainStr = "", manufacturersStr = "", specificationStr = "";
            String weightsStr = "";
            // Branches are tested in order and the first key found in a piece wins, so a piece
            // containing two keys is handled only as the earlier one in this chain.
            for (int i = 0; i < count; i++) {
                if (data[i].contains("")) {
                    serialCn = "";
                    // A key in the last piece has no value after it; the local string keeps its
                    // earlier value, which is empty unless the same key appeared before, and that
                    // goes into the box.
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        serialStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }
                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "serialCN" + "-->>" + serialCn + "=" + serialStr);
                    serialEdit.setText(serialStr);
                } else if (data[i].contains("")) {
                    typeCn = "";
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        typeStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }
                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "typeCN" + "-->>" + typeCn + "=" + typeStr);
                    typeEdit.setText(typeStr);
                } else if (data[i].contains("")) {
                    modelCn = "";
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        modelStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }
                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "modelCN" + "-->>" + modelCn + "=" + modelStr);
                    modelEdit.setText(modelStr);
                } else if (data[i].contains("")) {
                    bandsCn = "";
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        bandsStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }
                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "bandsCN" + "-->>" + bandsCn + "=" + bandsStr);
                    bandsEdit.setText(bandsStr);
                } else if (data[i].contains("")) {
                    beanWidthCn = "";
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        beanWidthStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }
                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "beanWidthCN" + "-->>" + beanWidthCn + "="
                            + beanWidthStr);
                    beanWidthEdit.setText(beanWidthStr);
                } else if (data[i].contains("")) {
                    gainCn = "";
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        gainStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }
                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "gainCN" + "-->>" + gainCn + "="
                            + gainStr);
                    gainEdit.setText(gainStr);
                } else if (data[i].contains("")) {
                    manufacturersCn = "";
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        manufacturersStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }
                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "manufacturersCN" + "-->>"
                            + manufacturersCn + "=" + manufacturersStr);
                    manufacturersEdit.setText(manufacturersStr);
                } else if (data[i].contains("")) {
                    specificationCn = "";
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        specificationStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }
                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "specificationCN" + "-->>"
                            + specificationCn + "=" + specificationStr);
                    specificationEdit.setText(specificationStr);
                } else if (data[i].contains("")) {
                    weightsCn = "";
                    if (i != (data.length - 1)) {
                        int len = ByteUtil.suffixLength(data[i + 1]);
                        weightsStr = data[i + 1].substring(0, data[i + 1].length() - len);
                    }

                    DataAccess.logError("[CodeBarActivity:qrCodeAnalysis()]" + "weightsCN" + "-->>"
                            + weightsCn + "=" + weightsStr);
                     // Only the weights key makes the row visible, which in turn makes onClick
                     // include a weights line on the next write.
                     weightsLayout.setVisibility(View.VISIBLE);
                     weightsImage.setVisibility(View.VISIBLE);
                     weightsEdit.setText(weightsStr);
                }else if (data[i].contains("")||data[i].contains("")||data[i].contains("")
                        ||data[i].contains("")||data[i].contains("/")) {
                    // Pieces reaching this branch are joined onto weightsStr with ":"; weightsEdit
                    // is set only inside the weights branch, which overwrites weightsStr unless
                    // the weights key is the last piece.
                    newStr = UiHelper.appendAll(UiHelper.newBuilder(weightsStr), data[i], ":").toString();
                    weightsStr = newStr;
                }
            }
        } else {
            // Text with no known key is reported with this message, and the boxes keep what they
            // held.
            String msg = getString(R.string.non_device_type_barcode_2dcode);
            MessageDialog.showMessage(this, msg);
        }

    }

    // The scan button only asks for the camera permission with request code 1; the scanner itself
    // starts from onRequestPermissionsResult. The write button acts only once onCreate has found a
    // device.
    @Override
    public void onClick(View v) {
        if (barcodeButton == v) {
            int ver = Build.VERSION.SDK_INT;
            requestPermissions(new String[] {"android.permission.CAMERA"}, 1);
        } else if (sureButton == v && device != null) {
            // Values are taken trimmed; the weights box is read only further down, and only when
            // its row is visible.
            serialValue = UiHelper.getTrimmedText(serialEdit);
            typeValue = UiHelper.getTrimmedText(typeEdit);
            modelValue = UiHelper.getTrimmedText(modelEdit);
            bandsValue = UiHelper.getTrimmedText(bandsEdit);
            beanWidthValue = UiHelper.getTrimmedText(beanWidthEdit);
            gainValue = UiHelper.getTrimmedText(gainEdit);
            manufacturersValue = UiHelper.getTrimmedText(manufacturersEdit);
            specificationValue = UiHelper.getTrimmedText(specificationEdit);

            if (serialCn == ""&&
                    typeCn == ""&&
                    modelCn == ""&&
                    bandsCn == ""&&
                    beanWidthCn == ""
                    && gainCn == ""
                    && manufacturersCn == ""
                    && specificationCn == "") {
                serialCn = "";
                typeCn = "";
                modelCn = "";
                bandsCn = "";
                beanWidthCn = "";
                gainCn = "";
                manufacturersCn = "";
                specificationCn = "";
            }
            if (weightsLayout.getVisibility() == View.VISIBLE) {
                weightsValue = UiHelper.getTrimmedText(weightsEdit);
                // Nine lines when the weights row is visible and eight otherwise; lines are joined
                // by "\r\n" with no trailing separator, and each label comes from the *Cn fields
                // set during parsing.
                barcodeStr = new StringBuilder()
                        .append(serialCn).append(":").append(serialValue).append("\r\n")
                            .append(typeCn).append(":").append(typeValue).append("\r\n")
                            .append(modelCn).append(":").append(modelValue).append("\r\n")
                            .append(bandsCn).append(":").append(bandsValue).append("\r\n")
                            .append(beanWidthCn).append(":").append(beanWidthValue).append("\r\n")
                            .append(gainCn).append(":").append(gainValue).append("\r\n")
                            .append(manufacturersCn).append(":").append(manufacturersValue).append("\r\n")
                            .append(specificationCn).append(":").append(specificationValue).append("\r\n")
                            .append(weightsCn).append(":").append(weightsValue)
                .toString();
            } else {
                barcodeStr = new StringBuilder()
                        .append(serialCn).append(":").append(serialValue).append("\r\n")
                        .append(typeCn).append(":").append(typeValue).append("\r\n")
                        .append(modelCn).append(":").append(modelValue).append("\r\n")
                        .append(bandsCn).append(":").append(bandsValue).append("\r\n")
                        .append(beanWidthCn).append(":").append(beanWidthValue).append("\r\n")
                        .append(gainCn).append(":").append(gainValue).append("\r\n")
                        .append(manufacturersCn).append(":").append(manufacturersValue).append("\r\n")
                        .append(specificationCn).append(":").append(specificationValue).toString();
            }
            DataAccess.logError("[CodeBarActivity:getEditTextInfo()]barcodeStr-->>" + barcodeStr);
            if ("".equals(barcodeStr)) {
                MessageDialog.showMessage(this, R.string.alert_barcode_info_is_null);
            } else {
                // The waiting dialog stays up through every fragment and is closed at the end of
                // this branch, after success, failure or a caught exception.
                showWaitingById(R.string.write_barcode);

                byte[] data = null;
                String profile = cmdText;
                boolean result = true;

                DeviceInfo modbl = device;

                int srcLen;

                // srcLen is the slice size in hex characters, two per byte, so version "1.1"
                // carries 65 bytes of file per fragment and other versions carry 66.
                if (modbl.info.protocolVersion.equals("1.1")) {
                    srcLen = 130;
                } else {
                    srcLen = 132;
                }
                profile = profile + "-" + "86";
                // The length field below is built from this byte count, not the character count,
                // so labels with multi-byte characters are counted by their encoded size.
                byte[] lastFileStr = barcodeStr.getBytes();
                // Four bytes, as the length (+8) and the reader's header (8 bytes) count them.
                byte[] fileOffset = {0, 0, 0, 0};
                // The length field is the payload byte count plus 8, covering the CRC, length and
                // offset fields as well: a 100-byte payload gives 108, the same total
                // getQrBarcodeFileInfo gets from fileContent.length()/2 before it accepts a read.
                byte[] len = ByteUtil.hexToBytes(ByteUtil.swapHexBytes(ByteUtil.padHex(Integer
                        .toHexString(lastFileStr.length + 8), 4).getBytes()));
                byte[] totalLastFileStr = ByteUtil.concat(len, fileOffset, lastFileStr);
                // The CRC covers length, offset and payload but not itself, matching the reader,
                // which recomputes it over everything after the first four hex characters; it is
                // complemented with XOR 0xFFFF, padded to four hex digits and byte-swapped before
                // going in front.
                int crc = ByteUtil.crc16(totalLastFileStr, 0, totalLastFileStr.length);
                String s = Integer.toHexString(crc ^ 0xFFFF);
                String crcStr = ByteUtil.padHex(s, 4);
                byte[] crcBytes = ByteUtil.hexToBytes(ByteUtil.swapHexBytes(crcStr.getBytes()));
                // File layout is CRC, length, offset and then payload, the same order that
                // analyticData and getQrBarcodeFileInfo slice.
                byte[] frameBytes = ByteUtil.concat(crcBytes, len, fileOffset, lastFileStr);
                String finalData = ByteUtil.toHexString(frameBytes);

                DataAccess.logInfo("[" + "CodeBarActivity" + ":" + "getBarcodeConfigInfo" + "()]" + "lastFileStr" + " : "
                        + finalData);

                DeviceInfo modbl1 = device;
                byte devNumber = modbl1.address;
                String version = modbl1.info.protocolVersion;

                String setDownLoadCmd = "";

                List<String> list = new ArrayList<>();
                List<String> srcDataList = new ArrayList<>();

                // With any spaces removed, slice offsets count only hex digits.
                finalData = finalData.replaceAll(" ", "");// 过滤掉字符串中的空格
                // 按分片大小切分，末尾不足一片的部分也单独成片
                int offset = 0;
                // The last slice takes whatever is left: 300 hex characters with srcLen 130 give
                // slices of 130, 130 and 40.
                while (offset < finalData.length()) {
                    String dataTemp = finalData.substring(offset).length() < srcLen ? finalData.substring(offset)
                            : finalData.substring(offset, offset + srcLen);
                    offset += srcLen;
                    srcDataList.add(dataTemp);
                }

                // 组装分片包
                Object[] srcDataListArray = srcDataList.toArray();
                // Each fragment gets the fixed header "48" "57" "86" "04", then its index k, then
                // its slice; "86" is the same command code as the profile suffix and the 0x86
                // listener registered in onCreate.
                for (int k = 0; k < srcDataListArray.length; k++) {
                    String markerH = "48";
                    String markerW = "57";
                    String cmd = "86";
                    String fragmentFlag = "04";
                    // The index is written as two hex digits, enough for indices 0 through 255.
                    String data_num = ByteUtil.padHex(Integer.toHexString(k), 2);
                    String finalCmd = markerH + markerW + cmd + fragmentFlag + data_num + (String) srcDataListArray[k];

                    // The length byte counts the command bytes: a full 130-character slice plus
                    // the 10 header characters makes 140 characters, which is 70 bytes, written
                    // "46".
                    String commandLen = ByteUtil.padHex(String.valueOf(Integer.toHexString((finalCmd.length() / 2))), 2);

                    String frameHex;
                    // Version "1.1" frames start "01" "FF" and others start "90"; both then carry
                    // the length and "00" before the command. The same version split chose the
                    // listener byte and cmdText in onCreate.
                    if (version.equals("1.1")) {
                        frameHex = "01" + "FF" + commandLen + "00" + finalCmd;
                    } else {
                        setDownLoadCmd = "90";
                        frameHex = setDownLoadCmd + commandLen + "00" + finalCmd;
                    }

                    frameHex = frameHex.trim();

                    list.add(frameHex);
                }
                try {
                    // Fragments are sent strictly in order, each prefixed with the device address
                    // and PaaConstants.defaultAddress; the next one goes out only after the
                    // previous reply arrives and passes ByteUtil.isResponseOk.
                    for (int i = 0; i < list.size(); i++) {
                        String command = list.get(i);
                        data = ByteUtil.concat(new byte[] {devNumber}, PaaConstants.defaultAddress,
                                ByteUtil.hexToBytes(command, new byte[command.length() / 2]));
                        result = Communication.sendCmd(data);
                        if (result == true) {
                            // Each fragment waits up to five seconds for a reply on responseQueue,
                            // which the listeners from onCreate fill; a missing reply stops the
                            // loop and is reported.
                            byte[] bcdData = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
                            if (bcdData == null) {
                                result = false;
                                DataAccess.logError("[" + "SendAllFrame" + ":" + "loadQrBarcodeFile()]"
                                        + getString(R.string.error_write_barcode_config_info_no_response));
                                MessageDialog.showMessage(this, R.string.error_write_barcode_config_info_no_response);
                                break;
                            }
                            // A negative reply ends the write and shows the description that
                            // ErrorCodes builds from the reply, the "-86" profile and the protocol
                            // version.
                            if (ByteUtil.isResponseOk(bcdData) == false) {
                                String errStr = ErrorCodes.describeFrameErrorForVersion(bcdData, profile,
                                        version, this);
                                result = false;

                                MessageDialog.showMessage(this,
                                        getString(R.string.error_write_barcode_config_info_fail) + errStr);
                                break;
                            }

                        } else {
                            // A failed send ends the loop without a message; result stays false,
                            // so the log entry below records a failure.
                            result = false;
                            break;
                        }
                    }
                    // The success message appears only after every fragment has been acknowledged.
                    if (result == true) {
                        MessageDialog.showMessage(this, R.string.error_write_barcode_config_info_success);
                    }
                } catch (Exception e2) {
                    result = false;
                    UiHelper.appendError(e2, UiHelper.newBuilder("[" + "SendAllFrame" + ":" + "loadQrBarcodeFile()]" + "Exception:"));
                }

                // Each attempt is logged against the device serial with the record text and its
                // success or failure.
                if (result) {
                    DataAccess.logEntry(device.serialNumber, getString(R.string.write_barcode), barcodeStr,
                            getString(R.string.success), "");
                } else {
                    DataAccess.logEntry(device.serialNumber, getString(R.string.write_barcode), barcodeStr,
                            getString(R.string.fail), "");
                }
                hideWaitingDialog();
            }

        }
    }

    // Binds the views and finds the device by the "devNum" preference. Only when the device exists
    // and is connected does it set cmdText and register the reply listeners; every request in this
    // activity waits for replies on responseQueue, which these listeners feed.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codebar);

        serialText = (TextView) findViewById(R.id.txt_serial);// 获取序列号的Text
        serialText.setFocusable(true);
        serialText.setFocusableInTouchMode(true);
        snText.setText(R.string.menu_barcode);
        serialEdit = (EditText) findViewById(R.id.et_qr_serial);// 序列号
        typeEdit = (EditText) findViewById(R.id.et_qr_type);
        modelEdit = (EditText) findViewById(R.id.et_qr_model);// 型号
        bandsEdit = (EditText) findViewById(R.id.et_qr_bands);// 波段
        beanWidthEdit = (EditText) findViewById(R.id.et_qr_bean_width);// 水平波瓣宽度
        gainEdit = (EditText) findViewById(R.id.et_qr_gain);// 增益
        manufacturersEdit = (EditText) findViewById(R.id.et_qr_manufacturers);// 制造商
        specificationEdit = (EditText) findViewById(R.id.et_qr_specification);// 规格

        weightsLayout = (LinearLayout)findViewById(R.id.lay_qr_weights);
        weightsImage = (ImageView)findViewById(R.id.im_qr_weights);
        weightsEdit = (EditText)findViewById(R.id.et_qr_weights);//净重
        rimValidText = (TextView) findViewById(R.id.tv_rim_isvalid);// RIM是否激活
        barcodeShowText = (TextView) findViewById(R.id.tv_barcode_show);// 扫描失败的文本
        scanFailLayout = (LinearLayout) findViewById(R.id.scan_fail);// 扫描失败的布局
        barcodeButton = (Button) findViewById(R.id.btn_barcode);// “扫描二维码”按钮
        sureButton = (Button) findViewById(R.id.btnSure);// "写入”按钮
        barcodeButton.setOnClickListener(this);// "扫描二维码”按钮
        sureButton.setOnClickListener(this);// "写入”按钮

        device = DeviceInfo.findByKey(prefs.getString("devNum", ""));

        if (device == null) {
            MessageDialog.showMessage(this, R.string.device_no_exist);
        } else if (!device.connected) {
            MessageDialog.showMessage(this, R.string.error_device_disconnect);
        } else {
            String alert = "";

            // The protocol version picks both the command code for cmdText and the leading byte
            // the listeners match: "FF" and 0xFF for "1.1", "90" and 0x90 otherwise.
            if (device.info.protocolVersion.equals("1.1")) {
                alert = "FF";
            } else {
                alert = "90";
            }
            cmdText = DataAccess.getCommandName(alert);
            DataAccess.logError("[" + "CodeBarActivity" + ":" + "onCreate" + "]" + "cmdText" + "-->>" + cmdText);
            byte[] deviceVersion = null;

            if (device.info.protocolVersion.equals("1.1")) {
                deviceVersion = new byte[] {(byte) 0xFF};
            } else {
                deviceVersion = new byte[] {(byte) 0x90};
            }
            deviceVersion = Arrays.copyOfRange(deviceVersion, 0, deviceVersion.length);

            // 注册监听器: write (HW 86), read (HW 87) and RIM state (HW 02) replies
            MsgManager.addIFrameListener(deviceVersion, new byte[] {'H', 'W', (byte) 0x86}, responseQueue);
            // All three listeners feed one responseQueue, which is why each read clears it before
            // sending; otherwise a late reply to one request could be taken as the reply to the
            // next.
            MsgManager.addIFrameListener(deviceVersion, new byte[] {'H', 'W', (byte) 0x87}, responseQueue);
            MsgManager.addIFrameListener(deviceVersion, new byte[] {'H', 'W', 0x02}, responseQueue);

            // The automatic read runs once, 300 ms after creation, only while
            // DeviceDeployFragment.codeBarShown is set; it reads the file and then the RIM state
            // under the waiting dialog.
            if (DeviceDeployFragment.codeBarShown) {
                Handler lmHandler = new Handler();
                lmHandler.postDelayed(new Runnable() {
                    public void run() {
                        showWaitingById(R.string.read_barcode);
                        CodeBarActivity.fetchQrBarcodeFileInfo(CodeBarActivity.this);
                        hideWaitingDialog();

                        DeviceDeployFragment.codeBarShown = false; // 任务完成，重新置回默认值
                    }
                }, 300);

            }

        }
    }

    // Static entry used by the delayed read in onCreate; it calls getQrBarcodeFileInfo on the
    // given activity.
    public static void fetchQrBarcodeFileInfo(CodeBarActivity activity){
        activity.getQrBarcodeFileInfo();
    }

    // Reads one frame of the stored file per call and appends its payload to fileContent. When the
    // gathered CRC and length check out, it parses the file, resets the shared read state and
    // queries the RIM state; otherwise it calls itself for the next frame. Recursion ends only on
    // a verified file, a missing or negative reply, a failed send or an exception.
    public final void getQrBarcodeFileInfo() {
        byte[] data = null;
        String profile = cmdText;
        byte devNumber = 0;
        String version = null;
        String errStr = null;
        String frameId = "";
        try {
            profile = profile + "-" + "87";
            responseQueue.clear();
            DeviceInfo modbl = device;
            devNumber = modbl.address;
            version = modbl.info.protocolVersion;
            // FrameDownloader.frameCounter is the static counter shared with buildFrameCounted;
            // this method sets it back to 0 on no reply, on an error reply and after a verified
            // file, but not on a failed send or an exception.
            data = FrameDownloader.buildFrameCounted(devNumber, version);
            boolean result = Communication.sendCmd(data);
            if (result) {
                byte[] bcdData = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
                if (bcdData == null) {
                    DataAccess.logError("[" + "CodeBarActivity" + ":" + "getQrBarcodeFileInfo" + "()]"
                            + getString(R.string.error_inquire_barcode_config_info_no_response));
                    MessageDialog.showMessage(this, R.string.error_inquire_barcode_config_info_no_response);
                    FrameDownloader.frameCounter = 0;
                    return;
                }

                if (ByteUtil.isResponseOk(bcdData) == false) {
                    errStr = ErrorCodes.describeFrameErrorForVersion(bcdData, profile, device.info.protocolVersion, this);
                    MessageDialog.showMessage(this, getString(R.string.error_inquire_barcode_config_info_fail) + errStr);
                    DataAccess.logError("[" + "CodeBarActivity" + ":" + "getQrBarcodeFileInfo" + "()]: "
                            + getString(R.string.error_inquire_barcode_config_info_fail) + errStr);
                    FrameDownloader.frameCounter = 0;
                    return;
                }

                String backFileStr = ByteUtil.toHexString(bcdData);
                String backBodyStr = "";
                backFileStr = backFileStr.replaceAll(" ", "");// 过滤掉响应中的所有空格
                backBodyStr = backFileStr.trim().toString();
                if (device.info.protocolVersion.equals("1.1")) {
                    // Payload and frame number sit at different hex offsets per version: for "1.1"
                    // the frame number is characters 24–26 and the payload starts at 26, otherwise
                    // 22–24 and 24; the last six hex characters are dropped either way.
                    fileContent = fileContent + backBodyStr.substring(26, backBodyStr.length() - 6).trim();
                    frameId = backBodyStr.substring(24, 26);
                } else {
                    fileContent = fileContent + backBodyStr.substring(24, backBodyStr.length() - 6).trim();
                    frameId = backBodyStr.substring(22, 24);
                }

                // Only frame 00 carries the file header: the CRC is the first four hex characters
                // and the length the next four, byte-swapped before being parsed as hex.
                if (frameId.trim().equals("00")) {
                    String fileCrcTemp = fileContent.substring(0, 4).trim();
                    fileCrc = fileCrcTemp;

                    String fileLenTemp = fileContent.substring(4, 8).trim();
                    fileLen = Integer.valueOf(Integer.valueOf(ByteUtil.swapHexBytes(fileLenTemp.getBytes()), 16).toString());
                    DataAccess.logInfo("[" + "CodeBarActivity" + ":" + "getQrBarcodeFileInfo" + "()]" + "fileCrc"
                            + " : " + fileCrc + "\t" + "fileLen" + " : " + fileLen);
                }

                // 去掉CRC后剩下的字符串进行crc校验。
                byte[] fileByte = ByteUtil.hexToBytes(fileContent.substring(4).trim().toString());

                // The recomputed CRC is complemented, padded to four digits and byte-swapped, the
                // same steps onClick uses when writing, so both values are compared in one byte
                // order.
                int crc = ByteUtil.crc16(fileByte, 0, fileByte.length);
                String crcstr = Integer.toHexString(crc ^ 0xFFFF).toUpperCase();
                if (crcstr.length() < 4) {
                    String s = "";
                    for (int i = 0; i < 4 - crcstr.length(); i++) {
                        s = s + "0";
                    }
                    crcstr = s + crcstr;
                }
                String verifyCrc = ByteUtil.swapHexBytes(crcstr.getBytes());
                // verifyLen counts every gathered byte, CRC included: a 100-byte payload gives 216
                // hex characters, 108 bytes, matching a declared 108. While frames are still
                // missing the count falls short, the check fails and the next frame is fetched.
                int verifyLen = fileContent.length() / 2;
                // 校验读取包头
                DataAccess.logInfo("[" + "CodeBarActivity" + ":" + "getQrBarcodeFileInfo" + "()]" + "verifyCrc"
                        + " : " + verifyCrc + "\t" + "verifyLen" + " : " + verifyLen);
                // On a match the shared fields are cleared before the RIM query, so the next read
                // starts with an empty buffer and a zero counter.
                if (fileCrc.equals(verifyCrc) && fileLen == verifyLen) {
                    analyticData(fileContent);// 解析数据
                    FrameDownloader.frameCounter = 0;
                    fileContent = "";
                    fileCrc = "";
                    fileLen = 0;
                    getRimIsvalidState();
                } else {
                    getQrBarcodeFileInfo();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            UiHelper.appendError(e2,
                    UiHelper.newBuilder("[" + "CodeBarActivity" + ":" + "getQrBarcodeFileInfo" + "()]" + "Exception : "));
        }
    }

    // Sends the check frame built by FrameDownloader.buildFrameCheck, with profile suffix "-02"
    // for error descriptions, and shows the reported state in rimValidText.
    public final void getRimIsvalidState() {
        byte[] data = null;
        String profile = cmdText;
        String errStr = null;
        try {
            profile = profile + "-" + "02";
            responseQueue.clear();
            data = FrameDownloader.buildFrameCheck(device.address, device.info.protocolVersion);
            boolean result = Communication.sendCmd(data);
            if (result) {
                byte[] bcdData = responseQueue.poll(5000, TimeUnit.MILLISECONDS);
                if (bcdData == null) {
                    DataAccess.logError("[" + "CodeBarActivity" + ":" + "getRimIsvalidState" + "()]"
                            + getString(R.string.error_inquire_rim_config_data_active_state_no_response));
                    MessageDialog.showMessage(this, R.string.error_inquire_rim_config_data_active_state_no_response);
                    return;
                }

                if (ByteUtil.isResponseOk(bcdData) == false) {
                    errStr = ErrorCodes.describeFrameErrorForVersion(bcdData, profile, device.info.protocolVersion, this);
                    DataAccess.logError("[" + "CodeBarActivity" + ":" + "getRimIsvalidState" + "()]"
                            + getString(R.string.error_inquire_rim_config_data_active_state_fail) + errStr);
                    MessageDialog.showMessage(this,
                            getString(R.string.error_inquire_rim_config_data_active_state_fail) + errStr);
                } else {
                    String backFileStr = ByteUtil.toHexString(bcdData);
                    backFileStr = backFileStr.replaceAll(" ", "").trim();// 过滤掉响应中的所有空格
                    // The state is the single hex character at index 21 of the space-stripped
                    // reply: "1" shows the active label, and any other character shows the
                    // inactive one.
                    String stateText = backFileStr.substring(21, 22).trim();
                    if (stateText.equals("1")) {
                        stateText = getString(R.string.label_rim_config_data_active_state_active);
                    } else {
                        stateText = getString(R.string.label_rim_config_data_active_state_un_active);
                    }
                    rimValidText.setText(stateText);
                    rimValidText.setTextColor(getResources().getColor(R.color.set_antenna_button));
                }
            }
        } catch (Exception e2) {
            UiHelper.appendError(e2,
                    UiHelper.newBuilder("[" + "CodeBarActivity" + ":" + "getRimIsvalidState" + "()]" + "Exception : "));
        }
    }

    // Scan data is handled only when the result code is RESULT_CANCELED; any other code just calls
    // System.gc. The extras "barcodeFormat" and "text" carry the format and content; a null format
    // or a non-QR scan shorter than ten characters throws inside the try and is only logged.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_CANCELED) {
            try {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        scanFailLayout.setVisibility(View.GONE);
                        // 显示扫描到的内容
                        String barcodeFormat = bundle.getString("barcodeFormat");
                        String scanResult = bundle.getString("text");
                        DataAccess.logError("[" + "CodeBarActivity" + ":" + "onActivityResult" + "()]" + "编码类型："
                                + barcodeFormat + "" + scanResult);
                        // A QR scan carries the full "label:value" text; other formats are treated
                        // as a serial whose characters 2 to 10 key DataAccess.queryAntennaData,
                        // and the whole scan goes into the serial box.
                        if (barcodeFormat.equals("QR_CODE")) {
                            qrCodeAnalysis(scanResult);
                        } else {
                            String snStr = scanResult.substring(2, 10);
                            AntennaDataStruct antennaData = DataAccess.queryAntennaData(CodeBarActivity.this, snStr);

                            // The weights row is hidden and emptied for these scans, which also
                            // drops the weights line from the next write.
                            weightsLayout.setVisibility(View.GONE);
                            weightsImage.setVisibility(View.GONE);
                            weightsEdit.setText("");
                            serialEdit.setText(scanResult);
                            if (antennaData != null) {
                                typeEdit.setText(antennaData.type);
                                modelEdit.setText(antennaData.model);
                                bandsEdit.setText(antennaData.band);
                                beanWidthEdit.setText(antennaData.hBeamWidth);
                                gainEdit.setText(antennaData.gain);
                                manufacturersEdit.setText(antennaData.manufacturer);
                                specificationEdit.setText(antennaData.spec);
                            } else {
                                typeEdit.setText("");
                                modelEdit.setText("");
                                bandsEdit.setText("");
                                beanWidthEdit.setText("");
                                gainEdit.setText("");
                                manufacturersEdit.setText("");
                                specificationEdit.setText("");
                            }
                        }
                    } else {
                        // A missing bundle and a missing intent both show the scan-failure text.
                        scanFailLayout.setVisibility(View.VISIBLE);
                        barcodeShowText.setText(getString(R.string.error_scan_barcode_fail));
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, intent);
                    scanFailLayout.setVisibility(View.VISIBLE);
                    barcodeShowText.setText(getString(R.string.error_scan_barcode_fail));
                }
            } catch (Exception e) {
                e.printStackTrace();
                DataAccess.logError("[" + "CodeBarActivity" + ":" + "onActivityResult" + "()]" + "Exception"
                        + " : " + e.toString());
            } finally {
                System.gc();
            }
        } else {
            System.gc();
        }
    }

    // Request code 1 is the camera request from onClick; if granted, CaptureActivity starts with
    // request code 0 and its result comes back to onActivityResult, while a denial does nothing.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 0 表示接受
                Intent cameraIntent = new Intent(CodeBarActivity.this, CaptureActivity.class);
                // REORDER_TO_FRONT brings an already running CaptureActivity forward instead of
                // stacking another copy.
                cameraIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                // 回传requestCode
                startActivityForResult(cameraIntent, 0);
            }
        }
    }

}
