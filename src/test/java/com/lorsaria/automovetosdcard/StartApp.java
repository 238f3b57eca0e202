/*
 * Launches the app from SplashActivity over storage filled from folders named by the phone and sd
 * system properties, follows each activity start to the screen the app ends on, and saves that
 * screen as a PNG. Copying happens before the first activity is built, so the app sees the files
 * from its first scan.
 */
package com.lorsaria.automovetosdcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorsaria.automovetosdcard.screens.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the app as the device would (README): the files of the folder in -Dphone go into the
 * emulated phone storage, the folder in -Dsd (optional) becomes the SD card, the launcher
 * activity starts, and the screen it ends on is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Each property is optional; without phone the storage stays empty, without sd no card is
        // added.
        if (System.getProperty("phone") != null)
            copy(new File(System.getProperty("phone")).toPath(), TestDevice.phone().toPath());
        if (System.getProperty("sd") != null)
            copy(new File(System.getProperty("sd")).toPath(), TestDevice.addSdCard().toPath());

        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Builds each started activity with the intent that started it until one starts nothing
        // more; that last one is kept for the picture.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null)
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        // Idles the main looper for 5 seconds of wall-clock time so work on background threads can
        // post its results.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 1080 by 1920 so the view fills the bitmap of the same
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen " + activity.getClass().getSimpleName() + " written to " + out.getAbsolutePath());
    }

    private static void copy(Path from, Path to) throws Exception {
        try (var paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Relativizing the start folder itself gives an empty path, which resolves to the
                // target root; each file and folder lands under the same relative path.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path))
                    Files.createDirectories(target);
                else
                    Files.copy(path, target);
            }
        }
    }
}
