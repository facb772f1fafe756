/*
 * Shows a two-button confirmation dialog whose message comes from a string resource and which
 * can't be closed by tapping outside it. Callers set confirmListener and cancelListener; a click
 * runs the matching listener, if set, and then dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.paa.R;

public class ChoiceDialog extends Dialog implements android.view.View.OnClickListener
{

    public View.OnClickListener confirmListener = null;
    public View.OnClickListener cancelListener = null;
    public Button okButton;
    public Button cancelButton;

    public ChoiceDialog(Context context, int resId)
    {
        super(context, R.style.customdialog_style);
        setCanceledOnTouchOutside(false);

        View myView = LayoutInflater.from(context).inflate(
                R.layout.choice_dialog, null);

        TextView displayTxtView = (TextView) myView.findViewById(R.id.msg_dialog_msg);
        displayTxtView.setText(resId);

        okButton = (Button) myView.findViewById(R.id.btn_ok);
        cancelButton = (Button) myView.findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setContentView(myView);
    }

    /**
     * Either button, and any other view routed here, ends in dismiss(); a listener runs first, so
     * it still sees the dialog showing.
     */
    @Override
    public void onClick(View button)
    {
        if (button == okButton)
        {
            if (confirmListener != null)
            {
                confirmListener.onClick(button);
            }
        }
        else if (button == cancelButton)
        {
            if (cancelListener != null)
            {
                cancelListener.onClick(button);
            }
        }

        this.dismiss();
    }
}
