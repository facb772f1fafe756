package com.huawei.paa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.huawei.paa.tools.GuideActivity;
import com.huawei.paa.tools.exception.PaaApplication;
import com.huawei.paa.ui.layer7.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void agreeingToThePrivacyStatementStoresItAndOpensTheGuide() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PaaApplication);
        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.llybuttom).getVisibility());

        ((Button) privacy.findViewById(R.id.btn_agree)).performClick();

        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(privacy.isFinishing());
        assertEquals(1, privacy.getSharedPreferences("SharedData", Context.MODE_PRIVATE).getInt("isFirstInstall", 0));
        PrivacyActivity again = Robolectric.setupActivity(PrivacyActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.llybuttom).getVisibility());
    }
}
