/*
 * Shows one checkbox bound to PaaApplication.instance.running and writes the box's state back to
 * that flag when OK is pressed.
 */
package com.huawei.paa.ui.layer7;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.dbaccess.DataAccess;
import app.dbaccess.DeviceBaseActivity;
import app.ui.helper.UiHelper;

import com.huawei.paa.R;
import com.huawei.paa.tools.exception.PaaApplication;

/**
 * The class is used for log configuration
 *
 */
public class LogConfig extends DeviceBaseActivity implements View.OnClickListener {

    /** Represents the button object */
    public Button okButton = null;

    /** Represents the checkbox object */
    public CheckBox saveL2MsgCheck = null;

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_config);

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        saveL2MsgCheck = (CheckBox) findViewById(R.id.check_save_l2_msg);
        // The box starts from the current flag, so confirming without a change keeps it as it is.
        saveL2MsgCheck.setChecked(PaaApplication.instance.running);

        // The inherited connect toggle is hidden; this screen sends nothing to a device.
        connectToggle.setVisibility(View.GONE);

        snText.setText(R.string.log_config);
    }

    /**
     * This method will handle click for a button.
     *
     * @param v Represents the view object
     *
     */
    @Override
    public void onClick(View v) {
        if (v == okButton) {
            PaaApplication.instance.running = saveL2MsgCheck.isChecked();
            DataAccess.logInfo(UiHelper.newBuilder("[LogConfig]set isSaveL2Msg=")
                                       .append(PaaApplication.instance.running)
                                       .toString());
        }

        // The screen closes after any handled click; only okButton changes the flag and logs the
        // new value.
        onBackPressed();
    }

}
