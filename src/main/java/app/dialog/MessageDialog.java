/*
 * Shows a one-button message dialog, built from a string resource, a plain string, or a title and
 * message, which can't be closed by tapping outside it. The three constructors inflate the same
 * layout and give the OK button focus; only the title form fills in and shows the title view. The
 * static showMessage helpers create and show a dialog in one call. They keep no reference to the
 * dialog, so clickListener can't be set on it. Clicking OK runs clickListener, if set, then
 * dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.paa.R;

public class MessageDialog extends Dialog implements android.view.View.OnClickListener
{
	public View.OnClickListener clickListener = null;
	
	public MessageDialog(Context context, int resId)
	{
		super(context, R.style.customdialog_style);
		
		this.setCanceledOnTouchOutside(false);
		
		View myView = LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
		
		TextView displayTxtView = (TextView) myView.findViewById(R.id.msg_dialog_msg);
		displayTxtView.setText(resId);
		
		Button okButton = (Button) myView.findViewById(R.id.btn_ok);
		// Making the button focusable in touch mode and asking for focus puts input focus on OK as
		// soon as the dialog opens.
		okButton.setFocusable(true);
		okButton.setFocusableInTouchMode(true);
		okButton.requestFocus();
		okButton.setOnClickListener(this);
		
		this.setContentView(myView);
	}
	
	public MessageDialog(Context context, String msg)
	{
		super(context, R.style.customdialog_style);
		
		this.setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View myView = inflater.inflate(R.layout.message_dialog, null);
		
		TextView displayTxtView = (TextView) myView.findViewById(R.id.msg_dialog_msg);
		displayTxtView.setText(msg);
		
		Button okButton = (Button) myView.findViewById(R.id.btn_ok);
		okButton.setFocusable(true);
		okButton.setFocusableInTouchMode(true);
		okButton.requestFocus();
		okButton.setOnClickListener(this);
		
		this.setContentView(myView);
	}
	
	public MessageDialog(Context context, String title, String msg)
	{
		super(context, R.style.customdialog_style);
		
		this.setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View myView = inflater.inflate(R.layout.message_dialog, null);
		
		TextView displayTxtView = (TextView) myView.findViewById(R.id.msg_dialog_msg);
		displayTxtView.setText(msg);
		
		TextView titleView = (TextView) myView.findViewById(R.id.msg_dialog_title);
		titleView.setText(title);
		// The other constructors leave the title view with whatever visibility the layout gives
		// it.
		titleView.setVisibility(View.VISIBLE);
		
		Button okButton = (Button) myView.findViewById(R.id.btn_ok);
		okButton.setFocusable(true);
		okButton.setFocusableInTouchMode(true);
		okButton.requestFocus();
		okButton.setOnClickListener(this);
		
		this.setContentView(myView);
	}
	
	/**
	 * Returns nothing, so the shown dialog can't get a clickListener; build one with a constructor
	 * when an action is needed after OK.
	 */
	public static void showMessage(Context context, int resId)
	{
		MessageDialog dialog = new MessageDialog(context, resId);
		dialog.show();
	}
	
	public static void showMessage(Context context, String msg)
	{
		MessageDialog dialog = new MessageDialog(context, msg);
		dialog.show();
	}
	
	public static void showMessage(Context context, String title, String msg)
	{
		MessageDialog dialog = new MessageDialog(context, title, msg);
		dialog.show();
	}
	
	@Override
	public void onClick(View button)
	{
		// The listener runs before dismiss(), so closing the dialog never depends on it.
		if(clickListener != null)
		{
			clickListener.onClick(button);
		}
		
		this.dismiss();
	}
}
