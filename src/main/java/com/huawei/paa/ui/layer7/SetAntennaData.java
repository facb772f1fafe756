/*
 * Shows one device's antenna and TMA settings, lets the user edit them, and writes each changed
 * field back as a separate set command. A read (the timer in onCreate, or InquiryThread on the
 * inquire button and on sub-unit changes) empties the device cache with resetDevice, fills it
 * through DeviceInfo.getAntennaData, copies it into the *Value fields with loadDevice and then, on
 * the UI thread, into the widgets with showAntennaV11 or showAntennaV20. InputWatcher checks each
 * edit, turns the field red and updates its *Value field, while the band dialog rewrites the band
 * flag fields. On the set button, buildSettings compares the entered values with the cached device
 * values to build a map from command code to payload. sendSettings then sends each entry, waits on
 * responseQueue and calls markSettingApplied, which copies accepted values into the cache and
 * turns their fields black again.
 */
package com.huawei.paa.ui.layer7;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.helper.UiHelper;
import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.dbaccess.DeviceInfo;
import app.device.menu.ObliquityConfirmListener;
import app.device.menu.SetAntennaClickListener;
import app.device.menu.SettingConfirmListener;
import app.dialog.DatePickerLauncher;
import app.dialog.MessageDialog;
import app.receive.Communication;
import app.receive.MsgManager;
import app.util2.ByteUtil;
import app.util2.ErrorCodes;
import app.firmware.transfer.FrameDownloader;

import com.huawei.paa.R;
import com.huawei.paa.barcode.CaptureActivity;
import com.huawei.paa.tools.EditSpinner;
import com.huawei.paa.ui.MainViewActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener for the dialog, set, inquire and scan buttons, and its
 * own item listener for the sub-unit spinner. It uses device, prefs, snText and responseQueue,
 * which it inherits rather than declares.
 */
@SuppressLint({ "UseSparseArrays", "ResourceAsColor" }) public class SetAntennaData extends DeviceBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
// Request code passed to requestPermissions for the camera; onRequestPermissionsResult opens the
// scanner only for this code.
private static final int CAMERA_PERMISSION_REQUEST = 1;
// Milliseconds that sendSettings waits on responseQueue for each command's reply before treating
// the command as unanswered.
private static final int RESPONSE_OOT              = 5000;
// Request code for the scanner activity; onActivityResult does not check it.
private static final int SCANNER_REQUEST_CODE      = 0;

/* 扫描得到的天线信息 */
public static class ScannedAntenna
	{
	/**
	 * Filled by ByteUtil.parseQrCode or parseBarcode from a scanned code; any field may stay null,
	 * which toDisplayText shows as empty text.
	 */
	public String   antennaNo       = null;
	public String   antennaType     = null;
	public String   deviceModel     = null;
	/**
	 * The array fields hold one entry per band and are printed comma-joined.
	 */
	public String[] bands           = null;
	public String[] gains           = null;
	public String[] vBeamWidths     = null;
	public String[] hBeamWidths     = null;
	public String[] tilts           = null;
	public String   specification   = null;
	public String   manufacturer    = null;	//制造厂商
	public String   description     = null;

	/**
	 * Builds the multi-line text shown after a scan. Each label is read from string resources and
	 * followed by its value, in a fixed order from antenna number down to description. Null scalar
	 * fields print as empty strings, and a null array prints nothing after its label.
	 */
	public String toDisplayText(Activity context)
		{
		StringBuilder builder =
			UiHelper.newBuilder(new String(""))
			 .append(context.getString(R.string.lab_antenna_no)).append("\n");
		StringBuilder builder1 =
			UiHelper.newBuilder(UiHelper.appendAll(builder, antennaNo == null ? "" : antennaNo, "\n"))
			 .append(context.getString(R.string.lab_device_model));
		StringBuilder builder2 =
			UiHelper.newBuilder(UiHelper.appendAll(builder1, deviceModel == null ? "" : deviceModel, "\n"))
			 .append(context.getString(R.string.lab_antenna_type)).append("\n");
		String s =
			UiHelper.newBuilder(UiHelper.appendAll(builder2, antennaType == null ? "" : antennaType, "\n"))
			 .append(context.getString(R.string.lab_antenna_band)).append("\n").toString();

		// Joins the bands with commas and no trailing separator, so {"A","B","C"} gives "A,B,C";
		// the same loop pattern repeats for gains, beam widths and tilts.
		for (int i = 0; bands != null && i < bands.length; ++i)
			{
			s = UiHelper.newBuilder(s).append(bands[i]).toString();

			// Only the last element skips the comma.
			if (i != bands.length - 1)
				{
				s = UiHelper.concat(s, ",");
				}
			}

		s = UiHelper.newBuilder(UiHelper.concat(s, "\n"))
		    .append(context.getString(R.string.lab_antenna_gain)).toString();

		for (int i = 0; gains != null && i < gains.length; ++i)
			{
			s = UiHelper.newBuilder(s).append(gains[i]).toString();

			if (i != gains.length - 1)
				{
				s = UiHelper.concat(s, ",");
				}
			}

		// Horizontal beam widths are printed before vertical ones, although vBeamWidths is
		// declared first.
		s = UiHelper.newBuilder(UiHelper.concat(s, "\n"))
		    .append(context.getString(R.string.lab_antenna_horizontal_beam_width)).toString();

		for (int i = 0; hBeamWidths != null && i < hBeamWidths.length; ++i)
			{
			s = UiHelper.newBuilder(s).append(hBeamWidths[i]).toString();

			if (i != hBeamWidths.length - 1)
				{
				s = UiHelper.concat(s, ",");
				}
			}

		s = UiHelper.newBuilder(UiHelper.concat(s, "\n"))
		    .append(context.getString(R.string.lab_antenna_vertical_beam_width)).toString();

		for (int i = 0; vBeamWidths != null && i < vBeamWidths.length; ++i)
			{
			s = UiHelper.newBuilder(s).append(vBeamWidths[i]).toString();

			if (i != vBeamWidths.length - 1)
				{
				s = UiHelper.concat(s, ",");
				}
			}

		s = UiHelper.newBuilder(UiHelper.concat(s, "\n"))
		    .append(context.getString(R.string.lab_antenna_tilt)).toString();

		for (int i = 0; tilts != null && i < tilts.length; ++i)
			{
			s = UiHelper.newBuilder(s).append(tilts[i]).toString();

			if (i != tilts.length - 1)
				{
				s = UiHelper.concat(s, ",");
				}
			}

		// After the tilt list come manufacturer, specification and description, each with its
		// label.
		StringBuilder builder3 = UiHelper.newBuilder(UiHelper.concat(s, "\n"))
		                         .append(context.getString(R.string.lab_antenna_manufacturer));
		StringBuilder builder4 =
			UiHelper.newBuilder(UiHelper.appendAll(builder3, manufacturer == null ? "" : manufacturer, "\n"))
			 .append(context.getString(R.string.lab_antenna_spec));
		StringBuilder builder5 =
			UiHelper.newBuilder(UiHelper.appendAll(builder4, specification == null ? "" : specification, "\n"))
			 .append(context.getString(R.string.lab_antenna_desc));
		return UiHelper.appendAll(builder5, description == null ? "" : description, "\n");
		}
	}

// Display width in pixels, set in onCreate only while the device is connected; the band dialog
// sizes its columns as percentages of 90% of this width.
public int                             screenWidth          = 0;
// One-based sub-unit number used by InquiryThread; onItemSelected sets it to the spinner position
// plus one.
public byte                            subUnitIndex         = 1;	/*根据设备类型使用 */
public LinearLayout                    subUnitSelectLayout;
public Spinner                         subUnitSpinner       = null;
// The *Value fields hold what the user has entered; buildSettings compares them with the cached
// device values to decide which commands to send.
public String                          antennaModelValue    = "";	/* 天线型号用于比较 */
public String                          antennaNoValue       = "";	/* 天线序列号用于比较 */
// Per-command result text: reset by buildSettings, appended by buildSettings and sendSettings, and
// shown in one dialog at the end.
public String                          errorLog             = "";
// Band names of the masks last marked applied, rebuilt by markSettingApplied; sendSettings stores
// it as the device's band list on success.
public String                          appliedBandText      = "";
// Band names built from the requested masks in buildSettings, shared by commands 0x03, 0x08 and
// 0x09 and emptied at the start of each sendSettings.
public String                          requestedBandText    = "";
// Band masks under edit: bandFlags1 holds base bands in bits 0-13 plus bits 14 and 15 marking that
// an extension mask is non-zero; bandFlags2 uses bits 2-14 and bandFlags3 bits 0-11.
public int                             bandFlags1           = 0;	/* 频段用于比较 */
public int                             bandFlags2           = 0;	/* 扩展频段1用于比较 */
public int                             bandFlags3           = 0;	/* 扩展频段2用于比较 */
// Code of the command being sent; sendSettings uses it for field names, logs and
// markSettingApplied.
public byte                            commandCode          = 0;
// Widgets of the beam-width/gain dialog, rebound each time it opens; InputWatcher tells them apart
// by reference.
public EditSpinner[]                   wavwSpinners         = { null, null, null, null };
public EditSpinner[]                   wavwPlusSpinners     = { null, null, null, null };
public TextView[]                      wavwTextViews        = { null, null, null, null };
public CheckBox[]                      bandCheckBoxes11     = { null, null, null, null, null, null };
// One slot per band row: 39 for the 2.0 dialog, 6 for the 1.1 dialog.
public CheckBox[]                      bandCheckBoxes20     = new CheckBox[39];
// Bold headers for the base band group and the two extension groups in the 2.0 band dialog.
public TextView[]                      bandGroupLabels      = { null, null, null };
// Per-band beam widths and gains; -1 marks an empty entry, and an array that is -1 throughout is
// reported as empty by buildSettings.
public int[]                           bandValues           = { 0, 0, 0, 0 };	/* 波束宽度用于比较 */
public int[]                           plusValues           = { 0, 0, 0, 0 };	/* 天线增益用于比较 */
public String                          maxObliquityValue        = "";	/* 最大倾角 */
public String                          minObliquityValue        = "";	/* 最小倾角 */
public String                          installDateValue         = "";	/* 安装日期 */
public String                          installPeopleValue       = "";	/* 安装人员 */
public String                          baseStationValue         = "";	/* 基站ID */
public String                          sectorIdValue            = "";	/* 扇区ID */
public String                          antennaBearingValue      = "";	/* 天线方位角 */
public String                          mechanicalTiltValue      = "";	/* 机械倾角 */
public String                          longitudeValue           = "";	/* 经度 */
public String                          latitudeValue            = "";	/* 纬度 */
public String                          altitudeValue            = "";	/* 高度 */
public String                          tmaModelValue            = "";	/* 天线模块型号 */
public String                          tmaSerialValue           = "";	/* 天线模块序列号 */
public String                          tmaMinReceiveBandValue   = "";	/* 天线模块接收最小频率 */
public String                          tmaMaxReceiveBandValue   = "";	/* 天线模块接收最大频率 */
public String                          tmaMinTransmitBandValue  = "";	/* 天线模块发送最小频率 */
public String                          tmaMaxTransmitBandValue  = "";	/* 天线模块发送最大频率 */
public String                          maxSupportedGainValue    = "";	/* 天线模块最大增益 */
public String                          minSupportedGainValue    = "";	/* 天线模块最小增益 */
public String                          gainResolutionValue      = "";	/* 增益精度 */
public int                             longitudeMicro           = 0;	/* 经度，单位为微度，四个字节，小尾数模式 */
public int                             latitudeMicro            = 0;	/* 纬度，单位为微度，四个字节，小尾数模式 */
public ScannedAntenna                  scannedAntenna           = null;
// Set after a scan so onItemSelected writes the scanned model and serial into the inputs once.
public boolean                         hasScanned               = false;
// When true, the next azimuth edit skips validation; InputWatcher clears the flag as it does so.
public boolean                         suppressAzimuthWatch     = false;
// Bound to the main thread's looper because the activity is constructed there; background reads
// post widget updates through it.
public Handler                         handler5                 = new Handler();
// Lock object notified in clearInputs, which then replaces it with Boolean.TRUE.
public Boolean                         sendLock                 = Boolean.FALSE;
// Message returned by DeviceInfo.getAntennaData; a non-empty one is shown in a dialog after the
// read.
public String                          pendingMessage;
// Holds whichever of the beam-width/gain or tilt dialogs was opened last.
public AlertDialog                     wavwDialog;

/* View components */
public EditSpinner                     deviceModelInput;
public EditSpinner                     antennaNoInput;
public EditSpinner                     maxObliquityInput;
public EditSpinner                     minObliquityInput;
public EditText                        tmaModelInput;
public EditText                        tmaSerialInput;
public EditText                        tmaMinReceiveBandInput;
public EditText                        tmaMaxReceiveBandInput;
public EditText                        tmaMinTransmitBandInput;
public EditText                        tmaMaxTransmitBandInput;
public EditText                        maxSupportedGainInput;
public EditText                        minSupportedGainInput;
public EditText                        gainResolutionInput;
public EditSpinner                     installDateInput;
public EditSpinner                     installPeopleInput;
public EditSpinner                     baseStationInput;
public EditSpinner                     sectorIdInput;
public EditSpinner                     antennaBearingInput;
public EditSpinner                     mechanicalTiltInput;
public EditSpinner                     longitudeInput;
public EditSpinner                     latitudeInput;
public EditSpinner                     altitudeInput;

public TextView                        bandText;		//频段配置
public TextView                        wavwPlusText;	//波束宽度，天线增益配置
public TextView                        obliquityText;	//倾角配置
public TextView                        tmaTypeText;		//天线模块类型
public TextView                        antennaInfoText;
public TextView                        gainResolutionText;	//增益精度标签
public LinearLayout                    tmaNoObliquityLayout	/* 不支持上下倾角(TMA) */;
public LinearLayout                    tmaModelLayout;
public LinearLayout                    antModelLayout;
public LinearLayout                    antBandInfoLayout;
public LinearLayout                    wavwPlusLayout /* 波束宽度，天线增益配置 */;
public LinearLayout                    antWorkParaLayout;
public LinearLayout                    tmaSerialLayout;
public LinearLayout                    antOtherInfoLayout;
public LinearLayout                    raePrivateInfoLayout;
public LinearLayout                    tmaPrivateInfoLayout;
public Button                          setBandButton;
public Button                          setWavwPlusButton;
public Button                          setObliquityButton;
public Button                          setButton;
public Button                          pickInstallDateButton;
public Button                          scanBarcodeButton;
public Button                          inquireButton;

// Copies the cached protocol 1.1 values into the widgets, including TMA model and serial but no
// position fields. Where a field has an InputWatcher, setText fires it, which turns the field red
// and copies the text into its *Value field; the BLACK call right after marks the field as
// matching the device again. Must run on the UI thread after loadDevice.
public static void showAntennaV11( SetAntennaData activity )
	{
	activity.deviceModelInput.setText( activity.device.info.antennaModel );
	activity.deviceModelInput.setSpinnerDspFlag( false );
	activity.deviceModelInput.setTextColor(android.graphics.Color.BLACK);
	activity.antennaNoInput.setText( activity.device.info.antennaSn);
	activity.antennaNoInput.setTextColor(android.graphics.Color.BLACK);
	// bandText shows the cached band list string, not the bandFlags masks.
	activity.bandText.setText(activity.device.info.bandList);
	activity.bandText.setTextColor(android.graphics.Color.BLACK);
	// Beam widths and gains share one line, each after its resource label.
	activity.wavwPlusText.setText(activity.getString(R.string.beam_width)+activity.device.info.beamWidthList + activity.getString(R.string.gain) + activity.device.info.gainList);
	activity.wavwPlusText.setTextColor(android.graphics.Color.BLACK);
	activity.obliquityText.setText(activity.device.obliquityText);
	activity.obliquityText.setTextColor(android.graphics.Color.BLACK);
	activity.tmaModelInput.setText(activity.device.info.tmaModel );
	activity.tmaModelInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaSerialInput.setText(activity.device.info.tmaSerial );
	activity.tmaSerialInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaTypeText.setText(activity.device.info.tmaType);
	activity.tmaMinReceiveBandInput.setText(activity.device.info.rxBandMin );
	activity.tmaMinReceiveBandInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaMaxReceiveBandInput.setText( activity.device.info.rxBandMax );
	activity.tmaMaxReceiveBandInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaMinTransmitBandInput.setText( activity.device.info.txBandMin );
	activity.tmaMinTransmitBandInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaMaxTransmitBandInput.setText( activity.device.info.txBandMax );
	activity.tmaMaxTransmitBandInput.setTextColor(android.graphics.Color.BLACK);
	activity.maxSupportedGainInput.setText( activity.device.info.maxGain );
	activity.maxSupportedGainInput.setTextColor(android.graphics.Color.BLACK);
	activity.minSupportedGainInput.setText( activity.device.info.minGain);
	activity.minSupportedGainInput.setTextColor(android.graphics.Color.BLACK);
	activity.gainResolutionInput.setText(activity.device.info.gainResolution );
	activity.gainResolutionInput.setTextColor(android.graphics.Color.BLACK);
	activity.installDateInput.setText(activity.device.info.installDate );
	activity.installDateInput.setTextColor(android.graphics.Color.BLACK);
	activity.installPeopleInput.setText( activity.device.info.installerId);
	activity.installPeopleInput.setTextColor(android.graphics.Color.BLACK);
	activity.baseStationInput.setText( activity.device.info.baseStationId);
	activity.baseStationInput.setTextColor(android.graphics.Color.BLACK);
	activity.sectorIdInput.setText( activity.device.info.sectorId);
	activity.sectorIdInput.setTextColor(android.graphics.Color.BLACK);
	activity.antennaBearingInput.setText(activity.device.info.azimuth );
	activity.antennaBearingInput.setTextColor(android.graphics.Color.BLACK);
	activity.mechanicalTiltInput.setText(activity.device.info.mechanicalTilt );
	activity.mechanicalTiltInput.setTextColor(android.graphics.Color.BLACK);
	}

// Same as showAntennaV11 for other protocols, except that it fills altitude, longitude and
// latitude instead of TMA model and serial.
public static void showAntennaV20( SetAntennaData activity )
	{
	activity.deviceModelInput.setText( activity.device.info.antennaModel );
	activity.deviceModelInput.setSpinnerDspFlag( false );
	activity.deviceModelInput.setTextColor(android.graphics.Color.BLACK);
	activity.antennaNoInput.setText( activity.device.info.antennaSn);
	activity.antennaNoInput.setTextColor(android.graphics.Color.BLACK);
	activity.bandText.setText(activity.device.info.bandList);
	activity.bandText.setTextColor(android.graphics.Color.BLACK);
	activity.wavwPlusText.setText(activity.getString(R.string.beam_width) + activity.device.info.beamWidthList + activity.getString(R.string.gain) + activity.device.info.gainList);
	activity.wavwPlusText.setTextColor(android.graphics.Color.BLACK);
	activity.obliquityText.setText(activity.device.obliquityText);
	activity.obliquityText.setTextColor(android.graphics.Color.BLACK);
	activity.altitudeInput.setText(activity.device.info.altitude);
	activity.altitudeInput.setTextColor(android.graphics.Color.BLACK);
	activity.longitudeInput.setText(activity.device.info.longitude);
	activity.latitudeInput.setText(activity.device.info.latitude);
	activity.longitudeInput.setTextColor(android.graphics.Color.BLACK);
	activity.latitudeInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaTypeText.setText(activity.device.info.tmaType);
	activity.tmaMinReceiveBandInput.setText(activity.device.info.rxBandMin );
	activity.tmaMinReceiveBandInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaMaxReceiveBandInput.setText( activity.device.info.rxBandMax );
	activity.tmaMaxReceiveBandInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaMinTransmitBandInput.setText( activity.device.info.txBandMin );
	activity.tmaMinTransmitBandInput.setTextColor(android.graphics.Color.BLACK);
	activity.tmaMaxTransmitBandInput.setText( activity.device.info.txBandMax );
	activity.tmaMaxTransmitBandInput.setTextColor(android.graphics.Color.BLACK);
	activity.maxSupportedGainInput.setText( activity.device.info.maxGain);
	activity.maxSupportedGainInput.setTextColor(android.graphics.Color.BLACK);
	activity.minSupportedGainInput.setText( activity.device.info.minGain);
	activity.minSupportedGainInput.setTextColor(android.graphics.Color.BLACK);
	activity.gainResolutionInput.setText(activity.device.info.gainResolution );
	activity.gainResolutionInput.setTextColor(android.graphics.Color.BLACK) ;
	activity.installDateInput.setText(activity.device.info.installDate );
	activity.installDateInput.setTextColor(android.graphics.Color.BLACK);
	activity.installPeopleInput.setText( activity.device.info.installerId);
	activity.installPeopleInput.setTextColor(android.graphics.Color.BLACK);
	activity.baseStationInput.setText( activity.device.info.baseStationId);
	activity.baseStationInput.setTextColor(android.graphics.Color.BLACK);
	activity.sectorIdInput.setText( activity.device.info.sectorId);
	activity.sectorIdInput.setTextColor(android.graphics.Color.BLACK);
	activity.antennaBearingInput.setText(activity.device.info.azimuth );
	activity.antennaBearingInput.setTextColor(android.graphics.Color.BLACK) ;
	activity.mechanicalTiltInput.setText(activity.device.info.mechanicalTilt );
	activity.mechanicalTiltInput.setTextColor(android.graphics.Color.BLACK) ;
	}


// Dispatches the screen's buttons, and each branch needs a device found in onCreate, otherwise
// device_no_exist is shown. The band, beam/gain and tilt buttons only open editing dialogs; the
// set button writes to the device and the inquire button reads from it.
@Override
public void onClick(View v)
	{
	// Resource id of an error to show once the branch finishes; 0 means none.
	int errMsgId = 0;

	if  (device != null)
		{
		LayoutInflater factory = LayoutInflater.from(this);

		if (setBandButton == v)
			{
			int bandLen = 0;
			LinearLayout layout = null;
			TextView bNum = null;
			TextView upLink = null;
			TextView downLink = null;
			View view = null;

			// Protocol 1.1 lists code/label pairs from bandCodes; other versions list
			// number/uplink/downlink triples from bandRanges, so the row count is the table length
			// divided by 2 or 3.
			if (device.info.protocolVersion.equals("1.1"))
				{
				view = factory.inflate(R.layout.set_frequency_11, null);
				layout = (LinearLayout)view.findViewById(R.id.parent_layout_11);
				bandLen = DeviceInfo.bandCodes.length / 2;
				}
			else
				{
				view = factory.inflate(R.layout.set_frequency, null);
				layout = (LinearLayout)view.findViewById(R.id.parent_layout);
				bNum = (TextView)view.findViewById(R.id.band_number);
				upLink = (TextView)view.findViewById(R.id.up_link);
				downLink = (TextView)view.findViewById(R.id.down_link);
				// Header columns take 19%, 41% and 40% of 90% of the screen width; on a 1080-pixel
				// screen that is 184, 398 and 388 pixels after integer division.
				bNum.setWidth(screenWidth * 90 * 19 / 10000);
				upLink.setWidth(screenWidth * 90 * 41 / 10000);
				downLink.setWidth(screenWidth * 90 * 40 / 10000);
				bandLen = DeviceInfo.bandRanges.length / 3;
				}

			for (int i = 0; i < bandLen; i++)
				{
				LinearLayout linearLayout2 = null;
				LinearLayout.LayoutParams param2 = null;
				TextView textView2 = null;

				// On 2.0 a bold group header is inserted before rows 0, 14 and 27: base bands,
				// extension 1 and extension 2.
				if (device.info.protocolVersion.equals("2.0"))
					{
					if (0 == i)
						{
						linearLayout2 = new LinearLayout(this);
						param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						                                       LinearLayout.LayoutParams.WRAP_CONTENT);
						linearLayout2.setGravity(Gravity.LEFT);
						linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout2.setLayoutParams(param2);
						linearLayout2.setPadding(0, 0, 0, 0);
						bandGroupLabels[0] = new TextView(this);
						bandGroupLabels[0].setText(R.string.base_band);
						bandGroupLabels[0].getPaint().setFakeBoldText(true);
						textView2 = bandGroupLabels[0];
						linearLayout2.addView(textView2, param2);
						layout.addView(linearLayout2);
						}
					else if (14 == i)
						{
						linearLayout2 = new LinearLayout(this);
						param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						                                       LinearLayout.LayoutParams.WRAP_CONTENT);
						linearLayout2.setGravity(Gravity.LEFT);
						linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout2.setLayoutParams(param2);
						linearLayout2.setPadding(0, 0, 0, 0);
						bandGroupLabels[1] = new TextView(this);
						bandGroupLabels[1].setText(R.string.expand_band1);
						bandGroupLabels[1].getPaint().setFakeBoldText(true);
						textView2 = bandGroupLabels[1];
						linearLayout2.addView(textView2, param2);
						layout.addView(linearLayout2);
						}
					else if (27 == i)
						{
						linearLayout2 = new LinearLayout(this);
						param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						                                       LinearLayout.LayoutParams.WRAP_CONTENT);
						linearLayout2.setGravity(Gravity.LEFT);
						linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
						linearLayout2.setLayoutParams(param2);
						linearLayout2.setPadding(0, 0, 0, 0);
						bandGroupLabels[2] = new TextView(this);
						bandGroupLabels[2].setText(R.string.expand_band2);
						bandGroupLabels[2].getPaint().setFakeBoldText(true);
						textView2 = bandGroupLabels[2];
						linearLayout2.addView(textView2, param2);
						layout.addView(linearLayout2);
						}
					}

				// Each band gets its own horizontal row: a checkbox followed by its label columns.
				LinearLayout linearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				                                                                LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setGravity(Gravity.LEFT);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(param);
				linearLayout.setPadding(0, 0, 0, 0);
				TextView textView02 = new TextView(this);
				TextView textView12 = new TextView(this);

				if (device.info.protocolVersion.equals("2.0"))
					{
					bandCheckBoxes20[i] = new CheckBox(this);
					bandCheckBoxes20[i].setPadding(0, 0, 0, 0);
					linearLayout.addView(bandCheckBoxes20[i], param);

					// Each box's check state comes from its mask bit: rows 0-13 use bandFlags1 bit
					// i, rows 14-26 use bandFlags2 bit i-12 (row 14 is bit 2), and rows from 27
					// use bandFlags3 bit i-27, so row 30 reads bit 3 of bandFlags3.
					if (i < 14)
						{
						bandCheckBoxes20[i].setChecked(0 != (bandFlags1 & (0x01 << i)));
						}
					else if (i < 27)
						{
						bandCheckBoxes20[i].setChecked(0 != (bandFlags2 & (0x01 << (i - 14 + 2))));
						}
					else
						{
						bandCheckBoxes20[i].setChecked(0 != (bandFlags3 & (0x01 << (i - 13 - 14))));
						}

					textView02.setText(DeviceInfo.bandRanges[i * 3]);
					textView02.setGravity(Gravity.LEFT);
					textView02.setPadding(0, 0, 0, 0);
					// Row columns take 8%, 41% and 41% of 90% of the width.
					textView02.setWidth(screenWidth * 90 * 8 / 10000);
					linearLayout.addView(textView02, param);
					textView12.setText(DeviceInfo.bandRanges[i * 3 + 1]);
					textView12.setGravity(Gravity.CENTER_HORIZONTAL);
					textView12.setPadding(0, 0, 0, 0);
					textView12.setWidth(screenWidth * 90 * 41 / 10000);
					linearLayout.addView(textView12, param);
					TextView downLinkText = new TextView(this);
					downLinkText.setText(DeviceInfo.bandRanges[i * 3 + 2]);
					downLinkText.setGravity(Gravity.CENTER_HORIZONTAL);
					downLinkText.setPadding(0, 0, 0, 0);
					downLinkText.setWidth(screenWidth * 90 * 41 / 10000);
					linearLayout.addView(downLinkText, param);
					}
				else
					{
					bandCheckBoxes11[i] = new CheckBox(this);
					bandCheckBoxes11[i].setPadding(0, 0, 0, 0);
					linearLayout.addView(bandCheckBoxes11[i], param);

					// Only the first six 1.1 rows have a mask bit, matching the six slots of
					// bandCheckBoxes11.
					if (i < 6)
						{
						bandCheckBoxes11[i].setChecked(0 != (bandFlags1 & (0x01 << i)));
						}

					textView02.setText(DeviceInfo.bandCodes[i * 2]);
					textView02.setGravity(Gravity.LEFT);
					textView02.setPadding(0, 0, 0, 0);
					textView02.setWidth(screenWidth * 90 * 8 / 10000);
					linearLayout.addView(textView02, param);
					textView12.setText(DeviceInfo.bandCodes[i * 2 + 1]);
					textView12.setGravity(Gravity.CENTER_HORIZONTAL);
					textView12.setPadding(0, 0, 0, 0);
					// The 1.1 label spans 82%, so the row also fills 90% of the width.
					textView12.setWidth(screenWidth * 90 * 82 / 10000);
					linearLayout.addView(textView12, param);
					}

				layout.addView(linearLayout);
				}

			// Confirming the dialog rewrites the band masks; nothing reaches the device until the
			// set button.
			setFrequncyButton(view);
			}
		else if (setWavwPlusButton == v)
			{
			final View view = factory.inflate(R.layout.wavw_plus, null);
			LinearLayout[] ll =
			{ null, null, null, null
			};
			ll[0] = (LinearLayout)view.findViewById(R.id.layout_first);
			ll[1] = (LinearLayout)view.findViewById(R.id.layout_second);
			ll[2] = (LinearLayout)view.findViewById(R.id.layout_third);
			ll[3] = (LinearLayout)view.findViewById(R.id.layout_fourthly);
			wavwTextViews[0] = (TextView)view.findViewById(R.id.tv_wavw_one);
			wavwTextViews[1] = (TextView)view.findViewById(R.id.tv_wavw_two);
			wavwTextViews[2] = (TextView)view.findViewById(R.id.tv_wavw_three);
			wavwTextViews[3] = (TextView)view.findViewById(R.id.tv_wavw_four);
			wavwSpinners[0] = (EditSpinner)view.findViewById(R.id.et_wavw_one);
			wavwSpinners[1] = (EditSpinner)view.findViewById(R.id.et_wavw_two);
			wavwSpinners[2] = (EditSpinner)view.findViewById(R.id.et_wavw_three);
			wavwSpinners[3] = (EditSpinner)view.findViewById(R.id.et_wavw_four);
			wavwPlusSpinners[0] = (EditSpinner)view.findViewById(R.id.et_plus_one);
			wavwPlusSpinners[1] = (EditSpinner)view.findViewById(R.id.et_plus_two);
			wavwPlusSpinners[2] = (EditSpinner)view.findViewById(R.id.et_plus_three);
			wavwPlusSpinners[3] = (EditSpinner)view.findViewById(R.id.et_plus_four);

			// Only the first device.bandCount rows of the four are shown; the band dialog caps
			// that count at 4 on 2.0 and 3 on 1.1, and clearInputs resets it to 0.
			for (int i = 0; i < device.bandCount; i++)
				{
				LinearLayout linearLayout = null;
				linearLayout = ll[i];
				linearLayout.setVisibility(View.VISIBLE);

				// An entry of -1 shows as an empty box; any other value is shown as a number.
				if (bandValues[i] != -1)
					{
					wavwSpinners[i].setText(Integer.toString(bandValues[i]));
					}
				else
					{
					wavwSpinners[i].setText("");
					}

				// This watcher only strips a digit that pushes the value over range; it does not
				// write into bandValues.
				wavwSpinners[i].addTextChangedListener(new InputWatcher(wavwSpinners[i]));

				if (plusValues[i] != -1)
					{
					wavwPlusSpinners[i].setText(Integer.toString(plusValues[i]));
					}
				else
					{
					wavwPlusSpinners[i].setText("");
					}

				wavwPlusSpinners[i].addTextChangedListener(new InputWatcher(wavwPlusSpinners[i]));
				}

			// The confirm and cancel listeners receive this activity; the dialog cannot be
			// dismissed by touching outside it.
			wavwDialog =
				new AlertDialog.Builder(this).setTitle(R.string.title_wavw_plus).setView(view)
				.setPositiveButton(R.string.confirm, new SettingConfirmListener(this))
				.setNegativeButton(R.string.cancel, new SetAntennaClickListener(this)).create();
			wavwDialog.setCanceledOnTouchOutside(false);
			wavwDialog.show();
			}
		else if (setObliquityButton == v)
			{
			// Tilt-limit dialog, prefilled from maxObliquityValue and minObliquityValue.
			final View view = factory.inflate(R.layout.obliquity, null);
			maxObliquityInput = (EditSpinner)view.findViewById(R.id.et_max_obliquity);
			minObliquityInput = (EditSpinner)view.findViewById(R.id.et_min_obliquity);

			maxObliquityInput.setText(maxObliquityValue);
			minObliquityInput.setText(minObliquityValue);
			// The max field is bound through UiHelper while the min field gets an InputWatcher
			// directly, whose tilt-limit branch keeps whole numbers within -900 to 900.
			UiHelper.bindSpinnerWatcher(this, maxObliquityInput);
			minObliquityInput.addTextChangedListener(new InputWatcher(minObliquityInput));
			wavwDialog =
				new AlertDialog.Builder(this).setTitle(R.string.title_obliquity).setView(view)
				.setPositiveButton(R.string.confirm, new ObliquityConfirmListener(this))
				.setNegativeButton(R.string.cancel, new SetAntennaClickListener(this)).create();
			wavwDialog.setCanceledOnTouchOutside(false);
			wavwDialog.show();
			}
		else if (setButton == v)
			{
			// Focus is taken off the edited field before sending; sendSettings later moves it to
			// antennaInfoText.
			View view = getCurrentFocus();

			if (view != null)
				{
				view.clearFocus();
				}

			// sendSettings runs on this click's thread and can wait up to RESPONSE_OOT ms per
			// command, so the waiting dialog is hidden only after the commands have been tried or
			// a send has failed.
			sendSettings();
			hideWaitingDialog();
			}
		else if (inquireButton == v)
			{
			View view = getCurrentFocus();

			if (view != null)
				{
				view.clearFocus();
				}

			// The button stays disabled until InquiryThread's posted display update re-enables it.
			inquireButton.setClickable(false);
			inquireButton.setEnabled(false);

			if (device.connected)
				{
				// The inputs are cleared through handler5 before the read thread starts.
				handler5.post( new Runnable()
						{
							@Override
							public void run()
							{
							clearInputs();
							deviceModelInput.setSpinnerDspFlag( false );
							}
						} );
				new InquiryThread().start();
				}
			else
				{
				errMsgId = R.string.error_device_disconnect;
				}
			}
		else if (scanBarcodeButton == v)
			{
			int currentapiVersion = Build.VERSION.SDK_INT;

			/* 请求摄像头权限 */
			requestPermissions(
			    new String[]
				{ android.Manifest.permission.CAMERA
				}, CAMERA_PERMISSION_REQUEST);
			}
		}
	else
		{
		// Reached when onCreate found no device for the saved key.
		errMsgId = R.string.device_no_exist;
		}

	if (errMsgId != 0)
		{
		MessageDialog.showMessage(this, errMsgId);
		}
	}

// Binds every widget and watcher, looks up the device saved under the "devNum" preference, adapts
// hints and visible sections to protocol and device type, registers response listeners, and for
// single-unit types schedules the first read.
@Override
public void onCreate(Bundle savedInstanceState)
	{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.set_antenna);
	snText.setText(R.string.menu_set_antenna);

	int errMsgId = 0;

	/* 子单元选择控件 */
	subUnitSelectLayout = (LinearLayout) findViewById(R.id.sub_unit_select);
	/* RAE私有数据 */
	raePrivateInfoLayout = (LinearLayout)findViewById(R.id.rae_private_info);
	/* TMA私有数据 */
	tmaPrivateInfoLayout = (LinearLayout) findViewById(R.id.tma_private_info);
	tmaNoObliquityLayout = (LinearLayout)findViewById(R.id.tma_no_obliquity);
	tmaModelLayout = (LinearLayout)findViewById(R.id.layout_tma_model);
	tmaSerialLayout = (LinearLayout)findViewById(R.id.layout_tma_serial);
	antModelLayout = (LinearLayout)findViewById(R.id.ant_model_layout);
	antBandInfoLayout = (LinearLayout)findViewById(R.id.ant_band_info);
	wavwPlusLayout = (LinearLayout)findViewById(R.id.layout_wavw_plus);
	antWorkParaLayout = (LinearLayout)findViewById(R.id.ant_work_para);
	antOtherInfoLayout = (LinearLayout)findViewById(R.id.ant_other_info);
	subUnitSpinner = (Spinner) findViewById(R.id.spinner_sub_unit_select);
	deviceModelInput = (EditSpinner)findViewById(R.id.et_device_model);
	// The model field's dropdown is filled with antenna model names from the database.
	deviceModelInput.setArrayList( DataAccess.queryAntennaModelNames(this));
	antennaNoInput = (EditSpinner)findViewById(R.id.et_antenna_no);
	installDateInput = (EditSpinner)findViewById(R.id.et_install_date);
	installPeopleInput = (EditSpinner)findViewById(R.id.et_install_people);
	baseStationInput = (EditSpinner)findViewById(R.id.et_base_station);
	sectorIdInput = (EditSpinner)findViewById(R.id.et_sector_id);
	antennaBearingInput = (EditSpinner)findViewById(R.id.et_antenna_bearing);
	mechanicalTiltInput = (EditSpinner)findViewById(R.id.et_mechanical_tilt);
	longitudeInput = (EditSpinner)findViewById(R.id.et_longitude);
	latitudeInput = (EditSpinner)findViewById(R.id.et_latitude);
	altitudeInput = (EditSpinner)findViewById(R.id.et_altitude);
	tmaMinReceiveBandInput = (EditText)findViewById( R.id.edt_tma_min_receive_band );
	tmaMaxReceiveBandInput = (EditText)findViewById( R.id.edt_tma_max_receive_band );
	tmaMinTransmitBandInput = (EditText)findViewById( R.id.edt_tma_min_transmit_band );
	tmaMaxTransmitBandInput = (EditText)findViewById( R.id.edt_tma_max_transmit_band );
	maxSupportedGainInput = (EditText)findViewById( R.id.edt_max_supported_gain );
	minSupportedGainInput = (EditText)findViewById( R.id.edt_min_supported_gain);
	gainResolutionInput = (EditText)findViewById( R.id.edt_gain_resolution );
	tmaModelInput = (EditText)findViewById( R.id.edt_tma_model );
	tmaSerialInput = (EditText)findViewById(R.id.edt_tma_serial);
	bandText = (TextView)findViewById(R.id.et_set_band);
	wavwPlusText = (TextView)findViewById(R.id.et_set_wavw_plus);
	obliquityText = (TextView)findViewById(R.id.et_set_obliquity);
	tmaTypeText = (TextView)findViewById( R.id.txt_tma_type );
	antennaInfoText = (TextView)findViewById(R.id.antenna_info);
	gainResolutionText = (TextView)findViewById( R.id.txt_gain_resolution );
	setBandButton = (Button)findViewById(R.id.btn_set_band);
	setWavwPlusButton = (Button)findViewById(R.id.btn_set_wavw_plus);
	setObliquityButton = (Button)findViewById(R.id.btn_set_obliquity);
	pickInstallDateButton = (Button) findViewById( R.id.btn_pick_install_date );
	setButton = (Button)findViewById(R.id.btn_set);
	inquireButton = (Button) findViewById(R.id.btn_inquire);
	scanBarcodeButton = (Button)findViewById(R.id.btn_scan_barcode);
	setBandButton.setOnClickListener(this);
	setWavwPlusButton.setOnClickListener(this);
	setObliquityButton.setOnClickListener(this);
	// The date button opens a picker that writes into installDateInput.
	pickInstallDateButton.setOnClickListener( new DatePickerLauncher( this, installDateInput ) );
	setButton.setOnClickListener(this);
	inquireButton.setOnClickListener( this );
	scanBarcodeButton.setOnClickListener(this);
	// EditSpinner fields get their watcher through UiHelper.bindSpinnerWatcher; the plain EditText
	// fields get an InputWatcher directly.
	UiHelper.bindSpinnerWatcher( this, deviceModelInput );
	UiHelper.bindSpinnerWatcher( this, antennaNoInput );
	UiHelper.bindSpinnerWatcher( this, installDateInput );
	UiHelper.bindSpinnerWatcher( this, installPeopleInput );
	UiHelper.bindSpinnerWatcher( this, baseStationInput );
	UiHelper.bindSpinnerWatcher( this, sectorIdInput );
	UiHelper.bindSpinnerWatcher( this, antennaBearingInput );
	UiHelper.bindSpinnerWatcher( this, mechanicalTiltInput );
	UiHelper.bindSpinnerWatcher( this, longitudeInput );
	UiHelper.bindSpinnerWatcher( this, latitudeInput );
	UiHelper.bindSpinnerWatcher( this, altitudeInput );
	tmaMinReceiveBandInput.addTextChangedListener( new InputWatcher(tmaMinReceiveBandInput) );
	tmaMaxReceiveBandInput.addTextChangedListener( new InputWatcher(tmaMaxReceiveBandInput) );
	tmaMinTransmitBandInput.addTextChangedListener( new InputWatcher(tmaMinTransmitBandInput) );
	tmaMaxTransmitBandInput.addTextChangedListener( new InputWatcher(tmaMaxTransmitBandInput) );
	maxSupportedGainInput.addTextChangedListener( new InputWatcher(maxSupportedGainInput) );
	minSupportedGainInput.addTextChangedListener( new InputWatcher(minSupportedGainInput) );
	gainResolutionInput.addTextChangedListener( new InputWatcher(gainResolutionInput) );
	tmaModelInput.addTextChangedListener( new InputWatcher(tmaModelInput) );
	tmaSerialInput.addTextChangedListener( new InputWatcher(tmaSerialInput) );
	// A missing device skips all setup below and shows device_no_exist.
	device = DeviceInfo.findByKey( prefs.getString("devNum", "") );/*获取用户选择的设备 */

	if  (device != null)
		{
		// A disconnected device gets only the bindings above and an error message; no listeners
		// are registered and no read is scheduled.
		if (device.connected)
			{
			/* 对于1.1协议的设备 */
			if (device.info.protocolVersion.equals("1.1"))
				{
				// Hint texts for base station, sector and mechanical tilt differ by protocol, as
				// do the length and range limits InputWatcher applies to those fields.
				baseStationInput.setIndicatingMsg(getString(R.string.base_station_ID_indicate_1_1));
				sectorIdInput.setIndicatingMsg(getString(R.string.sector_ID_indicate_1_1));
				mechanicalTiltInput.setIndicatingMsg(getString(R.string.mechanical_tilt_indicate_1_1));
				}
			else
				{
				baseStationInput.setIndicatingMsg(getString(R.string.base_station_ID_indicate_2_0));
				sectorIdInput.setIndicatingMsg(getString(R.string.sector_ID_indicate_2_0));
				mechanicalTiltInput.setIndicatingMsg(getString(R.string.mechanical_tilt_indicate_2_0));
				}

			// screenWidth is set only here, so it stays 0 for a disconnected device.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			// antennaInfoText takes focus so no input field starts focused; sendSettings moves
			// focus back here after writing.
			antennaInfoText.setFocusable(true);
			antennaInfoText.setFocusableInTouchMode(true);
			antennaInfoText.requestFocus();

			// Types 1 and 64 have one unit, so the sub-unit picker and both private sections are
			// hidden. Type 64 also hides the model, band, beam/gain, tilt, work-parameter and
			// other-info sections and shrinks antennaInfoText to 3 pixels tall.
			if (device.info.devType == 1
			        || device.info.devType == 64)
				{
				if (device.info.devType == 64)
					{
					antennaInfoText.setText("");
					LinearLayout.LayoutParams paramsmy  = null;
					paramsmy = (LinearLayout.LayoutParams)antennaInfoText.getLayoutParams();
					paramsmy.height = 3;
					antennaInfoText.setLayoutParams(paramsmy);
					antModelLayout.setVisibility(View.GONE);
					antBandInfoLayout.setVisibility(View.GONE);
					wavwPlusLayout.setVisibility(View.GONE);
					tmaNoObliquityLayout.setVisibility(View.GONE);
					antWorkParaLayout.setVisibility(View.GONE);
					antOtherInfoLayout.setVisibility(View.GONE);
					}

				subUnitSelectLayout.setVisibility(View.GONE);
				tmaPrivateInfoLayout.setVisibility(View.GONE);
				raePrivateInfoLayout.setVisibility( View.GONE );
				}
			else
				{
				// Other types hide the private section that does not apply: 49 hides the TMA
				// section, 2 hides the RAE section and the tilt-limit layout, and 17 and -2 hide
				// both.
				if (device.info.devType == 49)
					{
					tmaPrivateInfoLayout.setVisibility(View.GONE);
					}
				else if (device.info.devType == 2)
					{
					tmaNoObliquityLayout.setVisibility( View.GONE );
					raePrivateInfoLayout.setVisibility(View.GONE);

					// TMA model and serial rows are made visible only on 1.1, and the
					// gain-resolution label differs by protocol.
					if (device.info.protocolVersion.equals("1.1"))
						{
						gainResolutionText.setText( R.string.lab_gain_resolution11 );
						tmaModelLayout.setVisibility( View.VISIBLE );
						tmaSerialLayout.setVisibility( View.VISIBLE );
						}
					else
						{
						gainResolutionText.setText( R.string.lab_gain_resolution20 );
						}
					}
				else if (device.info.devType == 17
				         || device.info.devType == -2)
					{
					tmaPrivateInfoLayout.setVisibility(View.GONE);
					raePrivateInfoLayout.setVisibility(View.GONE);
					}

				/* 多子单元处理 */
				if (!device.info.protocolVersion.equals("1.1"))
					{
					// Protocols other than 1.1 get a sub-unit spinner listing "1" to subUnitCount;
					// selecting an item calls onItemSelected, which starts a read of that unit. On
					// 1.1 the picker is hidden.
					String[] mStrings = new String[device.subUnitCount];

					for (int i = 0; i < device.subUnitCount; i++)
						{
						mStrings[i] = String.format("%d", i + 1);
						}

					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					        mStrings);
					adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
					subUnitSpinner.setAdapter(adapter);
					subUnitSpinner.setOnItemSelectedListener(this);
					}
				else
					{
					subUnitSelectLayout.setVisibility(View.GONE);
					}
				}

			// Replies to three one-byte command codes, registered under one three-byte session,
			// are routed into responseQueue, which sendSettings polls.
			byte[] cmd = {0x0e};
			byte[] commId = new byte[1];
			commId[0] = (byte) 0x74;
			byte[] cmd2 = new byte[1];
			cmd2[0] = (byte) 0x83;
			byte[] session = new byte[3];

			session[0] = 0x00;
			session[1] = 0x00;
			session[2] = 0x00;

			MsgManager.addIFrameListener(cmd, session, responseQueue);
			MsgManager.addIFrameListener(commId, session, responseQueue);
			MsgManager.addIFrameListener(cmd2, session, responseQueue);

			// Single-unit devices (types 1 and 64, and type 2 on 1.1) are read as unit 1 on a
			// Timer thread 300 ms after the waiting dialog appears; other types are read when a
			// sub-unit is selected.
			if (device.info.devType == 1
			        || device.info.devType == 64
			        || (device.info.devType == 2
			            && device.info.protocolVersion.equals("1.1")))
				{
				showWaitingById(R.string.alert_inquiring_device_data);
				// The clear is posted to the UI thread now, ahead of the delayed read whose
				// results it must not wipe.
				handler5.post( new Runnable()
						{
							@Override
							public void run()
							{
							clearInputs();
							deviceModelInput.setSpinnerDspFlag( false );
							}
						} );
				new Timer().schedule( new TimerTask()
				{
					@Override
					public void run()
						{
						// The version is held in a final local so the posted Runnable can use it.
						final String version;
						pendingMessage = "";
						// The cache is emptied before the read, so loadDevice then copies only
						// what getAntennaData stored, and does so off the UI thread.
						resetDevice( device );
						pendingMessage = DeviceInfo.getAntennaData( device, (byte) 1 );
						loadDevice( device );
						version = device.info.protocolVersion;

						if ("" != pendingMessage)
							{
							// The message is posted 10 ms later and dropped if the activity is
							// finishing.
							handler5.postDelayed( new Runnable()
								{
									@Override
									public void run()
									{
									if (!isFinishing())
										{
										MessageDialog.showMessage( SetAntennaData.this, pendingMessage );
										}
									}
								}, 10L );
							}

						handler5.post( new Runnable()
								{
									@Override
									public void run()
									{
									if (version.equals("1.1"))
										{
										showAntennaV11( SetAntennaData.this );
										}
									else
										{
										showAntennaV20( SetAntennaData.this );
										}
									}
								} );
						hideWaitingDialog();
						}
				}, 300L );
				}
			}
		else
			{
			errMsgId = R.string.error_device_disconnect;
			}
		}
	else
		{
		errMsgId = R.string.device_no_exist;
		}

	if (errMsgId != 0)
		{
		MessageDialog.showMessage(SetAntennaData.this, errMsgId);
		}
	}

// Static wrapper around clearInputs for code holding a SetAntennaData reference.
public static void clearInputsOf( SetAntennaData data )
	{
	data.clearInputs();
	}

// Empties every cached field this screen edits: strings become "", band masks 0, and the four
// beam-width and gain entries 0. Runs before each read so the cache holds only what that read
// fills in.
public final void resetDevice( DeviceInfo device )
	{
	device.info.antennaModel = "";
	device.info.antennaSn = "";
	device.info.installDate = "";
	device.info.installerId = "";
	device.info.baseStationId = "";
	device.info.sectorId = "";
	device.info.azimuth = "";
	device.info.mechanicalTilt = "";
	device.info.longitude = "";
	device.info.latitude = "";
	device.info.altitude = "";
	device.info.tmaModel = "";
	device.info.tmaSerial = "";
	device.info.rxBandMin = "";
	device.info.rxBandMax = "";
	device.info.txBandMin = "";
	device.info.txBandMax = "";
	device.info.maxGain = "";
	device.info.minGain = "";
	device.info.gainResolution = "";
	device.maxTilt = "";
	device.minTilt = "";
	device.bandMask = 0;
	device.bandMaskHigh = 0;
	device.bandMaskExt = 0;

	for (int i = 0; i < 4; i++)
		{
		device.gainValues[i] = 0;
		device.beamWidthValues[i] = 0;
		}
	}

// Seeds the *Value fields, band masks and beam/gain arrays from the cache, so right after a read
// buildSettings finds nothing changed. System.arraycopy copies into the activity's own arrays, so
// later edits to bandValues or plusValues leave the cache untouched.
public final void loadDevice( DeviceInfo device )
	{
	antennaModelValue = device.info.antennaModel;
	antennaNoValue = device.info.antennaSn;
	installDateValue = device.info.installDate;
	installPeopleValue = device.info.installerId;
	baseStationValue = device.info.baseStationId;
	sectorIdValue = device.info.sectorId;
	antennaBearingValue = device.info.azimuth;
	mechanicalTiltValue = device.info.mechanicalTilt;
	longitudeValue = device.info.longitude;
	latitudeValue = device.info.latitude;
	altitudeValue = device.info.altitude;
	tmaModelValue = device.info.tmaModel;
	tmaSerialValue = device.info.tmaSerial;
	tmaMinReceiveBandValue = device.info.rxBandMin;
	tmaMaxReceiveBandValue = device.info.rxBandMax;
	tmaMinTransmitBandValue = device.info.txBandMin;
	tmaMaxTransmitBandValue = device.info.txBandMax;
	maxSupportedGainValue = device.info.maxGain;
	minSupportedGainValue = device.info.minGain;
	gainResolutionValue = device.info.gainResolution;
	maxObliquityValue = device.maxTilt;
	minObliquityValue = device.minTilt;
	bandFlags1 = device.bandMask;
	bandFlags2 = device.bandMaskHigh;
	bandFlags3 = device.bandMaskExt;
	System.arraycopy(device.beamWidthValues, 0, bandValues, 0, 4);
	System.arraycopy( device.gainValues, 0, plusValues, 0, 4 );
	}

// Empties every input and label and resets tilt limits, band masks, beam/gain arrays and
// device.bandCount, so the beam/gain dialog then shows no rows. It touches widgets, so it must run
// on the UI thread; setting the text fires the fields' watchers.
public final void clearInputs()
	{
	deviceModelInput.setSpinnerDspFlag( false );
	deviceModelInput.setText( "" );
	deviceModelInput.setSpinnerDspFlag( true );
	antennaNoInput.setText( "" );
	installDateInput.setText( "" );
	installPeopleInput.setText( "" );
	baseStationInput.setText( "" );
	sectorIdInput.setText( "" );
	antennaBearingInput.setText( "" );
	mechanicalTiltInput.setText( "" );
	longitudeInput.setText( "" );
	latitudeInput.setText( "" );
	altitudeInput.setText( "" );
	tmaMinReceiveBandInput.setText( "" );
	tmaMaxReceiveBandInput.setText( "" );
	tmaMinTransmitBandInput.setText( "" );
	tmaMaxTransmitBandInput.setText( "" );
	maxSupportedGainInput.setText( "" );
	minSupportedGainInput.setText( "" );
	gainResolutionInput.setText( "" );
	tmaModelInput.setText( "" );
	tmaSerialInput.setText( "" );
	bandText.setText( "" );
	wavwPlusText.setText( "" );
	obliquityText.setText( "" );
	maxObliquityValue = "";
	minObliquityValue = "";
	bandFlags1 = 0;
	bandFlags2 = 0;
	bandFlags3 = 0;
	device.bandCount = 0;

	for (int i = 0; i < 4; i++ )
		{
		plusValues[i] = 0;
		bandValues[i] = 0;
		}

	// Wakes one thread waiting on the current lock object, if any, then swaps in Boolean.TRUE as
	// the lock object.
	synchronized( sendLock )
		{
		sendLock.notify();
		sendLock = Boolean.TRUE;
		}
	}

// Maps a set-command code to the field label used in result texts and logs. The three band codes
// share the band label, 0x11 means position on type 49 and TMA model otherwise, and unlisted codes
// get the unknown label.
public final String getFieldName(int commandCode)
	{
	int resId = R.string.field_name_band;

	switch (commandCode)
		{
		case 0x01:
			resId = R.string.field_name_model;
			break;

		case 0x02:
			resId = R.string.field_name_sn;
			break;

		case 0x03:
		case 0x08:
		case 0x09:
			break;

		case 0x04:
			resId = R.string.field_name_beam_width;
			break;

		case 0x05:
			resId = R.string.field_name_gain;
			break;

		case 0x06:
			resId = R.string.field_name_max_tilt;
			break;

		case 0x07:
			resId = R.string.field_name_min_tilt;
			break;

		case 0x10:
			resId = R.string.field_name_altitude;
			break;

		case 0x11:
			resId = device.info.devType == 49 ? R.string.field_name_longitude_latitude
			        : R.string.field_name_tma_model;
			break;

		case 0x12:
			resId = R.string.field_name_tma_serial;
			break;

		case 0x13:
			resId = R.string.field_name_type;
			break;

		case 0x14:
			resId = R.string.field_name_receive_band;
			break;

		case 0x15:
			resId = R.string.field_name_transmit_band;
			break;

		case 0x16:
			resId = R.string.field_name_max_gain;
			break;

		case 0x17:
			resId = R.string.field_name_min_gain;
			break;

		case 0x18:
			resId = R.string.field_name_gain_resolution;
			break;

		case 0x21:
			resId = R.string.field_name_installation_date;
			break;

		case 0x22:
			resId = R.string.field_name_installer_id;
			break;

		case 0x23:
			resId = R.string.field_name_bts_id;
			break;

		case 0x24:
			resId = R.string.field_name_sector_id;
			break;

		case 0x25:
			resId = R.string.field_name_azimuth;
			break;

		case 0x26:
			resId = R.string.field_name_mechanical_tilt;
			break;

		default:
			resId = R.string.field_name_unknown;
		}

	return getString(resId);
	}

// Compares each edited value with the cache and returns the commands to send, keyed by command
// code, each with payload bytes and display text. A field ends in an error line in errorLog, a map
// entry when it differs, or markSettingApplied when it matches, which also recolors it black.
// Which fields are checked depends on protocol and devType.
public final Map<Byte, SettingValue> buildSettings()
	{
	errorLog = "";

	Map<Byte, SettingValue> settings = new HashMap<Byte, SettingValue>();

	// The error fires only when the input is empty and the cache is not; empty against empty
	// passes the first test but fails the inequality below and is marked applied.
	if ((antennaModelValue == null || antennaModelValue.equals(""))
	        && (antennaModelValue == null || !antennaModelValue.equals(device.info.antennaModel)))
		{
		StringBuilder builder = new StringBuilder();
		UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
		UiHelper.appendAntennaName( builder, " ", this, 0x01, "(0x01):  " );
		errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
		}
	else if (!antennaModelValue.equals(device.info.antennaModel))
		{
		SettingValue sv = new SettingValue();
		// stringToBytes gets a length argument per field: 15 for model, 17 for serial, the same
		// pair for TMA model and serial, 6 for install date and 5 for installer.
		sv.payload = ByteUtil.stringToBytes(antennaModelValue, 15);
		sv.displayText = antennaModelValue;
		settings.put((byte) 0x01, sv);
		}
	else
		{
		markSettingApplied( 0x01 );
		}

	if ((antennaNoValue == null || antennaNoValue.equals(""))	//所输入的天线序列号为空
	        && (antennaNoValue == null || !antennaNoValue.equals(device.info.antennaSn)))
		{
		StringBuilder builder = new StringBuilder();
		UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
		UiHelper.appendAntennaName( builder, " ", this, 0x02, "(0x02):  " );
		errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
		}
	else if (!antennaNoValue.equals(device.info.antennaSn))
		{
		SettingValue sv = new SettingValue();
		sv.payload = ByteUtil.stringToBytes(antennaNoValue, 17);
		sv.displayText = antennaNoValue;
		settings.put((byte) 0x02, sv);
		}
	else
		{
		markSettingApplied( 0x02 );
		}

	// A changed base mask is sent as two bytes, low byte first, so 0x4005 becomes {0x05, 0x40};
	// bits 14 and 15 go out with it, flagging non-empty extension masks.
	if (bandFlags1 != device.bandMask)
		{
		byte[] buf = new byte[2];
		buf[0] = (byte) (bandFlags1 & 0xFF);
		buf[1] = (byte) ((bandFlags1 >> 8) & 0xFF);
		SettingValue sv = new SettingValue();

		// Both versions build requestedBandText, which sendSettings shows if the band command
		// fails: band codes for 1.1, band ranges for 2.0.
		if (device.info.protocolVersion.equals("1.1"))
			{
			// requestedBandText is only appended to here; sendSettings empties it before calling,
			// and the extension branches below add to the same string.
			for (int i = 0; i < (DeviceInfo.bandCodes.length) / 2; i++)
				{
				if ((bandFlags1 & (0x01 << i)) != 0)
					{
					requestedBandText = UiHelper.appendAll( new StringBuilder().append(requestedBandText), DeviceInfo.bandCodes[i * 2], ";" );
					}
				}
			}
		else
			{
			for (int i = 0; i < 14; i++)
				{
				if ((bandFlags1 & (0x01 << i)) != 0)
					{
					// Only bits 0-13 are named; the extension flag bits 14 and 15 add no text.
					requestedBandText = UiHelper.appendAll( new StringBuilder().append(requestedBandText), DeviceInfo.bandRanges[i * 3], ";" );
					}
				}
			}

		sv.payload = buf;
		sv.displayText = requestedBandText;
		settings.put((byte) 0x03, sv);
		}
	else
		{
		markSettingApplied( 0x03 );
		}

	// Extension masks exist only outside protocol 1.1.
	if (!device.info.protocolVersion.equals("1.1"))
		{
		if (bandFlags2 != device.bandMaskHigh)
			{
			byte[] buf = new byte[2];
			buf[0] = (byte) (bandFlags2 & 0xFF);
			buf[1] = (byte) ((bandFlags2 >> 8) & 0xFF);
			SettingValue sv = new SettingValue();

			// Extension-1 bit i+2 maps to band row i+14, so bit 3 names row 15.
			for (int i = 0; i < 13; i++)
				{
				if ((bandFlags2 & (0x01 << (i + 2))) != 0)
					{
					requestedBandText = UiHelper.appendAll( new StringBuilder().append(requestedBandText), DeviceInfo.bandRanges[(i + 14) * 3], ";" );
					}
				}

			sv.payload = buf;
			// Each band entry's display text is requestedBandText as accumulated so far, so a
			// later band command's text includes the earlier groups.
			sv.displayText = requestedBandText;
			settings.put((byte) 0x08, sv);
			}
		else
			{
			markSettingApplied( 0x08 );
			}

		if (bandFlags3 != device.bandMaskExt)
			{
			byte[] buf = new byte[2];
			buf[0] = (byte) (bandFlags3 & 0xFF);
			buf[1] = (byte) ((bandFlags3 >> 8) & 0xFF);
			SettingValue sv = new SettingValue();

			// Extension-2 bit i maps to band row i+27.
			for (int i = 0; i < 12; i++)
				{
				if ((bandFlags3 & (0x01 << (i))) != 0)
					{
					requestedBandText = UiHelper.appendAll( new StringBuilder().append(requestedBandText), DeviceInfo.bandRanges[(i + 27) * 3], ";" );
					}
				}

			sv.payload = buf;
			sv.displayText = requestedBandText;
			settings.put((byte) 0x09, sv);
			}
		else
			{
			markSettingApplied( 0x09 );
			}
		}

	// An array that is -1 in all four entries means nothing was entered and is reported as empty;
	// otherwise any difference from the cached widths sends all entries.
	if (bandValues[0] == -1 && bandValues[1] == -1 && bandValues[2] == -1 && bandValues[3] == -1)
		{
		StringBuilder builder = new StringBuilder();
		UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
		UiHelper.appendAntennaName( builder, " ", this, 0x04, "(0x04):  " );
		errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
		}
	else if (bandValues[0] != device.beamWidthValues[0] || bandValues[1] != device.beamWidthValues[1]
	         || bandValues[2] != device.beamWidthValues[2] || bandValues[3] != device.beamWidthValues[3])
		{
		SettingValue sv = new SettingValue();
		byte[] buf;

		// 1.1 sends the low byte of each of the first three widths; other protocols send four
		// two-byte values from ByteUtil.intToBytes. Entries of -1 leave their bytes 0 and add no
		// text, so {65, 33, -1, -1} on 1.1 gives {65, 33, 0} and "65;33;".
		if (device.info.protocolVersion.equals("1.1"))
			{
			buf = new byte[3];

			for (int i = 0; i < 3; i++)
				{
				if (bandValues[i] != -1)
					{
					buf[i] = (byte) (bandValues[i] & 0xFF);
					sv.displayText += (Integer.toString(bandValues[i]) + ";");
					}
				}
			}
		else
			{
			buf = new byte[8];

			for (int i = 0; i < 4; i++)
				{
				if (bandValues[i] != -1)
					{
					byte[] buf1 = ByteUtil.intToBytes(bandValues[i], 2);
					buf[2 * i] = buf1[0];
					buf[2 * i + 1] = buf1[1];
					sv.displayText += (Integer.toString(bandValues[i]) + ";");
					}
				}
			}

		sv.payload = buf;
		settings.put((byte) 0x04, sv);
		}
	else
		{
		markSettingApplied( 0x04 );
		}

	// Gains follow the same rule: all -1 is reported as empty, and any difference sends every
	// entry.
	if (plusValues[0] == -1 && plusValues[1] == -1 && plusValues[2] == -1 && plusValues[3] == -1)
		{
		StringBuilder builder = new StringBuilder();
		UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
		UiHelper.appendAntennaName( builder, " ", this, 0x05, "(0x05):  " );
		errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
		}
	else if (plusValues[0] != device.gainValues[0] || plusValues[1] != device.gainValues[1]
	         || plusValues[2] != device.gainValues[2] || plusValues[3] != device.gainValues[3])
		{
		SettingValue sv = new SettingValue();
		byte[] buf;

		// Gains use one byte per entry on both protocols, three on 1.1 and four otherwise, with -1
		// entries left 0.
		if (device.info.protocolVersion.equals("1.1"))
			{
			buf = new byte[3];

			for (int i = 0; i < 3; i++)
				{
				if (plusValues[i] != -1)
					{
					buf[i] = (byte) (plusValues[i] & 0xFF);
					sv.displayText += (Integer.toString(plusValues[i]) + ";");
					}
				}
			}
		else
			{
			buf = new byte[4];

			for (int i = 0; i < 4; i++)
				{
				if (plusValues[i] != -1)
					{
					buf[i] = (byte) (plusValues[i] & 0xFF);
					sv.displayText += (Integer.toString(plusValues[i]) + ";");
					}
				}
			}

		sv.payload = buf;
		settings.put((byte) 0x05, sv);
		}
	else
		{
		markSettingApplied( 0x05 );
		}

	// Tilt limits are skipped for type 2. A lone "-" that differs from the cache meets the first
	// test but neither inner check, so it is neither sent nor reported.
	if (device.info.devType != 2)
		{
		if ((maxObliquityValue == null || maxObliquityValue.equals("") || maxObliquityValue.equals("-"))
		        && (maxObliquityValue == null || !maxObliquityValue.equals(device.maxTilt)))
			{
			// Null is reported as an illegal parameter and the empty case as an empty field.
			if (maxObliquityValue == null)
				{
				StringBuilder builder = new StringBuilder();
				UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
				UiHelper.appendAntennaName( builder, " ", this, 0x06, "(0x06):  " );
				errorLog = builder.append(getString(R.string.error_illegal_parameter)).append("; ").toString();
				}
			else if (maxObliquityValue == "")
				{
				StringBuilder builder = new StringBuilder();
				UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
				UiHelper.appendAntennaName( builder, " ", this, 0x06, "(0x06):  " );
				errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
				}
			}
		else if (!maxObliquityValue.equals(device.maxTilt))
			{
			SettingValue sv = new SettingValue();
			// Integer.valueOf needs a whole number of degrees here; 2.0 sends tenths, as the read
			// divides by ten.
			sv.payload = ByteUtil.intToBytes(Integer.valueOf(maxObliquityValue) * tiltScale(), 2);
			sv.displayText = maxObliquityValue;
			settings.put((byte) 0x06, sv);
			}
		else
			{
			markSettingApplied( 0x06 );
			}

		// The minimum limit follows the same rules under command 0x07.
		if ((minObliquityValue == null || minObliquityValue.equals("") || minObliquityValue.equals("-"))
		        && (minObliquityValue == null || !minObliquityValue.equals(device.minTilt)))
			{
			if (minObliquityValue == null)
				{
				StringBuilder builder = new StringBuilder();
				UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
				UiHelper.appendAntennaName( builder, " ", this, 0x07, "(0x07):  " );
				errorLog = builder.append(getString(R.string.error_illegal_parameter)).append("; ").toString();
				}
			else if (minObliquityValue == "")
				{
				StringBuilder builder = new StringBuilder();
				UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
				UiHelper.appendAntennaName( builder, " ", this, 0x07, "(0x07):  " );
				errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
				}
			}
		else if (!minObliquityValue.equals(device.minTilt))
			{
			SettingValue sv = new SettingValue();
			sv.payload = ByteUtil.intToBytes(Integer.valueOf(minObliquityValue) * tiltScale(), 2);
			sv.displayText = minObliquityValue;
			settings.put((byte) 0x07, sv);
			}
		else
			{
			markSettingApplied( 0x07 );
			}
		}

	// Altitude and position are handled only for type 49.
	if (device.info.devType == 49)
		{
		if ((altitudeValue == null || altitudeValue.equals("") || altitudeValue.equals("-"))
		        && (altitudeValue == null || !altitudeValue.equals(device.info.altitude)))
			{
			if (altitudeValue == null)
				{
				StringBuilder builder = new StringBuilder();
				UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
				UiHelper.appendAntennaName( builder, " ", this, 0x10, "(0x10):  " );
				errorLog = builder.append(getString(R.string.error_illegal_parameter)).append("; ").toString();
				}
			else if (altitudeValue == "")
				{
				StringBuilder builder = new StringBuilder();
				UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
				UiHelper.appendAntennaName( builder, " ", this, 0x10, "(0x10):  " );
				errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
				}
			}
		else if (!altitudeValue.equals(device.info.altitude))
			{
			// Altitude goes out as tenths truncated to int, four bytes low first: "15.5" becomes
			// 155, {0x9B, 0, 0, 0}.
			byte[] buf;
			int iData = 0;
			iData = (int)(Double.valueOf(altitudeValue) * 10.0);
			buf = new byte[4];
			buf[0] = (byte) (iData & 0xFF);
			buf[1] = (byte) ((iData >> 8) & 0xFF);
			buf[2] = (byte) ((iData >> 16) & 0xFF);
			buf[3] = (byte) ((iData >> 24) & 0xFF);
			SettingValue sv = new SettingValue();
			sv.payload = buf;
			sv.displayText = altitudeValue;
			settings.put((byte) 0x10, sv);
			}
		else
			{
			markSettingApplied( 0x10 );
			}

		// Position is one command: marked applied only when both coordinates match the cache, sent
		// when both are complete numbers, and otherwise passed to the error checks below.
		if ((longitudeValue != null && longitudeValue.equals(device.info.longitude))
		        && (latitudeValue != null && latitudeValue.equals(device.info.latitude)))
			{
			markSettingApplied( 0x11 );
			}
		else if (longitudeValue != null && !longitudeValue.equals("") && !longitudeValue.equals("-")
		         && latitudeValue != null && !latitudeValue.equals("") && !latitudeValue.equals("-"))
			{
			// Degrees become micro-degrees truncated to int, longitude in bytes 0-3 and latitude
			// in 4-7, each low byte first; a longitude of "1.5" gives 1500000, bytes {0x60, 0xE3,
			// 0x16, 0x00}.
			longitudeMicro = (int) (Double.valueOf(longitudeValue) * 1E06);
			latitudeMicro = (int) (Double.valueOf(latitudeValue) * 1E06);
			byte[] buf = new byte[8];
			buf[0] = (byte) (longitudeMicro & 0xFF);
			buf[1] = (byte) ((longitudeMicro >> 8) & 0xFF);
			buf[2] = (byte) ((longitudeMicro >> 16) & 0xFF);
			buf[3] = (byte) ((longitudeMicro >> 24) & 0xFF);
			buf[4] = (byte) (latitudeMicro & 0xFF);
			buf[5] = (byte) ((latitudeMicro >> 8) & 0xFF);
			buf[6] = (byte) ((latitudeMicro >> 16) & 0xFF);
			buf[7] = (byte) ((latitudeMicro >> 24) & 0xFF);
			SettingValue sv = new SettingValue();
			sv.payload = buf;
			sv.displayText = longitudeValue + ";" + latitudeValue;
			settings.put((byte) 0x11, sv);
			}
		else
			{
			// Null means a coordinate was left incomplete in the watcher, such as with a trailing
			// "-" or ".", and is reported as an illegal parameter.
			if (longitudeValue == null || latitudeValue == null)
				{
				StringBuilder builder = new StringBuilder();
				UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
				UiHelper.appendAntennaName( builder, " ", this, 0x11, "(0x11):  " );
				errorLog = builder.append(getString(R.string.error_illegal_parameter)).append("; ").toString();
				}
			else if (longitudeValue == "" || latitudeValue == "")
				{
				StringBuilder builder = new StringBuilder();
				UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
				UiHelper.appendAntennaName( builder, " ", this, 0x11, "(0x11):  " );
				errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
				}
			}
		}

	// TMA fields are handled only for type 2; its model uses command 0x11, the code that type 49
	// uses for position.
	if (device.info.devType == 2)
		{
		if ((tmaModelValue == null || tmaModelValue.equals(""))
		        && (tmaModelValue == null || !tmaModelValue.equals(device.info.tmaModel)))
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x11, "(0x11):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}
		else if (!tmaModelValue.equals(device.info.tmaModel))
			{
			SettingValue sv = new SettingValue();
			sv.payload = ByteUtil.stringToBytes(tmaModelValue, 15);
			sv.displayText = tmaModelValue;
			settings.put((byte) 0x11, sv);
			}
		else
			{
			markSettingApplied( 0x11 );
			}

		if ((tmaSerialValue == null || tmaSerialValue.equals(""))
		        && (tmaSerialValue == null || !tmaSerialValue.equals(device.info.tmaSerial)))
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x12, "(0x12):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}
		else if (!tmaSerialValue.equals(device.info.tmaSerial))
			{
			SettingValue sv = new SettingValue();
			sv.payload = ByteUtil.stringToBytes(tmaSerialValue, 17);
			sv.displayText = tmaSerialValue;
			settings.put((byte) 0x12, sv);
			}
		else
			{
			markSettingApplied( 0x12 );
			}

		// Unlike the fields above, an empty receive or transmit limit, or an empty gain field, is
		// reported even when the cache is empty too.
		if (tmaMinReceiveBandValue != null && !tmaMinReceiveBandValue.equals("")
		        && tmaMaxReceiveBandValue != null && !tmaMaxReceiveBandValue.equals(""))
			{
			if (tmaMinReceiveBandValue.equals(device.info.rxBandMin)
			        && tmaMaxReceiveBandValue.equals(device.info.rxBandMax))
				{
				markSettingApplied( 0x14 );
				}
			else
				{
				// Each limit goes out as its integer value times ten in two bytes, minimum first
				// then maximum, so "1920" becomes 19200; the watcher keeps each value at or below
				// 6553 so the product fits in 16 bits.
				byte[] buf1 = ByteUtil.intToBytes(Integer.valueOf(tmaMinReceiveBandValue) * 10, 2);
				byte[] buf2 = ByteUtil.intToBytes(Integer.valueOf(tmaMaxReceiveBandValue) * 10, 2);
				SettingValue sv = new SettingValue();
				sv.payload = ByteUtil.concat(buf1, new byte[][] { buf2 });
				sv.displayText = tmaMinReceiveBandValue + ";" + tmaMaxReceiveBandValue;
				settings.put((byte) 0x14, sv);
				}
			}
		else
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x14, "(0x14):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}

		if (tmaMinTransmitBandValue != null && !tmaMinTransmitBandValue.equals("")
		        && tmaMaxTransmitBandValue != null && !tmaMaxTransmitBandValue.equals(""))
			{
			if (tmaMinTransmitBandValue.equals(device.info.txBandMin)
			        && tmaMaxTransmitBandValue.equals(device.info.txBandMax))
				{
				markSettingApplied( 0x15 );
				}
			else
				{
				byte[] buf1 = ByteUtil.intToBytes(Integer.valueOf(tmaMinTransmitBandValue) * 10, 2);
				byte[] buf2 = ByteUtil.intToBytes(Integer.valueOf(tmaMaxTransmitBandValue) * 10, 2);
				SettingValue sv = new SettingValue();
				sv.payload = ByteUtil.concat(buf1, new byte[][] { buf2 });
				sv.displayText = tmaMinTransmitBandValue + ";" + tmaMaxTransmitBandValue;
				settings.put((byte) 0x15, sv);
				}
			}
		else
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x15, "(0x15):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}

		if (maxSupportedGainValue != null && !maxSupportedGainValue.equals(""))
			{
			if (!maxSupportedGainValue.equals(device.info.maxGain))
				{
				SettingValue sv = new SettingValue();
				// Max gain, min gain and gain resolution are each one byte; the watcher keeps them
				// at or below 255.
				sv.payload = ByteUtil.intToBytes(Integer.valueOf(maxSupportedGainValue), 1);
				sv.displayText = maxSupportedGainValue;
				settings.put((byte) 0x16, sv);
				}
			else
				{
				markSettingApplied( 0x16 );
				}
			}
		else
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x16, "(0x16):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}

		if (minSupportedGainValue != null && !minSupportedGainValue.equals(""))
			{
			if (!minSupportedGainValue.equals(device.info.minGain))
				{
				SettingValue sv = new SettingValue();
				sv.payload = ByteUtil.intToBytes(Integer.valueOf(minSupportedGainValue), 1);
				sv.displayText = minSupportedGainValue;
				settings.put((byte) 0x17, sv);
				}
			else
				{
				markSettingApplied( 0x17 );
				}
			}
		else
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x17, "(0x17):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}

		if (gainResolutionValue != null && !gainResolutionValue.equals(""))
			{
			if (!gainResolutionValue.equals(device.info.gainResolution))
				{
				SettingValue sv = new SettingValue();
				sv.payload = ByteUtil.intToBytes(Integer.valueOf(gainResolutionValue), 1);
				sv.displayText = gainResolutionValue;
				settings.put((byte) 0x18, sv);
				}
			else
				{
				markSettingApplied( 0x18 );
				}
			}
		else
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x18, "(0x18):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}
		}

	// Install date, installer, base station and sector follow the same empty-versus-changed rule
	// as model and serial.
	if ((installDateValue == null || installDateValue.equals(""))
	        && (installDateValue == null || !installDateValue.equals(device.info.installDate)))
		{
		StringBuilder builder = new StringBuilder();
		UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
		UiHelper.appendAntennaName( builder, " ", this, 0x21, "(0x21):  " );
		errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
		}
	else if (!installDateValue.equals(device.info.installDate))
		{
		SettingValue sv = new SettingValue();
		sv.payload = ByteUtil.stringToBytes(installDateValue, 6);
		sv.displayText = installDateValue;
		settings.put((byte) 0x21, sv);
		}
	else
		{
		markSettingApplied( 0x21 );
		}

	if ((installPeopleValue == null || installPeopleValue.equals(""))	//天线安装者判空处理
	        && (installPeopleValue == null || !installPeopleValue.equals(device.info.installerId)))
		{
		StringBuilder builder = new StringBuilder();
		UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
		UiHelper.appendAntennaName( builder, " ", this, 0x22, "(0x22):  " );
		errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
		}
	else if (!installPeopleValue.equals(device.info.installerId))
		{
		SettingValue sv = new SettingValue();
		sv.payload = ByteUtil.stringToBytes(installPeopleValue, 5);
		sv.displayText = installPeopleValue;
		settings.put((byte) 0x22, sv);
		}
	else
		{
		markSettingApplied( 0x22 );
		}

	if ((baseStationValue == null || baseStationValue.equals(""))
	        && (baseStationValue == null || !baseStationValue.equals(device.info.baseStationId)))
		{
		StringBuilder builder = new StringBuilder();
		UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
		UiHelper.appendAntennaName( builder, " ", this, 0x23, "(0x23):  " );
		errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
		}
	else if (!baseStationValue.equals(device.info.baseStationId))
		{
		SettingValue sv = new SettingValue();

		// Base station id is 12 bytes on 1.1 and 32 otherwise, and sector id 4 or 32: the same
		// limits the watcher enforces while typing.
		if (device.info.protocolVersion.equals("1.1"))
			{
			sv.payload = ByteUtil.stringToBytes(baseStationValue, 12);
			}
		else
			{
			sv.payload = ByteUtil.stringToBytes(baseStationValue, 32);
			}

		sv.displayText = baseStationValue;
		settings.put((byte) 0x23, sv);
		}
	else
		{
		markSettingApplied( 0x23 );
		}

	if ((sectorIdValue == null || sectorIdValue.equals(""))
	        && (sectorIdValue == null || !sectorIdValue.equals(device.info.sectorId)))
		{
		StringBuilder builder = new StringBuilder();
		UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
		UiHelper.appendAntennaName( builder, " ", this, 0x24, "(0x24):  " );
		errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
		}
	else if (!sectorIdValue.equals(device.info.sectorId))
		{
		SettingValue sv = new SettingValue();

		if (device.info.protocolVersion.equals("1.1"))
			{
			sv.payload = ByteUtil.stringToBytes(sectorIdValue, 4);
			}
		else
			{
			sv.payload = ByteUtil.stringToBytes(sectorIdValue, 32);
			}

		sv.displayText = sectorIdValue;
		settings.put((byte) 0x24, sv);
		}
	else
		{
		markSettingApplied( 0x24 );
		}

	if ((antennaBearingValue == null || antennaBearingValue.equals(""))
	        && (antennaBearingValue == null || !antennaBearingValue.equals(device.info.azimuth)))
		{
		// A null azimuth, left by a trailing "." in the watcher, is reported as an illegal
		// parameter.
		if (antennaBearingValue == null)
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x25, "(0x25):  " );
			errorLog = builder.append(getString(R.string.error_illegal_parameter)).append("; ").toString();
			}
		else if (antennaBearingValue == "")
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x25, "(0x25):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}
		}
	else if (!antennaBearingValue.equals(device.info.azimuth))
		{
		SettingValue sv = new SettingValue();
		// Azimuth goes out in tenths of a degree in two bytes: "90.5" becomes 905.
		sv.payload = ByteUtil.intToBytes((int)(Double.valueOf(antennaBearingValue).doubleValue() * 10.0), 2);
		sv.displayText = antennaBearingValue;
		settings.put( (byte) 0x25, sv );
		}
	else
		{
		markSettingApplied( 0x25 );
		}

	if ((mechanicalTiltValue == null || mechanicalTiltValue.equals("") || mechanicalTiltValue.equals("-"))
	        && (mechanicalTiltValue == null || !mechanicalTiltValue.equals(device.info.mechanicalTilt)))
		{
		// A null tilt, left by a trailing "-" or "." in the watcher, is reported as an illegal
		// parameter.
		if (mechanicalTiltValue == null)
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x26, "(0x26):  " );
			errorLog = builder.append(getString(R.string.error_illegal_parameter)).append("; ").toString();
			}
		else if (mechanicalTiltValue == "")
			{
			StringBuilder builder = new StringBuilder();
			UiHelper.appendResource( builder, errorLog, "\n", this, R.string.action_setting );
			UiHelper.appendAntennaName( builder, " ", this, 0x26, "(0x26):  " );
			errorLog = builder.append(getString( R.string.error_be_null )).append("; ").toString();
			}
		}
	else if (!mechanicalTiltValue.equals(device.info.mechanicalTilt))
		{
		SettingValue sv = new SettingValue();

		// Mechanical tilt is in tenths too: one byte on 1.1, whose watcher range of -12.8 to 12.7
		// maps to -128..127, and two bytes otherwise for up to ±900.
		if (device.info.protocolVersion.equals("1.1"))
			{
			sv.payload = ByteUtil.intToBytes((int)(Double.valueOf(mechanicalTiltValue).doubleValue() * 10.0), 1);
			}
		else
			{
			sv.payload = ByteUtil.intToBytes((int)(Double.valueOf(mechanicalTiltValue).doubleValue() * 10.0), 2);
			}

		sv.displayText = mechanicalTiltValue;
		settings.put( (byte) 0x26, sv );
		}
	else
		{
		markSettingApplied( 0x26 );
		}

	// When nothing is to be sent, sendSettings returns without a dialog, so errors are shown here;
	// otherwise errorLog carries into sendSettings and is shown with the results.
	if (settings.size() == 0 && !errorLog.equals(""))
		{
		MessageDialog.showMessage( SetAntennaData.this, errorLog );
		}

	return settings;
	}

// Builds the command map, then sends one frame per entry, waits for its reply and records success
// or the decoded error. The loop runs on the calling thread and the method is synchronized, so a
// second call waits for the first. Entries follow HashMap iteration order, not command-code order.
public final synchronized void sendSettings()
	{
	byte[] etxContent = new byte[0];
	requestedBandText = "";
	// Replies left from earlier traffic are dropped so each poll below sees only replies that
	// arrive after this point.
	responseQueue.clear();
	/* 构造多条上行命令 */
	Map<Byte, SettingValue> map;
	map = buildSettings();

	if (map.size() > 0)
		{
		showWaiting(getString(R.string.alert_setting_device_data));
		}
	else
		{
		// With nothing to send only the focus moves; buildSettings has already shown any errors.
		antennaInfoText.setFocusable(true);
		antennaInfoText.setFocusableInTouchMode(true);
		antennaInfoText.requestFocus();
		return;
		}

	for (Map.Entry<Byte, SettingValue> entry : map.entrySet())
		{
		byte[] frame;
		boolean success;
		String unitKey = device.info.serialNumber;
		commandCode = entry.getKey();
		String band = entry.getValue().displayText;

		String protocol = device.info.protocolVersion;
		byte[] cmdTail = entry.getValue().payload;

		// Multi-unit types put the selected sub-unit in the frame and add a "-n" suffix to the log
		// key, spinner position 0 being unit 1; types 1 and 64, and type 2 on 1.1, use unit 1 and
		// the bare serial number.
		if (device.info.devType != 1
		        && device.info.devType != 64
		        && (device.info.devType != 2
		            || !device.info.protocolVersion.equals("1.1")))
			{
			frame = FrameDownloader.buildFrameSetDeviceData(device.address, commandCode, cmdTail, protocol, device.info.devType, (byte)(subUnitSpinner.getSelectedItemPosition() + 1));
			unitKey += ("-" + (byte)(subUnitSpinner.getSelectedItemPosition() + 1));
			}
		else
			{
			/* 无需拼接子单元序号 */
			frame = FrameDownloader.buildFrameSetDeviceData(device.address, commandCode, cmdTail, protocol, device.info.devType, (byte)1);
			}

		// A failed send returns at once, skipping the remaining entries and the summary dialog.
		success = Communication.sendCmd(frame);

		if (!success)
			{
			return;
			}

		try
			{
			// poll returns null when no reply arrives within RESPONSE_OOT ms, which is then logged
			// as no response.
			etxContent = responseQueue.poll(RESPONSE_OOT, TimeUnit.MILLISECONDS);
			}
		catch (Exception e)
			{
			e.printStackTrace();
			DataAccess.logError("[SetAntennaData:setAntennaData()]Exception : " + e.toString());
			}

		/* 解析上行命令的反馈*/
		if  (etxContent == null)
			{
			DataAccess.logError("[SetAntennaData:setAntennaData()]"
			                    + getString(R.string.action_setting) + " "
			                    + getFieldName(commandCode) + "(0x"
			                    + Integer.toHexString(commandCode) + "): "
			                    + getString(R.string.error_on_resp));
			errorLog = errorLog + "\n" + getString(R.string.action_setting) + " "
			           + getFieldName(commandCode) + "(0x" + Integer.toHexString(commandCode)
			           + "): " + getString(R.string.error_on_resp);
			DataAccess.logEntry(device.serialNumber, getString(R.string.action_setting)
			                    + " " + getFieldName(commandCode), entry.getValue().displayText,
			                    getString(R.string.fail), getString(R.string.error_on_resp));
			success = false;
			}
		else if (ByteUtil.isValidResponse(etxContent, device.info.devType))
			{
			// On an accepted reply the value moves into the cache; for band commands
			// markSettingApplied also rebuilds appliedBandText, which becomes the device's band
			// list and log text.
			markSettingApplied( commandCode );

			if (3 == commandCode || 8 == commandCode || 9 == commandCode)
				{
				band = appliedBandText;
				device.info.bandList = band;
				// The serial is queued on MainViewActivity.refreshQueue so the main view refreshes
				// this device.
				MainViewActivity.refreshQueue.add(device.serialNumber);

				if (device.info.devType != 1 && device.info.devType != 64
				        && device.info.devType == 2)
					{
					String protocolVersion = device.info.protocolVersion;
					}
				}

			if (6 == commandCode || 7 == commandCode)
				{
				// The log text for a tilt limit is the cached min-max pair, so min "-5" and max
				// "10" give "-5-10".
				band = device.minTilt + "-" + device.maxTilt;
				device.info.tiltRange = band;
				}

			if (4 == commandCode)
				{
				MainViewActivity.refreshQueue.add(device.serialNumber);

				if (device.info.devType != 1 && device.info.devType != 64
				        && device.info.devType == 2)
					{
					String protocolVersion = device.info.protocolVersion;
					}
				}

			// Success lines are appended to errorLog too, so the final dialog lists successes and
			// failures together.
			errorLog = errorLog + "\n" + getString(R.string.action_setting)
			           + " " + getFieldName(commandCode) + "(0x" + Integer.toHexString(commandCode)
			           + "):  " + getString(R.string.info_success) + "; ";
			DataAccess.logEntry(device.serialNumber, getString(R.string.action_setting)
			                    + " " + getFieldName(commandCode), entry.getValue().displayText,
			                    getString(R.string.success), "");
			success = true;
			}
		else
			{
			String errorText = "";

			// A rejected reply is decoded by protocol: 1.1 lists each error string from
			// decodeErrorCodes, others get one description from describeFrameError. For 1.1
			// errorText holds only the error list while errorLog gets the full line.
			if (device.info.protocolVersion.equals("1.1"))
				{
				/* 协议1.1的错误码解析 */
				List<String> errContent = ErrorCodes.decodeErrorCodes(etxContent);
				errorLog = errorLog + "\n" + getString(R.string.action_setting) +
				           " " + getFieldName(commandCode) + "(0x" + Integer.toHexString(commandCode)
				           + "):";

				for (int i = 0; i < errContent.size(); i++)
					{
					errorText = errorText + errContent.get(i) + "; ";
					}

				errorLog = errorLog + errorText;
				}
			else
				{
				/* 协议2.0的错误码解析 */
				errorText = "\n" + getString( R.string.action_setting ) + " " + getFieldName( commandCode )
				       + "(0x" + Integer.toHexString( commandCode )
				       + "):" + ErrorCodes.describeFrameError( etxContent, device.info.devType );
				errorText += "; ";
				errorLog += errorText;
				}

			DataAccess.logEntry(device.serialNumber, getString(R.string.action_setting) + " " + getFieldName(commandCode)
			                    , entry.getValue().displayText, getString(R.string.fail), errorText);
			success = false;
			}

		// On failure the log shows what was requested, not what the device holds. For bands that
		// is requestedBandText; for tilt it is the entered min-max pair.
		if (true != success)
			{
			if (3 == commandCode || 8 == commandCode || 9 == commandCode)
				{
				band = requestedBandText;
				}

			if (6 == commandCode || 7 == commandCode)
				{
				band = minObliquityValue + "-" + maxObliquityValue;
				}
			}

		// Each command is logged with its unit key, display text and outcome.
		DeviceInfo.logSetting( SetAntennaData.this, device, commandCode, unitKey, band, success );
		}

	/* 操作结束后,需要将天线信息的编辑框失去焦点 */
	antennaInfoText.setFocusable(true);
	antennaInfoText.setFocusableInTouchMode(true);
	antennaInfoText.requestFocus();

	if (!errorLog.equals(""))
		{
		MessageDialog.showMessage( SetAntennaData.this, errorLog );
		}
	}

// Copies one command's entered value into the cache and turns its field black; buildSettings calls
// it for unchanged fields and sendSettings after an accepted reply. Labels shared by several
// values are recolored only when the related values also match.
public final void markSettingApplied( int command )
	{
	switch (command)
		{
		case 0x01:
			device.info.antennaModel = antennaModelValue;
			deviceModelInput.setTextColor(android.graphics.Color.BLACK) ;
			break;

		case 0x02:
			device.info.antennaSn = antennaNoValue;
			antennaNoInput.setTextColor(android.graphics.Color.BLACK) ;
			break;

		case 0x03:
			// The band label turns black only when the other two masks match too. appliedBandText
			// is rebuilt from the new base mask plus the cached extension masks.
			device.bandMask = bandFlags1;

			if (bandFlags2 == device.bandMaskHigh && bandFlags3 == device.bandMaskExt)
				{
				bandText.setTextColor(android.graphics.Color.BLACK) ;
				}

			appliedBandText = "";

			if (device.info.protocolVersion.equals("1.1"))
				{
				for (int i = 0; i < (DeviceInfo.bandCodes.length) / 2; i++)
					{
					if ((bandFlags1 & (0x01 << i)) != 0)
						{
						appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandCodes[i * 2], ";" );
						}
					}
				}
			else
				{
				for (int i = 0; i < 14; i++)
					{
					if ((bandFlags1 & (0x01 << i)) != 0)
						{
						appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[i * 3], ";" );
						}
					}
				}

			// Protocol 1.1 has no extension masks, so the method returns before the extension
			// loops.
			if (device.info.protocolVersion.equals("1.1"))
				{
				return;
				}

			for (int i = 0; i < 13; i++)
				{
				if ((device.bandMaskHigh & (0x01 << (i + 2))) != 0)
					{
					appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[(i + 14) * 3], ";" );
					}
				}

			for (int i = 0; i < 12; i++)
				{
				if ((device.bandMaskExt & (0x01 << (i))) != 0)
					{
					appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[(i + 27) * 3], ";" );
					}
				}

			break;

		case 0x04:
			// Beam widths and gains share wavwPlusText, so it turns black only when the other
			// array also matches the cache.
			for (int i = 0; i < bandValues.length; i++)
				{
				device.beamWidthValues[i] = bandValues[i];
				}

			if (plusValues[0] == device.gainValues[0] && plusValues[1] == device.gainValues[1]
			        && plusValues[2] == device.gainValues[2] && plusValues[3] == device.gainValues[3])
				{
				wavwPlusText.setTextColor(android.graphics.Color.BLACK) ;
				}

			break;

		case 0x05:
			for (int i = 0; i < plusValues.length; i++)
				{
				device.gainValues[i] = plusValues[i];
				}

			if (bandValues[0] == device.beamWidthValues[0] && bandValues[1] == device.beamWidthValues[1]
			        && bandValues[2] == device.beamWidthValues[2] && bandValues[3] == device.beamWidthValues[3])
				{
				wavwPlusText.setTextColor(android.graphics.Color.BLACK) ;
				}

			break;

		// The two tilt limits share obliquityText, whose color depends on the check against the
		// other limit.
		case 0x06:
			device.maxTilt = maxObliquityValue;

			if (device.minTilt == minObliquityValue)
				{
				obliquityText.setTextColor(android.graphics.Color.BLACK);
				}

			break;

		case 0x07:
			device.minTilt = minObliquityValue;

			if (device.maxTilt == maxObliquityValue)
				{
				obliquityText.setTextColor(android.graphics.Color.BLACK);
				}

			break;

		// Same as 0x03 for extension 1: the text is rebuilt from the cached base mask, the new
		// extension-1 mask and the cached extension-2 mask.
		case 0x08:
			device.bandMaskHigh = bandFlags2;

			if (bandFlags1 == device.bandMask && bandFlags3 == device.bandMaskExt)
				{
				bandText.setTextColor(android.graphics.Color.BLACK);
				}

			appliedBandText = "";

			for (int i = 0; i < 14; i++)
				{
				if ((device.bandMask & (0x01 << i)) != 0)
					{
					appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[i * 3], ";" );
					}
				}

			for (int i = 0; i < 13; i++)
				{
				if ((bandFlags2 & (0x01 << (i + 2))) != 0)
					{
					appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[(i + 14) * 3], ";" );
					}
				}

			for (int i = 0; i < 12; i++)
				{
				if ((device.bandMaskExt & (0x01 << (i))) != 0)
					{
					appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[(i + 27) * 3], ";" );
					}
				}

			break;

		// Same again for extension 2, using the cached base and extension-1 masks with the new
		// extension-2 mask.
		case 0x09:
			device.bandMaskExt = bandFlags3;

			if (bandFlags1 == device.bandMask && bandFlags2 == device.bandMaskHigh)
				{
				bandText.setTextColor(android.graphics.Color.BLACK);
				}

			appliedBandText = "";

			for (int i = 0; i < 14; i++)
				{
				if ((device.bandMask & (0x01 << i)) != 0)
					{
					appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[i * 3], ";" );
					}
				}

			for (int i = 0; i < 13; i++)
				{
				if ((device.bandMaskHigh & (0x01 << (i + 2))) != 0)
					{
					appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[(i + 14) * 3], ";" );
					}
				}

			for (int i = 0; i < 12; i++)
				{
				if ((bandFlags3 & (0x01 << (i))) != 0)
					{
					appliedBandText = UiHelper.appendAll( new StringBuilder().append(appliedBandText), DeviceInfo.bandRanges[(i + 27) * 3], ";" );
					}
				}

			break;

		case 0x10:
			device.info.altitude = altitudeValue;
			altitudeInput.setTextColor( android.graphics.Color.BLACK );
			break;

		// 0x11 is position on type 49 and TMA model otherwise, matching buildSettings.
		case 0x11:
			if (device.info.devType == 49)
				{
				device.info.longitude = longitudeValue;
				device.info.latitude = latitudeValue;
				longitudeInput.setTextColor( android.graphics.Color.BLACK );
				latitudeInput.setTextColor( android.graphics.Color.BLACK );
				}
			else
				{
				device.info.tmaModel = tmaModelValue;
				tmaModelInput.setTextColor( android.graphics.Color.BLACK );
				}

			break;

		case 0x12:
			device.info.tmaSerial = tmaSerialValue;
			tmaSerialInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x14:
			device.info.rxBandMin = tmaMinReceiveBandValue;
			device.info.rxBandMax = tmaMaxReceiveBandValue;
			tmaMinReceiveBandInput.setTextColor( android.graphics.Color.BLACK );
			tmaMaxReceiveBandInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x15:
			device.info.txBandMin = tmaMinTransmitBandValue;
			device.info.txBandMax = tmaMaxTransmitBandValue;
			tmaMinTransmitBandInput.setTextColor( android.graphics.Color.BLACK );
			tmaMaxTransmitBandInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x16:
			device.info.maxGain = maxSupportedGainValue;
			maxSupportedGainInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x17:
			device.info.minGain = minSupportedGainValue;
			minSupportedGainInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x18:
			device.info.gainResolution = gainResolutionValue;
			gainResolutionInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x21:
			device.info.installDate = installDateValue;
			installDateInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x22:
			device.info.installerId = installPeopleValue;
			installPeopleInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x23:
			device.info.baseStationId = baseStationValue;
			baseStationInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x24:
			device.info.sectorId = sectorIdValue;
			sectorIdInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x25:
			device.info.azimuth = antennaBearingValue;
			antennaBearingInput.setTextColor( android.graphics.Color.BLACK );
			break;

		case 0x26:
			device.info.mechanicalTilt = mechanicalTiltValue;
			mechanicalTiltInput.setTextColor( android.graphics.Color.BLACK );
			break;

		default:
			break;
		}
	}

// Per-field TextWatcher: afterTextChanged checks the new text against that field's rules, deletes
// a character that breaks them, turns the field red as edited and stores the result in its *Value
// field. Deleting from the Editable inside afterTextChanged fires the watcher again, so the nested
// call handles the shortened text before the outer call finishes.
public class InputWatcher implements TextWatcher
	{
	/**
	 * The field this watcher was attached to; afterTextChanged picks its branch by comparing it by
	 * reference.
	 */
	public EditText	target = null;

	public InputWatcher( EditText target )
		{
		this.target = target;
		}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
		{}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{}

	@Override
	public void afterTextChanged(Editable s)
		{
		// Every change is written to the error log.
		DataAccess.logError( UiHelper.newBuilder("afterTextChanged:").append(s.toString()).toString());

		if (this.target == deviceModelInput)
			{
			deviceModelInput.setTextColor(android.graphics.Color.RED) ;
			// Model and serial are stored trimmed.
			antennaModelValue = deviceModelInput.getText().toString().trim();
			}
		else if (this.target == antennaNoInput)
			{
			antennaNoInput.setTextColor(android.graphics.Color.RED) ;
			antennaNoValue = antennaNoInput.getText().toString().trim();
			}
		else if (this.target == tmaModelInput)
			{
			tmaModelInput.setTextColor(android.graphics.Color.RED);
			tmaModelValue = UiHelper.getTrimmedText( tmaModelInput );
			}
		else if (this.target == tmaSerialInput)
			{
			tmaSerialInput.setTextColor(android.graphics.Color.RED);
			tmaSerialValue = UiHelper.getTrimmedText( tmaSerialInput );
			}
		else if (this.target == installDateInput)
			{
			installDateInput.setTextColor(android.graphics.Color.RED);
			installDateValue = installDateInput.getText().toString().trim();
			}
		else if (this.target == installPeopleInput)
			{
			installPeopleInput.setTextColor(android.graphics.Color.RED);
			installPeopleValue = installPeopleInput.getText().toString().trim();
			DataAccess.logError( "afterTextChanged:etInstallPeople" );
			}
		else if (this.target == baseStationInput)
			{
			baseStationInput.setTextColor(android.graphics.Color.RED);

			// Base station text is capped at 12 characters on 1.1 and 32 otherwise by dropping the
			// last character, so a 13th character typed on 1.1 is removed.
			if (device.info.protocolVersion.equals("1.1"))
				{
				if (s.length() > 12)
					{
					s.delete(s.length() - 1, s.length());
					}
				}
			else
				{
				if (s.length() > 32)
					{
					s.delete(s.length() - 1, s.length());
					}
				}

			// Stored untrimmed, unlike model and serial.
			baseStationValue = baseStationInput.getText().toString();
			}
		else if (this.target == sectorIdInput)
			{
			sectorIdInput.setTextColor(android.graphics.Color.RED);

			if (device.info.protocolVersion.equals("1.1"))
				{
				if (s.length() > 4)
					{
					s.delete(s.length() - 1, s.length());
					}
				}
			else
				{
				if (s.length() > 32)
					{
					s.delete(s.length() - 1, s.length());
					}
				}

			sectorIdValue = sectorIdInput.getText().toString();
			}
		else if (this.target == antennaBearingInput)
			{
			antennaBearingInput.setTextColor(android.graphics.Color.RED);

			// A set flag makes this one edit skip validation and leave antennaBearingValue as it
			// was.
			if (suppressAzimuthWatch)
				{
				suppressAzimuthWatch = false;
				return;
				}

			// Empty means no azimuth; a lone "." is removed; a trailing "." stores null as an
			// incomplete number.
			if (s.length() == 0)
				{
				antennaBearingValue = "";
				return;
				}

			if (s.charAt(s.length() - 1) == '.' && s.length() == 1)
				{
				s.delete(s.length() - 1, s.length());
				antennaBearingValue = "";
				return;
				}

			if (s.charAt(s.length() - 1) == '.')
				{
				antennaBearingValue = null;
				return;
				}

			String str = s.toString();
			int index = str.indexOf('.');

			// A two-digit entry starting with 0, such as "05", loses the zero. Otherwise the last
			// character is dropped if the value is outside 0 to under 360 or has more than one
			// decimal, so "360" becomes "36" and "12.34" becomes "12.3".
			if (s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) != '.')
				{
				s.delete(0, 1);
				}
			else
				{
				if (Float.valueOf(s.toString()) < 0.0
				        || Float.valueOf(s.toString()) >= 360.0
				        || ((str.length() - index - 1) > 1)
				        && index != -1)
					{
					s.delete(s.length() - 1, s.length());
					}
				}

			// The stored value is the Double form of the text, so "90" becomes "90.0";
			// buildSettings compares this string with the cached azimuth.
			antennaBearingValue = String.valueOf(Double.valueOf(s.toString()));
			}
		else if (this.target == mechanicalTiltInput)
			{
			mechanicalTiltInput.setTextColor(android.graphics.Color.RED);

			// A lone "+" is cleared; empty stores ""; a lone "." is removed; a trailing "." or "-"
			// stores null as incomplete, and "-." loses its dot.
			if (s.toString().equals("+"))
				{
				s.clear();
				}

			if (s.length() == 0)
				{
				mechanicalTiltValue = "";
				return;
				}

			if (s.charAt(s.length() - 1) == '.' && s.length() == 1)
				{
				s.delete(s.length() - 1, s.length());
				mechanicalTiltValue = "";
				return;
				}
			else if (s.charAt(s.length() - 1) == '.' && s.length() >= 2)
				{
				if (s.charAt(s.length() - 2) == '-')
					{
					s.delete(s.length() - 1, s.length());
					}

				mechanicalTiltValue = null;
				return;
				}

			if (s.charAt(s.length() - 1) == '-')
				{
				mechanicalTiltValue = null;
				return;
				}

			String str = s.toString();
			int index = str.indexOf('.');

			if (s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) != '.')
				{
				s.delete(0, 1);
				}
			else
				{
				// Range is -12.8 to 12.7 on 1.1 and -90 to 90 on 2.0, with at most one decimal, so
				// typing "13" on 1.1 leaves "1".
				if (((Float.valueOf(s.toString()) < -12.8F || Float.valueOf(s.toString()) > 12.7)
				        && device.info.protocolVersion.equals("1.1"))
				        || ((Float.valueOf(s.toString()) < -90.0F || Float.valueOf(s.toString()) > 90.0F)
				            && device.info.protocolVersion.equals("2.0"))
				        || ((s.length() - index - 1) > 1) && index != -1)
					{
					s.delete(s.length() - 1, s.length());
					}
				}

			mechanicalTiltValue = String.valueOf(Double.valueOf(s.toString()));
			}
		else if (this.target == wavwSpinners[0] || this.target == wavwSpinners[1]
		         || this.target == wavwSpinners[2] || this.target == wavwSpinners[3])
			{
			// Beam-width boxes: empty is left alone, and the value may not exceed 255 on 1.1 or
			// 359 otherwise; no *Value field is updated here.
			if (s.length() == 0)
				{
				return;
				}

			if (device.info.protocolVersion.equals("1.1"))
				{
				if (Integer.valueOf(s.toString()) > 255)
					{
					s.delete(s.length() - 1, s.length());
					}
				}
			else
				{
				if (Integer.valueOf(s.toString()) > 359)
					{
					s.delete(s.length() - 1, s.length());
					}
				}
			}
		else if (this.target == wavwPlusSpinners[0] || this.target == wavwPlusSpinners[1]
		         || this.target == wavwPlusSpinners[2] || this.target == wavwPlusSpinners[3])
			{
			// Gain boxes are capped at 255.
			if (s.length() == 0)
				{
				return;
				}

			if (Integer.valueOf(s.toString()) > 255)
				{
				s.delete(s.length() - 1, s.length());
				}
			}
		else if (this.target == maxObliquityInput || this.target == minObliquityInput)
			{
			// Tilt-limit boxes: a lone "+" is cleared, empty or "-" is left for further typing,
			// and whole numbers outside -900 to 900 lose their last digit.
			if (s.toString().equals("+"))
				{
				s.clear();
				}

			if (s.length() == 0 || s.toString().equals("-"))
				{
				return;
				}

			if (Integer.valueOf(s.toString()) < -900 || Integer.valueOf(s.toString()) > 900)
				{
				s.delete(s.length() - 1, s.length());
				}
			}
		else if (this.target == longitudeInput)
			{
			// Longitude follows the mechanical-tilt rules for incomplete entries, with a range of
			// -180 to 180 and up to six decimals, the precision the micro-degree payload carries.
			if (s.toString().equals("+"))
				{
				s.clear();
				}

			longitudeInput.setTextColor(android.graphics.Color.RED);

			if (s.length() == 0)
				{
				longitudeValue = "";
				return;
				}

			if (s.charAt(s.length() - 1) == '.' && s.length() == 1)
				{
				s.delete(s.length() - 1, s.length());
				longitudeValue = "";
				return;
				}
			else if (s.charAt(s.length() - 1) == '.' && s.length() >= 2)
				{
				if (s.charAt(s.length() - 2) == '-')
					{
					s.delete(s.length() - 1, s.length());
					}

				longitudeValue = null;
				return;
				}

			if (s.charAt(s.length() - 1) == '-')
				{
				longitudeValue = null;
				return;
				}

			String str = s.toString();
			int index = str.indexOf('.');

			if (s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) != '.')
				{
				s.delete(0, 1);
				}
			else
				{
				if (Double.valueOf(s.toString()) < -180.0 || Double.valueOf(s.toString()) > 180.0
				        || ((str.length() - index - 1) > 6) && index != -1)
					{
					s.delete(s.length() - 1, s.length());
					}
				}

			// BigDecimal.toPlainString keeps exponents out of the stored text:
			// Double.toString(0.0001) is "1.0E-4", which becomes "0.00010".
			longitudeValue = new BigDecimal(Double.toString(Double.valueOf(s.toString()))).toPlainString();
			}
		else if (this.target == latitudeInput)
			{
			// Latitude uses the same rules with a range of -90 to 90.
			if (s.toString().equals("+"))
				{
				s.clear();
				}

			latitudeInput.setTextColor(android.graphics.Color.RED);

			if (s.length() == 0)
				{
				latitudeValue = "";
				return;
				}

			if (s.charAt(s.length() - 1) == '.' && s.length() == 1)
				{
				s.delete(s.length() - 1, s.length());
				latitudeValue = "";
				return;
				}
			else if (s.charAt(s.length() - 1) == '.' && s.length() >= 2)
				{
				if (s.charAt(s.length() - 2) == '-')
					{
					s.delete(s.length() - 1, s.length());
					}

				latitudeValue = null;
				return;
				}

			if (s.charAt(s.length() - 1) == '-')
				{
				latitudeValue = null;
				return;
				}

			String str = s.toString();
			int index = str.indexOf('.');

			if (s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) != '.')
				{
				s.delete(0, 1);
				}
			else
				{
				if (Double.valueOf(s.toString()) < -90.0 || Double.valueOf(s.toString()) > 90.0
				        || ((str.length() - index - 1) > 6) && index != -1)
					{
					s.delete(s.length() - 1, s.length());
					}
				}

			latitudeValue = new BigDecimal(Double.toString(Double.valueOf(s.toString()))).toPlainString();
			}
		else if (this.target == altitudeInput)
			{
			// Altitude uses the same rules with one decimal and bounds of about one tenth of the
			// 32-bit int limits, matching the four-byte payload in tenths.
			if (s.toString().equals("+"))
				{
				s.clear();
				}

			altitudeInput.setTextColor(android.graphics.Color.RED);

			if (s.length() == 0)
				{
				altitudeValue = "";
				return;
				}

			if (s.charAt(s.length() - 1) == '.' && s.length() == 1)
				{
				s.delete(s.length() - 1, s.length());
				altitudeValue = "";
				return;
				}
			else if (s.charAt(s.length() - 1) == '.' && s.length() >= 2)
				{
				if (s.charAt(s.length() - 2) == '-')
					{
					s.delete(s.length() - 1, s.length());
					}

				altitudeValue = null;
				return;
				}

			if (s.charAt(s.length() - 1) == '-')
				{
				altitudeValue = null;
				return;
				}

			String str = s.toString();
			int index = str.indexOf('.');

			if (s.length() == 2 && s.charAt(0) == '0' && s.charAt(1) != '.')
				{
				s.delete(0, 1);
				}
			else
				{
				if (Double.valueOf(s.toString()) < -(214748364.9) || Double.valueOf(s.toString()) > 214748364.8
				        || ((str.length() - index - 1) > 1) && index != -1)
					{
					s.delete(s.length() - 1, s.length());
					}
				}

			altitudeValue = new BigDecimal(Double.toString(Double.valueOf(s.toString()))).toPlainString();
			}
		else if (this.target == tmaMinReceiveBandInput)
			{
			// TMA band limits must stay at or below 6553 so the two-byte payload of value times
			// ten fits, so typing "6554" leaves "655"; the value is stored as typed.
			if (s.length() > 0 && Integer.valueOf(s.toString()) * 10 > 65535)
				{
				s.delete(s.length() - 1, s.length());
				}

			tmaMinReceiveBandValue = tmaMinReceiveBandInput.getText().toString();
			tmaMinReceiveBandInput.setTextColor(android.graphics.Color.RED);
			}
		else if (this.target == tmaMaxReceiveBandInput)
			{
			if (s.length() > 0 && Integer.valueOf(s.toString()) * 10 > 65535)
				{
				s.delete(s.length() - 1, s.length());
				}

			tmaMaxReceiveBandValue = tmaMaxReceiveBandInput.getText().toString();
			tmaMaxReceiveBandInput.setTextColor(android.graphics.Color.RED);
			}
		else if (this.target == tmaMinTransmitBandInput)
			{
			if (s.length() > 0 && Integer.valueOf(s.toString()) * 10 > 65535)
				{
				s.delete(s.length() - 1, s.length());
				}

			tmaMinTransmitBandValue = tmaMinTransmitBandInput.getText().toString();
			tmaMinTransmitBandInput.setTextColor(android.graphics.Color.RED);
			}
		else if (this.target == tmaMaxTransmitBandInput)
			{
			if (s.length() > 0 && Integer.valueOf(s.toString()) * 10 > 65535)
				{
				s.delete(s.length() - 1, s.length());
				}

			tmaMaxTransmitBandValue = tmaMaxTransmitBandInput.getText().toString();
			tmaMaxTransmitBandInput.setTextColor(android.graphics.Color.RED);
			}
		else if (this.target == maxSupportedGainInput)
			{
			// Gain fields are capped at 255 to fit one byte.
			if (s.length() > 0 && Integer.valueOf(s.toString()) > 255)
				{
				s.delete(s.length() - 1, s.length());
				}

			maxSupportedGainValue = maxSupportedGainInput.getText().toString();
			maxSupportedGainInput.setTextColor(android.graphics.Color.RED);
			}
		else if (this.target == minSupportedGainInput)
			{
			if (s.length() > 0 && Integer.valueOf(s.toString()) > 255)
				{
				s.delete(s.length() - 1, s.length());
				}

			minSupportedGainValue = minSupportedGainInput.getText().toString();
			minSupportedGainInput.setTextColor(android.graphics.Color.RED);
			}
		else if (this.target == gainResolutionInput)
			{
			if (s.length() > 0 && Integer.valueOf(s.toString()) > 255)
				{
				s.delete(s.length() - 1, s.length());
				}

			gainResolutionValue = gainResolutionInput.getText().toString();
			gainResolutionInput.setTextColor(android.graphics.Color.RED);
			}
		}
	}

/** Tilt limits travel in tenths of a degree on 2.0 and as entered on 1.1. */
public int tiltScale()
	{
	return device.info.protocolVersion.equals("1.1") ? 1 : 10;
	}

// Reads the current unit on a background thread: empties the cache, reads TMA gain and mode for
// type 2, then the antenna data, and copies the result into the *Value fields. Widget updates and
// re-enabling the inquire button are posted to handler5.
public class InquiryThread extends Thread
	{
	@Override
	public void run()
		{
		final String version;
		pendingMessage = "";
		showWaitingById(R.string.alert_inquiring_device_data);
		resetDevice( device );

		// Type 1, and type 2 on 1.1, read unit 1 under the bare serial number; every other type,
		// 64 included, reads subUnitIndex under "serial-n".
		if (device.info.devType != 1
		        && (device.info.devType != 2 || !device.info.protocolVersion.equals("1.1")))
			{
			device.info.unitKey = (device.info.serialNumber + "-" + subUnitIndex);

			if (device.info.devType == 2
			        && device.info.protocolVersion.equals("2.0"))
				{
				// Only type 2 reads TMA gain and mode, for the selected unit on 2.0 and unit 1 on
				// 1.1.
				DeviceInfo.getTmaGain( device, subUnitIndex );
				DeviceInfo.getTmaMode( device, subUnitIndex );
				}

			device.info.subUnit = Byte.toString(subUnitIndex);
			pendingMessage = DeviceInfo.getAntennaData( device, subUnitIndex );	/* 获取各天线信息 */
			}
		else
			{
			device.info.unitKey = device.info.serialNumber;

			if (device.info.devType == 2
			        && device.info.protocolVersion.equals("1.1"))
				{
				DeviceInfo.getTmaGain( device, (byte) 1 );
				DeviceInfo.getTmaMode( device, (byte) 1 );
				}

			pendingMessage = DeviceInfo.getAntennaData( device, (byte) 1 );	/* 获取各天线信息 */
			}

		loadDevice( device );

		// The message is shown 10 ms later unless the activity is finishing.
		if ("" != pendingMessage)
			{
			handler5.postDelayed( new Runnable()
					{
						@Override
						public void run()
						{
						if (!isFinishing())
							{
							MessageDialog.showMessage( SetAntennaData.this, pendingMessage );
							}
						}
					}, 10L );
			}

		// Captured before posting so the display branch uses the version read now.
		version = device.info.protocolVersion;
		handler5.post( new Runnable()
				{
					@Override
					public void run()
					{
					if (version.equals("1.1"))
						{
						showAntennaV11( SetAntennaData.this );
						}
					else
						{
						showAntennaV20( SetAntennaData.this );
						}

					inquireButton.setClickable( true );
					inquireButton.setEnabled( true );
					}
				} );
		hideWaitingDialog();
		}
	}

// Selecting a sub-unit starts a fresh read of that unit, spinner position 0 being unit 1; the
// clear is posted to the UI thread before the read thread starts.
@Override
public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
	subUnitIndex = (byte)(subUnitSpinner.getSelectedItemPosition() + 1);
	handler5.post( new Runnable()
			{
				@Override
				public void run()
				{
				clearInputs();
				deviceModelInput.setSpinnerDspFlag( false );
				}
			} );
	new InquiryThread().start();

	// After a scan, the scanned model and serial go into their inputs once, then the flag is
	// cleared.
	if (hasScanned)
		{
		deviceModelInput.setSpinnerDspFlag( false );
		deviceModelInput.setText(scannedAntenna.deviceModel);
		deviceModelInput.setSpinnerDspFlag( true );
		antennaNoInput.setText(scannedAntenna.antennaNo);
		hasScanned = false;
		}
	}

@Override
public void onNothingSelected(AdapterView<?> parent)
	{}

// Shows the band dialog built in onClick. On confirm the checkboxes are turned back into masks and
// the band label, and device.bandCount is recounted; cancel changes nothing.
public void setFrequncyButton(View viewFrequency)
	{
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(R.string.set_frequncy_band)
	 .setView(viewFrequency)
	 .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
		{
		@Override
		public void onClick(DialogInterface dialog, int which)
			{
			String setBandValue = "";
			int j = 0;		/* 频段数 */
			String[] bandLabels = null;

			// bandCount restarts at 0 and counts checked rows, capped at 4 on 2.0 and 3 on 1.1; it
			// sets how many rows the beam/gain dialog shows.
			device.bandCount = 0;

			if (device.info.protocolVersion.equals("1.1"))
				{
				bandLabels = DeviceInfo.bandCodes;
				j = bandLabels.length / 2;
				}
			else
				{
				bandLabels = DeviceInfo.bandRanges;
				j = bandLabels.length / 3;
				}

			for (int i = 0; i < j; i++)
				{
				/* 处理2.0 */
				if (!device.info.protocolVersion.equals("1.1"))
					{
					if (i < 14)
						{
						// A checked row sets its mask bit and an unchecked row clears it, using
						// the same row-to-bit mapping that drew the boxes.
						if (bandCheckBoxes20[i].isChecked())
							{
							bandFlags1 |= (0x01 << i);
							setBandValue = UiHelper.appendAll( UiHelper.newBuilder(setBandValue), bandLabels[i * 3], ";" );
							device.bandCount++;
							device.bandCount = ((device.bandCount > 4) ? 4 : device.bandCount);
							}
						else
							{
							/* 清除对应比特位 */
							bandFlags1 &= ~(0x01 << i);
							}
						}
					else if (i < 27)
						{
						if (bandCheckBoxes20[i].isChecked())
							{
							bandFlags2 |= (0x01 << (i - 14 + 2));		/* 另一组频段的index起点是2 */
							setBandValue = UiHelper.appendAll( UiHelper.newBuilder(setBandValue), bandLabels[i * 3], ";" );
							device.bandCount++;

							if (device.info.protocolVersion.equals("1.1"))
								{
								device.bandCount = ((device.bandCount > 3) ? 3 : device.bandCount);
								}
							else
								{
								device.bandCount = ((device.bandCount > 4) ? 4 : device.bandCount);
								}
							}
						else
							{
							/* 清除对应比特位 */
							bandFlags2 &= ~(0x01 << (i - 14 + 2));
							}
						}
					else
						{
						if (bandCheckBoxes20[i].isChecked())
							{
							// Extension-2 rows use bit i-27, so row 27 is bit 0.
							bandFlags3 |= (0x01 << (i - 14 - 13));
							setBandValue = UiHelper.appendAll( UiHelper.newBuilder(setBandValue), bandLabels[i * 3], ";" );
							device.bandCount++;

							if (device.info.protocolVersion.equals("1.1"))
								{
								device.bandCount = ((device.bandCount > 3) ? 3 : device.bandCount);
								}
							else
								{
								device.bandCount = ((device.bandCount > 4) ? 4 : device.bandCount);
								}
							}
						else
							{
							/* 清除对应比特位 */
							bandFlags3 &= ~(0x01 << (i - 14 - 13));
							}
						}
					}
				else
					{
					if (bandCheckBoxes11[i].isChecked())
						{
						// On 1.1 row i maps straight to bit i of bandFlags1.
						bandFlags1 |= (0x01 << i);
						setBandValue = UiHelper.appendAll( UiHelper.newBuilder(setBandValue), bandLabels[i * 2], ";" );
						device.bandCount++;
						device.bandCount = ((device.bandCount > 3) ? 3 : device.bandCount);
						}
					else
						{
						/* 清除对应比特位 */
						bandFlags1 &= ~(0x01 << i);
						}
					}
				}

			// Bits 14 and 15 of the base mask follow whether the extension masks are non-zero:
			// with only rows 0 and 15 checked and no other bits set, bandFlags1 becomes 0x4001 and
			// bandFlags2 0x0008.
			bandFlags1  = ((bandFlags2 != 0) ? (bandFlags1 | 0x01 << 14) : ((bandFlags1)
			               & ~(0x01 << 14)));	/* 第十五位标识扩展频段1 */
			bandFlags1  = ((bandFlags3 != 0) ? (bandFlags1 | 0x01 << 15) : ((bandFlags1)
			               & ~(0x01 << 15)));	/* 第十六位标识扩展频段2 */

			// Red means the masks differ from the cache and will be sent by the set button.
			if (bandFlags1 == device.bandMask && bandFlags2 == device.bandMaskHigh && bandFlags3 == device.bandMaskExt)
				{
				bandText.setTextColor( android.graphics.Color.BLACK );
				}
			else
				{
				bandText.setTextColor( android.graphics.Color.RED );
				}

			// The label lists the checked bands as "a;b;", taken from the first column of each
			// row.
			bandText.setText(setBandValue) ;
			}
		} )
	 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
		@Override
		public void onClick(DialogInterface dialog, int which)
			{}
		} );
	AlertDialog d = builder.create();
	d.setCanceledOnTouchOutside(false);
	d.show();
	}

// Handles the scanner's result only when resultCode is 0. The text is parsed into a
// ScannedAntenna, shown in a dialog, normalized and written into the model and serial inputs. Any
// exception here, including a serial shorter than two characters, ends in the scan-failure
// message.
@Override
public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
	if (resultCode == 0)
		{
		try
			{
			if (intent != null)
				{
				Bundle bundle = intent.getExtras();

				if (bundle != null)
					{
					String brcodeFormat = bundle.getString("barcodeFormat");
					// The text extra is re-read as GBK from its ISO-8859-1 bytes just below.
					String barcode = bundle.getString("text");
					/* 解决中文乱码问题 */
					barcode = new String(barcode.getBytes("ISO-8859-1"), "GBK");
					DataAccess.logInfo( "[SetAntennaData:onActivityResult()]\u7f16\u7801\u7c7b\u578b\uff1a"
					                    + brcodeFormat + "\n\u7f16\u7801\u8be6\u60c5\uff1a" + barcode );

					/* 条码或二维码 */
					if (brcodeFormat.equals("QR_CODE"))
						{
						// QR codes and linear barcodes use different parsers; the barcode parser
						// also takes the activity.
						scannedAntenna = ByteUtil.parseQrCode( barcode );
						}
					else
						{
						scannedAntenna = ByteUtil.parseBarcode( this, barcode );
						}

					MessageDialog.showMessage( this, getString(R.string.title_antenna_info),
					                     scannedAntenna.toDisplayText(this) );
					// Lets onItemSelected re-apply the scan after a sub-unit change.
					hasScanned = true;

					// A serial starting "01" with at least 17 characters keeps only its last 17.
					if (scannedAntenna.antennaNo.substring(0, 2).equals("01") && scannedAntenna.antennaNo.length() >= 17)
						{
						scannedAntenna.antennaNo = scannedAntenna.antennaNo
						                           .substring(scannedAntenna.antennaNo.length() - 17, scannedAntenna.antennaNo.length());
						}

					/* 截掉21前缀 */
					if (scannedAntenna.antennaNo.substring(0, 2).equals("21") && scannedAntenna.antennaNo.length() == 20)
						{
						// A 20-character serial starting "21" drops its first three characters,
						// leaving 17.
						scannedAntenna.antennaNo = scannedAntenna.antennaNo.substring(3);
						}

					// For type 64 the model input is filled with an empty string.
					if (device.info.devType == 64)
						{
						scannedAntenna.deviceModel = "";
						}

					deviceModelInput.setSpinnerDspFlag( false );
					deviceModelInput.setText( scannedAntenna.deviceModel );
					deviceModelInput.setSpinnerDspFlag( true );
					antennaNoInput.setText( scannedAntenna.antennaNo );
					// Fields other than model and serial are set back to black.
					installDateInput.setTextColor(android.graphics.Color.BLACK);
					installPeopleInput.setTextColor(android.graphics.Color.BLACK);
					baseStationInput.setTextColor(android.graphics.Color.BLACK);
					sectorIdInput.setTextColor(android.graphics.Color.BLACK);
					mechanicalTiltInput.setTextColor(android.graphics.Color.BLACK);
					antennaBearingInput.setTextColor(android.graphics.Color.BLACK);
					tmaMinReceiveBandInput.setTextColor(android.graphics.Color.BLACK );
					tmaMaxReceiveBandInput.setTextColor(android.graphics.Color.BLACK );
					tmaMinTransmitBandInput.setTextColor(android.graphics.Color.BLACK );
					tmaMaxTransmitBandInput.setTextColor(android.graphics.Color.BLACK );
					maxSupportedGainInput.setTextColor(android.graphics.Color.BLACK );
					minSupportedGainInput.setTextColor(android.graphics.Color.BLACK );
					gainResolutionInput.setTextColor(android.graphics.Color.BLACK) ;
					}
				else
					{
					MessageDialog.showMessage(this, R.string.error_scan_barcode_fail);
					DataAccess.logError("[SetAntennaData]: "
					                    + getString(R.string.error_scan_barcode_fail));
					}
				}
			else
				{
				MessageDialog.showMessage(this, R.string.error_scan_barcode_fail);
				DataAccess.logError("[SetAntennaData]: "
				                    + getString(R.string.error_scan_barcode_fail));
				}
			}
		catch (Exception e)
			{
			DataAccess.logError(UiHelper.newBuilder("[SetAntennaData:onActivityResult()]Exception ]: ").append(e.toString()).toString());
			MessageDialog.showMessage(this, getString(R.string.error_scan_barcode_fail));
			}
		}
	}

// Only defers to the base class.
@Override
public void onDestroy()
	{
	super.onDestroy();
	}

// Opens the scanner when the camera request is granted; a denial does nothing. REORDER_TO_FRONT
// brings an existing scanner activity forward instead of starting another.
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	/* 摄像头权限申请成功则打开相机扫描二维码 */
	if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
		Intent openCameraIntent = new Intent(this, CaptureActivity.class);
		openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(openCameraIntent, SCANNER_REQUEST_CODE);
		}
	}

// One pending set command: payload is the data handed to FrameDownloader.buildFrameSetDeviceData,
// and displayText is what logs and result texts show. displayText starts empty so the beam-width
// and gain loops can append to it.
public class SettingValue
	{
	public byte[]             payload      = null;
	public String             displayText  = "";
	}
}
