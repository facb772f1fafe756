package com.huawei.paa.ui.layer7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dbaccess.DeviceBaseActivity;

import com.huawei.paa.R;
import com.huawei.paa.tools.GuideActivity;

/**
 * This class provides interface for chose the privacy mode.
 *
 */
public class PrivacyActivity extends DeviceBaseActivity implements View.OnClickListener {
    /** Represents the agreeButton button */
    public Button agreeButton;

    /** Represents the cancelButton button */
    public Button cancelButton;

    /** Represents the bottomLayout layout */
    public LinearLayout bottomLayout;

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity);

        /*************************************************************************************
         * Initialize the UI components
         *************************************************************************************/

        agreeButton = (Button) findViewById(R.id.btn_agree);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        bottomLayout = (LinearLayout) findViewById(R.id.llybuttom);

        snText.setText(R.string.menu_privacy);
        connectToggle.setVisibility(View.GONE);

        /*************************************************************************************
         * Add click listener for buttons
         *************************************************************************************/

        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        /*************************************************************************************
         * Reads the flag value from the preference
         *************************************************************************************/

        int isInstall = prefs.getInt("isFirstInstall", 0);

        /*************************************************************************************
         * Sets the privacy mode buttom for check status
         *************************************************************************************/

        if (isInstall == 1) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This method will handle click for a button.
     *
     * @param v Represents the view object
     *
     */
    @Override
    public void onClick(View v) {
        /*************************************************************************************
         * Accept button
         *************************************************************************************/

        switch (v.getId()) {

            case R.id.btn_agree:
                // commit writes synchronously, so the flag is stored before the guide opens.
                prefsEditor.putInt("isFirstInstall", 1);
                prefsEditor.commit();
                intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                // falls through: both buttons close the screen
            case R.id.btn_cancel:
                break;
            default:
                // Clicks from other views neither change anything nor close the screen.
                return;
        }

        finish();
    }

}
