/*
 * Starts the app against a fresh server and follows each activity the current one starts, until
 * three seconds pass with no new start. It then prints the landing screen's shown texts and draws
 * its window into a PNG. It borrows AppRun's server reset, launcher intent and looper drain but
 * runs its own loop: unlike AppRun.follow it needs no target class and stops on quiet rather than
 * on a match.
 */
package com.quarovex.apteka366;

import static org.robolectric.Shadows.shadowOf;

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

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app in its host, Robolectric, against the shop server
 * stand-in. Launches the launcher activity, follows each activity it starts, prints the visible
 * texts of the screen it lands on and saves a picture of it as target/app-start.png.
 * Not part of the test run; start it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Shop server stand-in: " + AppRun.newServer().baseUrl());
        Intent intent = AppRun.launcherIntent();
        Activity activity = Robolectric.buildActivity(AppRun.activityClass(intent), intent).setup().get();
        // The quiet clock restarts on every start, so the loop ends only after three seconds with
        // nothing new.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            AppRun.idle();
            // Only the current activity's queue is read, unlike AppRun.follow, so starts made
            // through the application context are not followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are taken off the queue and skipped, since activityClass
            // needs a class name.
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(AppRun.activityClass(next), next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            // The 50 ms sleep lets background threads progress between drains, so the loop lasts
            // at least three seconds.
            Thread.sleep(50);
        }
        System.out.println("Landed on " + activity.getClass().getSimpleName() + ":");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Each side is kept at least 1 because createBitmap rejects a zero size, which a decor
        // view that was never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels only because the class runs with NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream throws if the target
        // folder is missing.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first like AppRun.find, skipping hidden subtrees and empty texts, and prints one
     * indented line per text.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
