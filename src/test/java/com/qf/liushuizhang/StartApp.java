/*
 * Starts the stub server and then the app's launcher activity under Robolectric, and reports the
 * result on standard output: the server address, the launched class and the text of every visible
 * TextView. It also writes a PNG of that screen, or of a dialog showing over it. The launcher
 * comes from the package manager, so whatever the manifest marks as launcher is what runs. NATIVE
 * graphics mode makes the views draw real pixels into the bitmap.
 */
package com.qf.liushuizhang;

import android.app.Activity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the backend stand-in on this machine and the
 * app from its manifest launcher under Robolectric, prints what the first screen holds and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + TestServer.get().url());
        // A plain activity that is never set up; it serves only to reach the package manager and
        // the package name.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(first, launch).setup().get();
        // A condition that is always true idles the main looper once and returns, so work posted
        // during startup runs before the screen is read.
        TestServer.await(() -> true);
        System.out.println("first screen: " + first.getName());
        View root = screen.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            System.out.println("showing a dialog over it:");
        }
        print(screen.getWindow().getDecorView());
        if (root != screen.getWindow().getDecorView()) {
            print(root);
        }
        // Each side is kept at least 1 pixel, because createBitmap rejects a zero width or height,
        // which a view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property lsz.png, when set, chooses the output path.
        String file = System.getProperty("lsz.png", "target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: " + file);
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
