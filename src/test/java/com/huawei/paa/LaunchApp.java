/*
 * Runs the app as a user would from a cold start, following each activity the current one starts
 * rather than naming screen classes. The agree and start taps move through the first-run screens;
 * the box is picked only after the main screen is built, since pickBox clicks the chooser dialog
 * that screen shows.
 */
package com.huawei.paa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.paa.ui.MainViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start (mvn -q -Pstart test): the host pairs one Bluetooth device, which the adapter
 * box stand-in answers, and starts the launcher activity. A user's taps then lead through the
 * first-run screens to the box; each screen's texts are printed, and the main screen is saved as
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // Pairing comes before launch so the box is among the bonded devices when the main screen
        // lists them.
        StandInBus.pairBox();
        Activity screen = Robolectric.setupActivity(MainViewActivity.class);
        screen = next(screen);
        show(screen);
        screen.findViewById(R.id.btn_agree).performClick();
        screen = next(screen);
        show(screen);
        screen.findViewById(R.id.guide_ib_start).performClick();
        screen = next(screen);
        StandInBus.pickBox();
        show(screen);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which the w360dp-h800dp qualifiers fix.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity next(Activity screen) throws ClassNotFoundException {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The next screen is built from the started intent itself, so its extras reach it, and is
        // taken through setup.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped along with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons are TextViews too, so their labels print; line breaks become spaces to keep
            // one line per text.
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
