/*
 * Runs the app's start on Robolectric and reports what appears. It starts the local server and
 * launches the LAUNCHER activity, then follows each activity the current screen starts until none
 * is pending. The main looper is then run for three seconds. Afterwards the final screen's visible
 * texts are printed depth-first, and its decor view is drawn into a bitmap.
 */
package com.mz.li;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the host: the stand-in server on loopback, then App and the
 * LAUNCHER activity, following each activity it starts. Prints the visible texts of the screen that
 * comes up and saves target/start.png. Asserts nothing.
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StubServer.startShared();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Each started intent is rebuilt as a real activity from its component class name, so a
        // screen that forwards to another ends on that one; act always holds the last screen
        // built.
        for (Intent next; (next = shadowOf(act).getNextStartedActivity()) != null; ) {
            act = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        // Idles the main looper every 50 ms for about three seconds instead of once, so that work
        // posted later from background threads, such as server replies, still gets handled.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = act.getWindow().getDecorView();
        System.out.println("== " + act.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View v) {
        // Hidden views are skipped together with their whole subtree, since isShown is false for
        // any view under a hidden parent.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
