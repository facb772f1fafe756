package app.device.menu;

import android.content.DialogInterface;
import android.graphics.Color;

import com.huawei.paa.R;
import com.huawei.paa.ui.layer7.SetAntennaData;

/**
 * Confirm of the tilt range dialog: takes the typed maximum and minimum tilt as the values to
 * set, and shows them, red while they differ from the device's.
 */
public class ObliquityConfirmListener implements DialogInterface.OnClickListener
{
	/**
	 * The screen whose inputs are read and whose label and fields are written.
	 */
	private final SetAntennaData sad;

	public ObliquityConfirmListener(SetAntennaData setAntennaData)
	{
		sad = setAntennaData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Kept as trimmed text, not parsed, so any typed text is stored as it is.
		sad.maxObliquityValue = sad.maxObliquityInput.getText().toString().trim();
		sad.minObliquityValue = sad.minObliquityInput.getText().toString().trim();
		sad.obliquityText.setText(sad.getString(R.string.lab_max_obliquity) + sad.maxObliquityValue + " "
		                          + sad.getString(R.string.lab_min_obliquity) + sad.minObliquityValue);
		// The comparison is on text, so "5" and "5.0" count as different and turn the label red.
		boolean same = sad.maxObliquityValue.equals(sad.device.maxTilt) && sad.minObliquityValue.equals(sad.device.minTilt);
		sad.obliquityText.setTextColor(same ? Color.BLACK : Color.RED);
	}
}
