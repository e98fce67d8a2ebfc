/*
 * Launches the app to show its first screen. It starts the Backend on a free loopback port and
 * sets motor.api.url to it before the activity is built, so any request made during start-up goes
 * to that server. It then sets up, through Robolectric, the activity the package manager names as
 * launcher. It prints every visible, non-empty text of the view tree and draws the decor view into
 * a 480 by 800 PNG under target.
 */
package com.tallevio.motor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallevio.motor.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README): the backend stand-in on 127.0.0.1, then the manifest's launcher activity
 * under Robolectric. Prints the texts of its first screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl reads the chosen one back.
        Backend backend = new Backend().start(0);
        System.setProperty("motor.api.url", backend.baseUrl());
        System.out.println("Backend stand-in on " + backend.baseUrl());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tallevio.motor");
        // The activity class comes from the launch intent, so a change of launcher in the manifest
        // needs no change here.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // EXACTLY specs force the tree to 480 by 800 whatever its content asks for; measure and
        // layout must run before draw, or the views have no size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The target folder may not exist yet; without mkdirs the stream would fail to open.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        backend.stop();
    }

    private static void printTexts(View view) {
        // Buttons and edit fields are TextViews too, so they are printed; hidden views and empty
        // texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
