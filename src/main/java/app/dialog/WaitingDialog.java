/*
 * Shows a busy dialog with a running animation, a message, and an optional percentage. Call
 * setMaxProgress with a positive total first; setProgress then turns each count into a percentage.
 * The dialog can't be cancelled while it shows. hide() makes it cancelable again and dismisses it
 * rather than only hiding it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.paa.R;

public class WaitingDialog extends Dialog
{

    public AnimationDrawable busyAnimation = null;

    public TextView percentText = null;

    public TextView messageText = null;

    public TextView additionalText = null;

    public int maxProgress = 0;

    public int currentProgress = 0;

    public WaitingDialog(Activity activity, String content)
    {
        super(activity, R.style.customdialog_style);

        LayoutInflater inflater = LayoutInflater.from(activity);

        this.setCancelable(false);

        this.setCanceledOnTouchOutside(false);

        View myView = inflater.inflate(R.layout.wainting_dialog, null);

        ImageView busySign = (ImageView) myView.findViewById(R.id.busy_anim);
        // The cast needs the image view's drawable in the layout to be an AnimationDrawable.
        busyAnimation = (AnimationDrawable) busySign.getDrawable();

        percentText = (TextView) myView.findViewById(R.id.progress_percent);
        messageText = (TextView) myView.findViewById(R.id.display_msg);
        additionalText = (TextView) myView.findViewById(R.id.display_additional_msg);

        messageText.setText(content);

        setContentView(myView);
    }

    public void setMaxProgress(int max)
    {
        // A zero or negative total is ignored and keeps the earlier total and count.
        if (max > 0)
        {
            this.maxProgress = max;
            currentProgress = 0;

            percentText.setVisibility(View.VISIBLE);
            percentText.setText("0%");
        }
    }

    public void setProgress(int progress)
    {
        // Ignored until setMaxProgress has stored a positive total. Integer division truncates:
        // with a total of 200 and progress 50, 50*100/200 gives "25%", and 199 of 200 shows "99%".
        if(maxProgress > 0)
        {
            currentProgress = progress;
            percentText.setText(String.valueOf(currentProgress * 100 / maxProgress) + "%");
        }
    }

    @Override
    public void show()
    {
        this.setCancelable(false);
        super.show();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Starts the animation each time the dialog starts, so it runs whenever the dialog shows.
        busyAnimation.start();
    }

    @Override
    public void hide()
    {
        // Calls dismiss instead of hiding, so the window goes away; cancelable is set back to true
        // after show() turned it off.
        this.setCancelable(true);
        super.dismiss();
    }
}
