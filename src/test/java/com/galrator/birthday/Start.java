/*
 * Launches one activity in Robolectric with native graphics and lets its main looper run for about
 * a second. It then prints the action bar title (or the window title if there is no action bar)
 * and the text of every visible, non-empty TextView. Finally it draws the decor view into a PNG
 * file. The test method does the whole run, and printTexts walks the view tree depth-first, parent
 * before children.
 */
package com.galrator.birthday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * Starts one activity of the app in Robolectric, prints the text its screen shows and writes a
 * PNG screenshot. Run through the README's start command: -Dactivity=Name (default ActPager),
 * -Dscreenshot=path (default target/screenshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "ActPager");
        // A name with no dot is treated as a simple class name in the app's package, so both
        // ActPager and a fully qualified name work. asSubclass throws ClassCastException when the
        // class is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(name.contains(".") ? name : "com.galrator.birthday." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Fifty rounds of idling the main looper with 20 ms sleeps give worker threads about a
        // second to post their results before the screen is read.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        System.out.println("Title: " + (activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle()));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A view that was never laid out reports 0 width or height, and createBitmap rejects zero
        // sizes, so both are clamped to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }

    private static void printTexts(View view) {
        // An invisible or gone view ends the walk for its whole subtree, so text inside hidden
        // containers is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
