/*
 * Runs the app as a single test. It starts the host, takes either the launch intent or a named
 * activity, and builds that activity. For a set number of seconds it keeps moving to whatever
 * activity the current one starts. It then prints the last screen's texts, any showing dialog and
 * the latest toast, and writes a PNG of the dialog or the screen. The Config qualifiers fix screen
 * size and density, and native graphics mode lets draw paint real pixels.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's run command: starts the store server and the app under Robolectric, waits until the
 * screen settles, prints the screen it reached and the texts it shows, and saves a screenshot under
 * target/. -Dscreen=NAME starts that activity instead, behind the expiry check, after arranging the
 * state a successful start leaves (AppHost.arrangeConfigured).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = AppHost.start();
        // An empty value, the default, means the normal launcher start.
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            AppHost.arrangeConfigured(app);
            // A name with a dot is taken as a full class name, and "MainMenuTypeThree" sits in the
            // base package. Any other bare name is looked up under activities, so
            // -Dscreen=SearchProductActivity gives
            // com.normevo.store60.activities.SearchProductActivity.
            String name = screen.contains(".") ? screen : screen.equals("MainMenuTypeThree")
                    ? "com.normevo.store60.MainMenuTypeThree" : "com.normevo.store60.activities." + screen;
            intent = new Intent().setClassName(app, name);
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The run length comes from -Dseconds; the default 8 gives an end 8000 ms from now.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            // Each round pauses 200 ms and then asks what the current activity started; a null
            // from follow keeps the current one.
            AppHost.waitFor(() -> false, 200);
            Activity next = AppHost.follow(activity);
            if (next != null) {
                activity = next;
            }
        }
        System.out.println("== Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView(), "");
        // The latest dialog may belong to an earlier screen, so it is printed and photographed
        // only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shot = activity.getWindow().getDecorView();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            printTexts(dialog.getWindow().getDecorView(), "");
            shot = dialog.getWindow().getDecorView();
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // With no screen given, the file is target/screen-start.png.
        File file = new File("target/screen-" + (screen.isEmpty() ? "start" : screen) + ".png");
        // Math.max(1, ...) keeps the bitmap at least 1×1, because createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, shot.getWidth()), Math.max(1, shot.getHeight()), Bitmap.Config.ARGB_8888);
        shot.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Prints every TextView with text under view, depth first, and skips any subtree whose root is
     * not VISIBLE; indent is passed down unchanged, so every line has the same prefix.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
