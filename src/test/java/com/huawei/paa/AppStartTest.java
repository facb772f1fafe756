/*
 * Walks the first-run path from privacy consent through the guide to the main screen. At each hop
 * it checks which activity was started and that the one before it is finishing. Agreeing is stored
 * in the "SharedData" preferences, so the next start goes to the guide, and a later privacy screen
 * opens without its button bar.
 */
package com.huawei.paa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.huawei.paa.tools.GuideActivity;
import com.huawei.paa.tools.exception.PaaApplication;
import com.huawei.paa.ui.MainViewActivity;
import com.huawei.paa.ui.layer7.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Fails if nothing was started or if the starting activity is not finishing, so every hop must
     * replace the screen it came from.
     */
    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return intent;
    }

    @Test
    public void firstRunGoesThroughPrivacyAndGuideToTheMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PaaApplication);
        // autoGuide is set to true before each start of the main screen that should route onward.
        MainViewActivity.autoGuide = true;
        next(Robolectric.setupActivity(MainViewActivity.class), PrivacyActivity.class);

        PrivacyActivity privacy = Robolectric.setupActivity(PrivacyActivity.class);
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.llybuttom).getVisibility());
        ((Button) privacy.findViewById(R.id.btn_agree)).performClick();
        next(privacy, GuideActivity.class);
        // Agreeing stores isFirstInstall = 1, so the next start of the main screen routes to the
        // guide instead of privacy.
        assertEquals(1, privacy.getSharedPreferences("SharedData", Context.MODE_PRIVATE).getInt("isFirstInstall", 0));

        next(Robolectric.setupActivity(MainViewActivity.class), GuideActivity.class);
        // With check_display ticked, pressing start goes to the main screen, and the next main
        // screen shows the device list rather than routing away.
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ((CheckBox) guide.findViewById(R.id.check_display)).setChecked(true);
        ((Button) guide.findViewById(R.id.guide_ib_start)).performClick();
        next(guide, MainViewActivity.class);

        MainViewActivity.autoGuide = true;
        MainViewActivity main = Robolectric.setupActivity(MainViewActivity.class);
        assertNotNull(main.findViewById(R.id.device_list));
        // Once consent is recorded, the privacy screen opens with its agree bar gone.
        assertEquals(View.GONE, Robolectric.setupActivity(PrivacyActivity.class).findViewById(R.id.llybuttom).getVisibility());
    }
}
