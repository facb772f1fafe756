package app.device.menu;

import android.content.DialogInterface;
import android.graphics.Color;

import com.huawei.paa.R;
import com.huawei.paa.ui.layer7.SetAntennaData;

/**
 * Confirm of the beam width and gain dialog: turns each shown band row into bandValues and
 * plusValues (-1 for an empty field) and shows them, red while they differ from the device's.
 */
public class SettingConfirmListener implements DialogInterface.OnClickListener
{
	/**
	 * The screen whose band rows are read and whose arrays and label are written.
	 */
	private final SetAntennaData sad;

	public SettingConfirmListener(SetAntennaData setAntennaData)
	{
		sad = setAntennaData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		StringBuilder widths = new StringBuilder();
		StringBuilder gains = new StringBuilder();
		boolean same = true;
		// bandValues, plusValues, both spinner arrays and both device arrays must hold at least
		// bandCount entries.
		for (int i = 0; i < sad.device.bandCount; i++)
		{
			sad.bandValues[i] = parse(sad.wavwSpinners[i].getText().toString());
			sad.plusValues[i] = parse(sad.wavwPlusSpinners[i].getText().toString());
			// An empty field shows as nothing between separators: widths 65 and empty give "65;;".
			widths.append(sad.bandValues[i] == -1 ? "" : sad.bandValues[i]).append(";");
			gains.append(sad.plusValues[i] == -1 ? "" : sad.plusValues[i]).append(";");
			// -1 matches only when the device's value is also -1.
			same &= sad.bandValues[i] == sad.device.beamWidthValues[i] && sad.plusValues[i] == sad.device.gainValues[i];
		}
		sad.wavwPlusText.setText(sad.getString(R.string.beam_width) + widths + sad.getString(R.string.gain) + gains);
		sad.wavwPlusText.setTextColor(same ? Color.BLACK : Color.RED);
	}

	/**
	 * Empty or non-integer text gives -1; surrounding spaces are allowed.
	 */
	private static int parse(String text)
	{
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
