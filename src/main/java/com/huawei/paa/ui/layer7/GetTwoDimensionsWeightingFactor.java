/*
 * Queries a device for a two-dimensional beamforming weighting record and narrows the query one
 * level at a time. Choosing a subunit requests fields 1–6, which give basic file info and
 * frequency bands. A band requests fields 10 and 7 (ports and beam widths), both beam widths
 * request field 8 (tilt and azimuth ranges), tilt plus azimuth requests field 9 (group count), and
 * a group requests field 27 (per-port amplitude and phase). Each choice is stored in a field, and
 * buildQuery copies every stored value into later requests, so each level needs the levels above
 * it set first. queryField sends a request, waits on responseQueue, joins multi-frame answers, and
 * passes the bytes to showResponse, which fills text views or rebuilds the next spinner's choices.
 */
package com.huawei.paa.ui.layer7;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.dbaccess.PaaConstants;
import app.dialog.MessageDialog;
import app.receive.Communication;
import app.receive.MsgManager;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;

import com.huawei.paa.R;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 查询完整的二维波束赋形权值信息
 */

public class GetTwoDimensionsWeightingFactor extends DeviceBaseActivity implements View.OnClickListener
{
    public Spinner subunitSpinner;  // 子单元的选择下拉框
    public LinearLayout infoLayout; 		// 要显示的各个选项及内容的布局显示
    public TextView formatCodeText; 	  //查询的第1个：数据格式代码的text文本框
    public TextView fileNameText; 		  //查询的第2个：数据内容对应的文件名称的text文本框
    public TextView fileVersionText; 	  //查询的第3个：文件版本的text文本框
    public TextView fileInfoText; 		  //查询的第4个：文件内容信息的text文本框
    public Spinner freqBandSpinner; 	  //选择分开查询显示的频段的下拉列表
    public TextView portInfoText; 		  //查询频段范围响应后显示各个子端口信息,查询的第10个消息
    public TextView weightingFactorInfoText; //查询各个子端口对应的波束赋型权值参数,查询的第27个消息
    /**
     * Set only by a field-10 answer and read by the field-27 parser, so the weighting values can
     * only be laid out per port after the port list for the band has arrived; while it is 0, field
     * 27 shows only its heading.
     */
    public int portCount=0; 			  //各个子端口的端口总数
    public Button queryButton; 		  //各个项目的查询按钮

    public Spinner verticalBeamWidthSpinner;  //选择分开查询的频段范围负载的垂直波束宽度，查询的第7个消息
    public Spinner horizontalBeamWidthSpinner;//选择分开查询的频段范围负载的水平波束宽度，查询的第7个消息
    public Spinner tiltSpinner; 		   	   //选择分开查询的频段范围负载的下倾角，查询的第8个消息
    public Spinner azimuthSpinner; 		   //选择分开查询的频段范围负载的方位角，查询的第8个消息
    public Spinner groupSpinner; 			   //选择分开查询某一组波束赋型权值，查询的第9个消息

    /**
     * 0xFF means no subunit chosen yet; otherwise it holds the number parsed from the subunit
     * spinner label and goes into byte 3 of every request and continuation request.
     */
    public byte subunitId = (byte)0xFF;       //当前查询或改变时的子单元id值
    /**
     * Two bytes from ByteUtil.intToBytes(value, 2), copied in stored order into the band entry of
     * requests 7, 8, 9, 10 and 27; onClick treats start and end both non-null as "band known".
     */
    public byte[] freqBandStart = null;       //当前查询或改变时的该频段范围的头频率
    public byte[] freqBandEnd = null;         //当前查询或改变时的该频段范围的结束频率
    /**
     * Width, tilt and azimuth arrays hold two bytes each. showResponse rebuilds a number from them
     * with element 0 as the low byte so it can re-select the matching spinner entry.
     */
    public byte[] verticalBeamWidthBytes = null; //当前查询或改变时的频段范围负载垂直波束宽度值
    public byte[] horizontalBeamWidthBytes = null;    //当前查询或改变时的该频段范围负载水平波束宽度值
    public byte[] tiltBytes = null;          //当前查询或改变时的频段范围负载下倾角度值
    public byte[] azimuthBytes = null;       //当前查询或改变时的频段范围负载方位角度值
    /**
     * 0xFF is the "no group chosen" marker; onClick tests for it before anything else, so once a
     * group is set the button always re-requests field 27.
     */
    public byte groupNumber = (byte)0xFF;    //当前查询或改变时的频段范围负载波束赋型权值的组号

    /**
     * Keeps the waiting dialog up across a chain of queryField calls. Only a successful field-27
     * answer or a failure path clears it.
     */
    public boolean inquiring = false;    //查询的状态

    /**
     * 显示查到的各个数据情况的界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Layout setup comes first, because the early returns below leave every control after them
        // without listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_two_dimensions_weighting_factor);

        snText.setText(R.string.menu_get_two_dimensions_weighting_factor);

        // 检查当前设备接入情况
        device = DeviceInfo.findByKey(prefs.getString("devNum", ""));
        // With a missing or disconnected device the activity returns before registering listeners
        // or binding views, so the button and spinners do nothing.
        if (device == null) {
            MessageDialog.showMessage(this, R.string.device_no_exist);
            return;
        }
        else if (!device.connected) {
            MessageDialog.showMessage(this, R.string.error_device_disconnect);
            return;
        }
        
		//注册监听完整的二维波束赋形权值信息和多字节响应信息
        byte[] frameType = new byte[]{123};
        // The same pattern and responseQueue are registered for frame types 123 (single or first
        // answer) and 124 (continuation), so queryField reads both kinds of reply from one queue.
        byte[] pattern = new byte[]{0, 0, 0};
        MsgManager.addIFrameListener(frameType, pattern, responseQueue);
        frameType[0] = 124;
        MsgManager.addIFrameListener(frameType, pattern, responseQueue);

		// 准备各控件元素
        infoLayout = (LinearLayout) findViewById(R.id.two_weight_info);
        formatCodeText = (TextView) findViewById(R.id.txt_two_fromat_code);
        fileNameText = (TextView) findViewById(R.id.txt_two_file_name);
        fileVersionText = (TextView) findViewById(R.id.txt_two_file_version);
        fileInfoText = (TextView) findViewById(R.id.txt_two_file_info);
        portInfoText = (TextView) findViewById(R.id.txt_two_port_info);
        weightingFactorInfoText = (TextView) findViewById(R.id.txt_two_weighting_factor_info);
        queryButton = (Button) findViewById(R.id.btn_two_dimension_query);
        queryButton.setOnClickListener(this);

        // Each spinner gets its own SpinnerSelectionListener holding that spinner, so
        // onItemSelected can tell by identity which control changed.
        this.subunitSpinner = (Spinner) findViewById(R.id.spn_two_dimension_subunit_select);
        this.freqBandSpinner = (Spinner) findViewById(R.id.spn_two_dimension_freq_band_select);
        this.verticalBeamWidthSpinner = (Spinner) findViewById(R.id.spn_vertical_beam_width_select);
        this.horizontalBeamWidthSpinner = (Spinner) findViewById(R.id.spn_horizontal_beam_width_select);
        this.tiltSpinner = (Spinner) findViewById(R.id.spn_two_dimension_tilt_select);
        this.azimuthSpinner = (Spinner) findViewById(R.id.spn_two_dimension_azimuth_select);
        this.groupSpinner = (Spinner) findViewById(R.id.spn_weighting_factor_group_select);

        //为下拉框设置消息监听
        subunitSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(subunitSpinner));
        freqBandSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(freqBandSpinner));
        verticalBeamWidthSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(verticalBeamWidthSpinner));
        horizontalBeamWidthSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(horizontalBeamWidthSpinner));
        tiltSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(tiltSpinner));
        azimuthSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(azimuthSpinner));
        groupSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(groupSpinner));


        //把查询到的子单元数量显示在子单元下拉框中（如：1，2，3…）
        String[] subunitCount = new String[device.subUnitCount];
        // Labels run 1..subUnitCount, e.g. 3 subunits give "1","2","3". The label text is parsed
        // straight back into subunitId, so the label is the id sent to the device. With a count of
        // 0 the spinner is empty.
        for (int i = 0; i < subunitCount.length; i++) {
            subunitCount[i] = String.format("%d", i + 1);
        }
        ArrayAdapter<String> subunitAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, subunitCount);
        subunitAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        subunitSpinner.setAdapter(subunitAdapter);
    }

    /**
     * 显示接收到的各个字段的值，同时对于下拉列表的显示应存储默认值
     */
    public final void showResponse(byte[] resp, byte fieldId)
    {
        // resp always has an 8-byte header and payload from index 8. queryField rebuilds
        // multi-frame answers into this same shape before calling here.
        String result = "";

        switch (fieldId)
        {
            case 1: // 1、获取数据格式代码，即对应的IQ数据格式
            {
                // The format code is the single unsigned payload byte.
                int formatCode = resp[8]&0xFF;
                formatCodeText.setText(Integer.toString(formatCode));
                break;
            }

            case 2: // 2、获取文件名
                // Text fields are read as ASCII starting at payload offset 8; the third argument
                // is the size handed to ByteUtil.readAscii.
                result = ByteUtil.readAscii(resp, 8, 62);
                fileNameText.setText(result);
                break;
            case 3: // 3、获取文件版本信息
                result = ByteUtil.readAscii(resp, 8, 24);
                fileVersionText.setText(result);
                break;
            
            case 4: // 4、获取文件信息
                result = ByteUtil.readAscii(resp, 8, 24);
                fileInfoText.setText(result);
                break;

            case 6: // 6、获取频段范围信息
            {
                // Layout: a count byte, then count pairs of 2-byte values with the low byte first
                // (Java evaluates the index++ operands left to right). Example: 08 07 gives 0x0708
                // = 1800.
                int freqTimes = resp[8] & 0xFF;
                String[] freqBands = new String[freqTimes];

                for (int i = 0, index = 9; i < freqTimes; i++) {
                    int startFreq = ((resp[index++]&0xFF) + ((resp[index++]&0xFF) << 8));
                    int endFreq = ((resp[index++]&0xFF) + ((resp[index++]&0xFF) << 8));
                    // The "start--end" form is split on "--" and parsed again by the band spinner
                    // listener, so the two must stay in step. Locale.ENGLISH keeps the digits
                    // parsable by Integer.valueOf.
                    freqBands[i] = String.format(Locale.ENGLISH, "%d--%d", startFreq, endFreq);
                }

                ArrayAdapter<String> freqBandAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, freqBands);
                freqBandAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                freqBandSpinner.setAdapter(freqBandAdapter);
                break;
            }

            case 7: // 7、获取一个频段范围内负载的波束宽度信息的值
            {
                // The vertical count and values come first, and the horizontal count follows right
                // at the advanced index. Example: 02 41 00 5A 00 01 21 00 gives vertical 65 and 90
                // and horizontal 33.
                int verticalBWNumber = resp[8] & 0xFF;
                String[] verticalBeamWidthBands = new String[verticalBWNumber];
                int index = 9;
                for (int i = 0; i < verticalBWNumber; i++) {
                    int verticalValue = ((resp[index++]&0xFF) + ((resp[index++]&0xFF) << 8));
                    verticalBeamWidthBands[i] = Integer.toString(verticalValue);
                }

                int horizontalBWNumber = resp[index++]&0xFF;
                String[] horizontalBeamWidthBands = new String[horizontalBWNumber];

                for (int j = 0; j < horizontalBWNumber; j++) {
                    int horizontalValue = ((resp[index++]&0xFF) + (((resp[index++]&0xFF)) << 8));
                    horizontalBeamWidthBands[j] = Integer.toString(horizontalValue);
                }

                ArrayAdapter<String> verticalBeamWidthAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, verticalBeamWidthBands);
                verticalBeamWidthAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                verticalBeamWidthSpinner.setAdapter(verticalBeamWidthAdapter);

                ArrayAdapter<String> horizontalBeamWidthAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, horizontalBeamWidthBands);
                horizontalBeamWidthAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                horizontalBeamWidthSpinner.setAdapter(horizontalBeamWidthAdapter);

                // Re-selects the width chosen earlier, if any. The value is rebuilt as the masked
                // low byte plus the shifted high byte and compared as text. With no matching entry
                // the spinner keeps the adapter's default position.
                if (null != verticalBeamWidthBytes) {
                    int verticalValue = (((short)verticalBeamWidthBytes[0]&0xFF) + ((verticalBeamWidthBytes[1]<<8)));


                    for (int j = 0; j < verticalBeamWidthBands.length; j++) {
                        if (String.valueOf(verticalValue).equals(verticalBeamWidthBands[j])) {
                            verticalBeamWidthSpinner.setSelection(j);
                            break;
                        }
                    }
                }

                if (null != horizontalBeamWidthBytes) {
                    int horizontalValue = ((short)horizontalBeamWidthBytes[0]&0xFF) + ((horizontalBeamWidthBytes[1])<<8);

                    for (int j = 0; j < horizontalBeamWidthBands.length; j++) {
                        if (String.valueOf(horizontalValue).equals(horizontalBeamWidthBands[j])) {
                            horizontalBeamWidthSpinner.setSelection(j);
                            break;
                        }
                    }
                }

                break;
            }

            case 8: // 8、获取一个频段范围内负载的下倾角和方位角信息
            {
                // Fixed offsets: tilt step 8, min 9–10, max 11–12; azimuth step 13, min 14–15, max
                // 16–17. Min and max are cast to short, so they are signed; e.g. C4 FF reads as
                // -60.
                int tiltStep = resp[8] & 0xFF;
                short tiltMinVal = (short)(((short)resp[9]&(short)0xFF) + (short)((resp[10]&0xFF)<<8));
                short tiltMaxVal = (short)(((short)resp[11]&(short)0xFF) + (short)((resp[12]&0xFF)<<8));
                int azimuthStep = resp[13] & 0xFF;
                short azimuthMinVal = (short)((short)(resp[14]&(short)0xFF) + (short)((resp[15]&0xFF)<<8));
                short azimuthMaxVal = (short)(((short)resp[16]&(short)0xFF) + (short)((resp[17]&0xFF)<<8));

                // Entry count is (max-min)/step+1. Example: tilt 0..100 step 10 gives 11 entries,
                // 0,10,…,100; azimuth -60..60 step 30 gives -60,-30,0,30,60. A step byte of 0
                // makes the division throw ArithmeticException, which reaches queryField's catch.
                int tiltNum = (tiltMaxVal - tiltMinVal)/tiltStep + 1;
                int azimuthNum = (azimuthMaxVal - azimuthMinVal)/azimuthStep + 1;

                String[] tiltBands = new String[tiltNum];
                for (int i = 0; i < tiltNum; i++) {
                    tiltBands[i] = String.valueOf(tiltMinVal + i*tiltStep);
                }

                String[] AzimuthBands = new String[azimuthNum];
                for (int j = 0; j < azimuthNum; j++) {
                    AzimuthBands[j] = String.valueOf(azimuthMinVal + j*azimuthStep);
                }

                ArrayAdapter<String> tiltAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, tiltBands);
                tiltAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                tiltSpinner.setAdapter(tiltAdapter);

                ArrayAdapter<String> azimuthAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, AzimuthBands);
                azimuthAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                azimuthSpinner.setAdapter(azimuthAdapter);

                // Rebuilds the stored tilt as a signed short the same way, so a negative stored
                // angle matches its negative label.
                if (null != tiltBytes) {
                    short tiltValue = (short)(((short)tiltBytes[0]&(short)0xFF)+ ((tiltBytes[1])<<8));


                    for (int j = 0; j < tiltBands.length; j++) {
                        if (String.valueOf(tiltValue).equals(tiltBands[j])) {
                            tiltSpinner.setSelection(j);
                            break;
                        }
                    }
                }

                if (null != azimuthBytes) {
                    short azimuthValue = (short)(((short)azimuthBytes[0]&(short)0xFF) + ((azimuthBytes[1])<<8));

                    for (int j = 0; j < AzimuthBands.length; j++) {
                        if (String.valueOf(azimuthValue).equals(AzimuthBands[j])) {
                            azimuthSpinner.setSelection(j);
                            break;
                        }
                    }
                }

                break;
            }

            case 9: // 9、获取一个频段范围中波束赋型权值的组数信息
            {
                // Only a count is sent; groups are labelled 1..count, and the chosen label becomes
                // groupNumber.
                int groupNum  = resp[8] & 0xFF;
                String[] groupNumBands = new String[groupNum];
                for (int i = 0; i < groupNum; i++) {
                    groupNumBands[i] = String.valueOf(i+1);
                }

                ArrayAdapter<String> groupNumAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item, groupNumBands);
                groupNumAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                groupSpinner.setAdapter(groupNumAdapter);

                // String.valueOf on a byte prints it signed, so a stored group of 1–127 matches
                // its label; the 0xFF marker skips re-selection.
                if (groupNumber != (byte)0xFF) {
                    for (int j = 0; j < groupNumBands.length; j++) {
                        if (String.valueOf(groupNumber).equals(groupNumBands[j])) {
                            groupSpinner.setSelection(j);
                            break;
                        }
                    }
                }

                break;
            }

            case 10: // 10、获取一个频段范围中负载的子端口信息，返回各子端口的信息
            {
            	//读出各子端口的个数
                portCount = resp[8]&0xFF;
                for (int i = 0, index = 9; i < portCount; i++) {
                    result = result + getString(R.string.label_port) + (i+1) + "\n\t";
                    result = result + getString(R.string.label_polarization);
                    //用于解析子端口的polarization值
                    int polarizationValue = resp[index++]&0xFF;
                    // Unknown polarization codes add no text, and the rest of the port line is
                    // still written.
                    result += switch (polarizationValue) {
                        case 0x00 -> "P45";
                        case 0x01 -> "PN45";
                        case 0x02 -> "P0";
                        case 0x03 -> "P90";
                        case 0x04 -> "PLC";
                        case 0x05 -> "PRC";
                        default -> "";
                    };
                    //解析每个子端口的port identifier值，循环结束后就得到各子端口的信息
                    result += "\t" + getString(R.string.label_port_identifier) 
                    	   + ByteUtil.readAscii(resp, 9 + portCount + 20 * i, 20)+"\n";
                }	

                portInfoText.setText(result);
                break;
            }

            case 27: // 27、获取波束赋型权值信息,获取对应的波束赋型权值，并通过解析函数解析显示
            {
            	result  += getString(R.string.label_amplitude_phase_unit_info) + "\n";
                // Each port has a 3-byte record from offset 8: one unsigned attenuation byte and a
                // signed 2-byte phase with the low byte first. Example: port 2 (i=1) uses bytes
                // 11–13. portCount comes from the last field-10 answer, so a port list for another
                // band would mis-frame this.
                for (int i = 0; i < portCount; i++) {
                	//用于index记录每一次数据的读取位置，i记录循环的次数
                    int index = 8 + 3*i;
                    //读取resp中各子端口的相位值和幅度值
                    int attenuation = resp[index+0]&0xFF;
                    short phase = (short)(((short)resp[index+1]&(short)0xFF) + ((resp[index+2]&0xFF)<<8));
                    result = result + (getString(R.string.label_port) + (i+1) + "：\t");
                    result = result + (getString(R.string.label_amplitude) + "=" + String.format("%3d", attenuation) + "\t");
                    result = result + (getString(R.string.label_phase) + "=" + phase + "\n");
                }

                // The white background marks the layout after a weighting result has been shown.
                infoLayout.setBackgroundColor(Color.WHITE);
                weightingFactorInfoText.setText(result);
                break;
            }
        }
    }

    /**
     * 构建消息请求，查询不同的属性
     */
    public final byte[] buildQuery(byte state)
    {
        // Every frame is the destination address byte, then the source address, then data. In
        // data, byte 0 is frame type 123, byte 1 equals data.length minus 3 (2, 9, 19, 29, 33
        // below), byte 3 is the subunit and byte 4 the field asked for.
        byte[] frameBytes, dst = {device.address}, src = PaaConstants.defaultAddress;

        switch (state)
        {
            // Fields 1–6 need only the subunit. Field 5 is requested here, but showResponse has no
            // branch for it, so its answer only keeps the 1–6 chain going.
            case 1: case 2: case 3: case 4: case 5: case 6: // 1~6、查询基本信息及频段范围信息
            {
                byte[] data = {123, 2, 0, subunitId, state};
                frameBytes = ByteUtil.concat(dst, new byte[][]{src, data});
                break;
            }

            case 7: case 10: // 7、查询一个频段范围内负载的波束宽度信息的值；10、查询子端口信息
            {
                // From byte 5 on, each parameter is an entry of id, 0, value length, value. Id 1
                // is the band, with length 4 for start then end. Fields 7 and 10 send the band
                // alone.
                byte[] data = new byte[12];
                data[0]  = 123;
                data[1]  = 9;
                data[2]  = 0;
                data[3]  = subunitId;
                data[4]  = state;
                data[5]  = 1;
                data[6]  = 0;
                data[7]  = 4;
                data[8]  = freqBandStart[0]; //频段范围的头频率
                data[9]  = freqBandStart[1];
                data[10] = freqBandEnd[0];   //频段范围的结束频率
                data[11] = freqBandEnd[1];

                frameBytes = ByteUtil.concat(dst, new byte[][]{src, data});
                break;
            }

            case 8: // 8、查询一个频段范围内负载的下倾角和方位角信息
            {
                // Field 8 adds entry 2 (vertical width) and entry 3 (horizontal width), 2 bytes
                // each. Both arrays must be set, or the resulting NullPointerException is caught
                // in queryField.
                byte[] data = new byte[22];
                data[0]  = 123;
                data[1]  = 19;
                data[2]  = 0;
                data[3]  = subunitId;
                data[4]  = state;
                data[5]  = 1;
                data[6]  = 0;
                data[7]  = 4;
                data[8]  = freqBandStart[0]; //频段范围的头频率
                data[9]  = freqBandStart[1];
                data[10] = freqBandEnd[0];   //频段范围的结束频率
                data[11] = freqBandEnd[1];
                //频段范围负载的垂直波束宽度
                data[12] = 2;
                data[13] = 0;
                data[14] = 2;
                data[15] = verticalBeamWidthBytes[0];
                data[16] = verticalBeamWidthBytes[1];
                //频段范围负载的水平波束宽度
                data[17] = 3;
                data[18] = 0;
                data[19] = 2;
                data[20] = horizontalBeamWidthBytes[0];
                data[21] = horizontalBeamWidthBytes[1];

                frameBytes = ByteUtil.concat(dst, new byte[][]{src, data});
                break;
            }

            case 9: // 9、查询一个频段范围中波束赋型权值的组数信息
            {
                // Field 9 adds entries 4 (tilt) and 5 (azimuth) to the field-8 frame, so band,
                // both widths, tilt and azimuth must all be stored.
                byte[] data = new byte[32];
                data[0]  = 123;
                data[1]  = 29;
                data[2]  = 0;
                data[3]  = subunitId;
                data[4]  = state;
                data[5]  = 1;
                data[6]  = 0;
                data[7]  = 4;
                data[8]  = freqBandStart[0]; //频段范围的头频率
                data[9]  = freqBandStart[1];
                data[10] = freqBandEnd[0];   //频段范围的结束频率
                data[11] = freqBandEnd[1];
                //频段范围负载的垂直波束宽度
                data[12] = 2;
                data[13] = 0;
                data[14] = 2;
                data[15] = verticalBeamWidthBytes[0];
                data[16] = verticalBeamWidthBytes[1];
                //频段范围负载的水平波束宽度
                data[17] = 3;
                data[18] = 0;
                data[19] = 2;
                data[20] = horizontalBeamWidthBytes[0];
                data[21] = horizontalBeamWidthBytes[1];
                //频段范围负载的下倾角
                data[22] = 4;
                data[23] = 0;
                data[24] = 2;
                data[25] = tiltBytes[0];
                data[26] = tiltBytes[1];
                //频段范围负载的方位角
                data[27] = 5;
                data[28] = 0;
                data[29] = 2;
                data[30] = azimuthBytes[0];
                data[31] = azimuthBytes[1];

                frameBytes = ByteUtil.concat(dst, new byte[][]{src, data});
                break;
            }

            case 27: // 27、获取波束赋型权值信息
            {
                // Field 27 adds entry 6 with a 1-byte group number to the field-9 frame, for 36
                // bytes in all.
                byte[] data = new byte[36];
                data[0]  = 123;
                data[1]  = 33;
                data[2]  = 0;
                data[3]  = subunitId;
                data[4]  = state;
                data[5]  = 1;
                data[6]  = 0;
                data[7]  = 4;
                data[8]  = freqBandStart[0]; //频段范围的头频率
                data[9]  = freqBandStart[1];
                data[10] = freqBandEnd[0];   //频段范围的结束频率
                data[11] = freqBandEnd[1];
                //频段范围负载的垂直波束宽度
                data[12] = 2;
                data[13] = 0;
                data[14] = 2;
                data[15] = verticalBeamWidthBytes[0];
                data[16] = verticalBeamWidthBytes[1];
                //频段范围负载的水平波束宽度
                data[17] = 3;
                data[18] = 0;
                data[19] = 2;
                data[20] = horizontalBeamWidthBytes[0];
                data[21] = horizontalBeamWidthBytes[1];
                //频段范围负载的下倾角
                data[22] = 4;
                data[23] = 0;
                data[24] = 2;
                data[25] = tiltBytes[0];
                data[26] = tiltBytes[1];
                //频段范围负载的方位角
                data[27] = 5;
                data[28] = 0;
                data[29] = 2;
                data[30] = azimuthBytes[0];
                data[31] = azimuthBytes[1];
                //某一组波束赋型权值的组号
                data[32] = 6;
                data[33] = 0;
                data[34] = 1;
                data[35] = groupNumber;

                frameBytes = ByteUtil.concat(dst, new byte[][]{src, data});
                break;
            }

            default:
                return null;
        }

        return frameBytes;
    }

    /**
     * 构建多帧请求
     */
    public final byte[] buildContinuationQuery(byte state, int startPos)
    {
        // Frame type 124 asks for the next part of a multi-frame answer. Byte 1 is 6 (9 bytes
        // minus 3), and startPos is the number of payload bytes already received, written as 4
        // bytes by ByteUtil.intToBytes.
        byte[] dst = {device.address}, src = PaaConstants.defaultAddress;
        byte[] posBytes = ByteUtil.intToBytes(startPos, 4);
        byte[] data = {124, 6, 0, subunitId, state, posBytes[0], posBytes[1], posBytes[2], posBytes[3]};
        return ByteUtil.concat(dst, new byte[][]{src, data});
    }

    /**
     * 发送查询请求并处理响应，成功时返回true
     */
    public final synchronized boolean queryField(byte fieldId)
    {
        // The dialog is shown only by the first call of a chain, because later calls find the flag
        // still set. synchronized keeps callers on this activity from mixing their replies on the
        // shared queue.
        if (!inquiring) {
            inquiring = true;
            showWaiting(getString(R.string.alert_inquiring)); // 查询中
        }

        byte[] query, resp, infoHeader = null;
        ByteArrayOutputStream infoData = null;

        int dataLen = 0, dataPos = 0;
        String errorInfo = "";

        try
        {
            // The first pass sends buildQuery and each later pass sends a continuation from
            // dataPos. If sendCmd returns false the loop ends with errorInfo empty, so the method
            // returns false without showing a message.
            for (query = buildQuery(fieldId); Communication.sendCmd(query); query = buildContinuationQuery(fieldId, dataPos))
            {
                // 等待响应消息
                resp = responseQueue.poll(5000, TimeUnit.MILLISECONDS);

                if (resp == null) { //异常响应
                    errorInfo += "\n" + getString(R.string.action_inquire) + " " + getFieldName(fieldId) + "(0x" + Integer.toHexString(fieldId) + "):" + getString(R.string.error_on_resp);
                    break;
                }

                // A failed check is not always an error. State byte 0x40 marks the first frame of
                // a multi-frame answer, and any other state is reported through
                // ErrorCodes.describeFrameError.
                if (!ByteUtil.isResponseOk(resp, device.info.protocolVersion)) {  // 帧协议不一致
                    byte state = resp[7];

                    if (state == (byte)0x40) {
                        // 得到响应数据最大的长度
                        dataLen = ((resp[8] &0xFF) + ((resp[9]&0xFF)<<8)+ ((resp[10]&0xFF)<<16) + (((resp[11]&0xFF))<<24));
                        if (dataLen < 0) {
                            errorInfo += "\n" + getString(R.string.action_inquire) + " " + getFieldName(fieldId) + "(0x" + Integer.toHexString(fieldId) + "):" + getString(R.string.error_on_resp);
                            break;
                        }
                        // 构建接收到所有数据缓存
                        infoData = new ByteArrayOutputStream();
                        // 读取头数据
                        infoHeader = new byte[8];
                        // Keeps the first frame's 8-byte header so the joined payload can be given
                        // the same layout as a single-frame answer.
                        System.arraycopy(resp, 0, infoHeader, 0, 8);
                        dataPos = 0;
                    } else {
                        errorInfo += "\n" + getString(R.string.action_inquire) + " " + getFieldName(fieldId) + "(0x" + Integer.toHexString(fieldId) + ")" + getString(R.string.info_fail) + ":" + ErrorCodes.describeFrameError(resp, device.info.devType);
                        break;
                    }
                } else { //协议中state值为单包帧或多帧的结束包
                    // An OK frame with type 123 is a complete answer on its own; any other OK
                    // frame is treated as one part of a multi-frame answer.
                    if (resp[3] == (byte)123) {
                        showResponse(resp, fieldId);
                        // Only field 27 ends the waiting state on success. After any other field
                        // the flag and dialog stay up for the next query in the chain.
                        if(fieldId == 27){//查询完最后一个消息，就把查询的状态清空
                        	inquiring = false;
                            hideWaitingDialog();
                        }
                        return true;
                    } else {
                    	//读出此帧数据中实际的数据字段的长度
                        int len = (resp[4]&0xFF) + ((resp[5]&0xFF)<<8) - 2;
                        if (infoData == null || len < 0 || len > resp.length - 8) {
                            errorInfo += "\n" + getString(R.string.action_inquire) + " " + getFieldName(fieldId) + "(0x" + Integer.toHexString(fieldId) + "):" + getString(R.string.error_on_resp);
                            break;
                        }
                        infoData.write(resp, 8, len);
                        dataPos += len;

                        // Example: dataLen 300 with 100-byte parts asks from offsets 0, 100 and
                        // 200; after the third part dataPos is 300 and the record is built. Bytes
                        // past dataLen are dropped by the copy.
                        if (dataPos >= dataLen) {
                            byte[] infoRecord = new byte[dataLen + 8];
                            System.arraycopy(infoHeader, 0, infoRecord, 0, 8);
                            System.arraycopy(infoData.toByteArray(), 0, infoRecord, 8, dataLen);
                            showResponse(infoRecord, fieldId);
                            if(fieldId == 27){//查询完最后一个消息，就把查询的状态清空
                            	inquiring = false;
                                hideWaitingDialog();
                            }
                            return true;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Null frame fields in buildQuery and out-of-range reads in showResponse also end
            // here; the exception text replaces any error collected so far.
            DataAccess.logError("[GetTwoDimensionsWeightingFactor]:getWeightingFieldInfo() Exception=" + ex.toString());
            errorInfo = "Exception=" + ex.toString();
        }

        // Every path that did not return true ends here, so the waiting state is always cleared
        // after a failure.
        inquiring = false;
        hideWaitingDialog();

        // Only collected error text is shown; a send failure with no text ends silently.
        if (!errorInfo.equals("")) {
            DataAccess.logError("[GetTwoDimensionsWeightingFactor]:getWeightingFieldInfo() Failed errorInfo=" + errorInfo);
            MessageDialog.showMessage(GetTwoDimensionsWeightingFactor.this, errorInfo);
        }

        return false;
    }

    /**
     * 获取字段名
     */
    public final String getFieldName(int fieldId)
    {
        // Names are only used in error messages; field ids without an entry get
        // field_name_unknown.
        return getString(switch (fieldId) {
            case 1 -> R.string.field_name_two_format_code;
            case 2 -> R.string.field_name_two_file_name;
            case 3 -> R.string.field_name_two_file_version;
            case 4 -> R.string.field_name_two_file_info;
            case 5 -> R.string.field_name_two_advance_parameter;
            case 6 -> R.string.field_name_two_freq_band_info;
            case 10 -> R.string.field_name_two_port_info;
            case 7 -> R.string.field_name_two_beam_width_info;
            case 8 -> R.string.field_name_two_tilt_azimuth_info;
            case 9 -> R.string.field_name_two_group_number;
            case 27 -> R.string.field_name_two_weighting_factor_info;
            default -> R.string.field_name_unknown;
        });
    }

    /**
     * 点击屏幕中控件触发的动作（状态为1~6为循环的查询）
     */
    @Override
    public void onClick(View view) {
    	//点击查询按钮进行查询操作
        if (queryButton == (Button) view){
            // Re-runs the deepest query whose inputs are stored: group gives 27, tilt and azimuth
            // give 9, both widths give 8, band gives 7, and otherwise fields 1–6. Example: with
            // band and both widths chosen but no tilt, the click re-sends field 8.
            int queryState = 0;
            if (groupNumber != (byte) 0xFF) {   //如果查询已知组波束赋型权值，查询的第27条消息
                queryState = 27;
            } else if (null != tiltBytes && null != azimuthBytes) {   //如果查询已知下倾角和方位角的频段，查询的第9条消息
                queryState = 9;
            } else if (null != horizontalBeamWidthBytes && null != verticalBeamWidthBytes) {   //如果查询已知波束宽度的频段，查询的第8条消息
                queryState = 8;
            } else if (null != freqBandStart && null !=freqBandEnd) {   //已知查询的频段，查询第7条消息
                queryState = 7;
            } else {
            	//不知道查询频段，通过查询所有子单元
                String initDevice = (String) subunitSpinner.getSelectedItem();
                // getSelectedItem is null when the subunit spinner is empty, i.e. the device
                // reported 0 subunits.
                if (null != initDevice) {
                    subunitId = Integer.valueOf(initDevice).byteValue();
                    //for循环表示，n条一体的查询，如果中途有应答异常，则跳出查询
                    for (queryState = 1; queryState < 7; queryState++) {
                        if (!queryField((byte) queryState)) {
                            break;
                        }
                    }
                    return;
                } else {
                    MessageDialog.showMessage(GetTwoDimensionsWeightingFactor.this, getString(R.string.alter_subunit_nonexistent));
                    return;
                }

            }
            // Field 7 reuses the stored band and reloads both width spinners; it does not request
            // the port list again.
            queryField((byte) queryState);
        }
    }

    /**
     * 根据下拉框的选择触发相应的查询（包括频段范围信息，负载的波束宽度信息，负载的下倾角和方位角信息，波束赋型权值的组数信息和组波束赋型权值信息）
     */
    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        /**
         * The spinner this listener was created for, compared by identity in onItemSelected.
         */
        public Spinner spinner = null;
        public SpinnerSelectionListener(Spinner spinner) {
            this.spinner = spinner;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String currentString;
            int queryState = 0;

            // A subunit change re-reads fields 1–6 in order and stops at the first failure. The
            // field-6 answer rebuilds the band spinner.
            if (spinner == subunitSpinner) { //子单元选择框
                currentString = (String) subunitSpinner.getSelectedItem();
                subunitId = Integer.valueOf(currentString).byteValue();
                //for循环表示，n条一体的查询，如果中途有应答异常，则跳出查询
                for (queryState = 1; queryState < 7; queryState++) {
                    if (!queryField((byte) queryState)) {
                        break;
                    }
                }
            } else if (spinner == freqBandSpinner) {  //频段范围选择框
                currentString = (String) freqBandSpinner.getSelectedItem();
                // Parses the "start--end" label built by showResponse. Example: "1800--1880"
                // stores 1800 and 1880 as two bytes each.
                String[] freqBands = currentString.split("--");
                freqBandStart = ByteUtil.intToBytes(Integer.valueOf(freqBands[0]), 2);
                freqBandEnd = ByteUtil.intToBytes(Integer.valueOf(freqBands[1]), 2);
                // Field 10 is asked before field 7 so that portCount matches the band before a
                // later field-27 answer is parsed.
                queryField((byte) 10);
                queryField((byte) 7);
            } else if (spinner == verticalBeamWidthSpinner) {  //频段范围负载垂直波束宽度选择框
                currentString = (String) verticalBeamWidthSpinner.getSelectedItem();
                // Field 8 needs both widths, so a width change queries only once the other width
                // is stored.
                verticalBeamWidthBytes = ByteUtil.intToBytes(Integer.valueOf(currentString), 2);
                if (null != horizontalBeamWidthBytes) {
                    queryField((byte) 8);
                }
            } else if (spinner == horizontalBeamWidthSpinner) {  //频段范围负载水平波束宽度选择框
                currentString = (String) horizontalBeamWidthSpinner.getSelectedItem();
                horizontalBeamWidthBytes = ByteUtil.intToBytes(Integer.valueOf(currentString), 2);
                if (null != verticalBeamWidthBytes) {
                    queryField((byte) 8);
                }
            } else if (spinner == tiltSpinner) {//频段范围负载下倾角选择框
                currentString = (String) tiltSpinner.getSelectedItem();
                // Like the widths, field 9 is requested only when tilt and azimuth are both
                // stored.
                tiltBytes = ByteUtil.intToBytes(Integer.valueOf(currentString), 2);
                if (null != azimuthBytes) {
                    queryField((byte) 9);
                }
            } else if (spinner ==azimuthSpinner) {//频段范围负载方位角选择框
                currentString = (String) azimuthSpinner.getSelectedItem();
                azimuthBytes = ByteUtil.intToBytes(Integer.valueOf(currentString), 2);
                if (null != tiltBytes) {
                    queryField((byte) 9);
                }
            } else if (spinner == groupSpinner){//组号选择框
                currentString = (String) groupSpinner.getSelectedItem();
                // The label number becomes the group byte; e.g. "3" gives 3, placed in entry 6 of
                // the field-27 request.
                groupNumber = Integer.valueOf(currentString).byteValue();
                queryField((byte) 27);
            }
        }

        /**
         * Clearing the selection leaves the stored values and shown results unchanged.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // 不做处理
        }
    }
}
