/*
 * A DialogInterface.OnClickListener built from a SetAntennaData; its constructor and onClick both
 * have empty bodies.
 */
package app.device.menu;

import android.content.DialogInterface;

import com.huawei.paa.ui.layer7.SetAntennaData;

public class SetAntennaClickListener implements DialogInterface.OnClickListener
{

	public SetAntennaClickListener(SetAntennaData setAntennaData)
	{

	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
