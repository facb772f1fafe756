/*
 * Shows a two-page image guide in a ViewPager, with a row of indicator dots and a start button
 * that leads to MainViewActivity. onCreate builds one full-size ImageView per entry of guideImages
 * and one dot per page. onPageSelected keeps the dots and the info text in step with the current
 * page.
 */
package com.huawei.paa.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dbaccess.DeviceBaseActivity;
import app.util2.ViewListPagerAdapter;

import com.huawei.paa.R;
import com.huawei.paa.ui.MainViewActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends DeviceBaseActivity implements ViewPager.OnPageChangeListener {
    public Button startButton;
    public CheckBox displayCheckBox;
    public ViewPager pager;
    public List<View> pageViews;
    public int[] guideImages;

    public ImageView pointView;
    public ImageView[] pointViews;
    public ViewGroup pointContainer;
    public TextView infoText;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_interface);
        startButton = (Button) findViewById(R.id.guide_ib_start);
        displayCheckBox = (CheckBox) findViewById(R.id.check_display);
        infoText = (TextView) findViewById(R.id.view_info_text);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // remember that the guide should not be shown again
                if (displayCheckBox.isChecked()) {
                    // Stored only when the box is ticked; an unticked box leaves any earlier value
                    // unchanged.
                    prefsEditor.putInt("isSelectedDisplay", 1);
                    prefsEditor.commit();
                }
                // Static flag on MainViewActivity, cleared before that activity starts.
                MainViewActivity.autoGuide = false;
                startActivity(new Intent(GuideActivity.this, MainViewActivity.class));
                // finish removes the guide from the back stack, so Back does not return to it.
                finish();
            }
        });
        pager = (ViewPager) findViewById(R.id.guide_vp);
        guideImages = new int[]{R.drawable.guide1, R.drawable.guide2};
        pageViews = new ArrayList<View>();
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0, n = guideImages.length; i < n; i++) {
            ImageView img = new ImageView(GuideActivity.this);
            img.setLayoutParams(pageParams);
            img.setBackgroundResource(guideImages[i]);
            pageViews.add(img);
        }
        pager.setAdapter(new ViewListPagerAdapter(pageViews));
        pager.setOnPageChangeListener(this);
        // page indicator dots
        pointContainer = (ViewGroup) findViewById(R.id.guide_ll_point);
        // The dot array is sized from pageViews, giving one dot per page, and only the first dot
        // starts highlighted.
        pointViews = new ImageView[pageViews.size()];
        for (int i = 0, n = pageViews.size(); i < n; i++) {
            pointView = new ImageView(this);
            pointView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            pointView.setPadding(30, 0, 30, 0);
            pointViews[i] = pointView;
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.point1);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.point2);
            }
            pointContainer.addView(pointViews[i]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every pass sets the selected dot and the ook text, then greys dot i and sets the rs485
        // text when i is another page. The last pass decides the text: with two pages, page 0 ends
        // with the rs485 text and page 1 with the ook text.
        for (int i = 0, n = guideImages.length; i < n; i++) {
            pointViews[position].setBackgroundResource(R.drawable.point1);
            infoText.setText(getString(R.string.ook_mode));
            if (position != i) {
                pointViews[i].setBackgroundResource(R.drawable.point2);
                infoText.setText(getString(R.string.rs485_mode));
            }
        }
    }
}
