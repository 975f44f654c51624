/*
 * Launches the start page as StartPageActivityTest does, lets delayed image loads finish, prints
 * every visible text line and renders the whole window into a PNG under target/screens. The
 * Robolectric config fixes the screen at 411 by 820 dp with xhdpi density, so at 2 pixels per dp
 * the picture comes out at about 822 by 1640 pixels. Native graphics mode is what makes draw() put
 * real pixels into the bitmap.
 */
package de.mellatec.android.startpage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), run by name only: the stand-in server is up (StandIn), the manifest's
 * launcher starts under Robolectric with the real Application; prints the texts on screen and writes
 * target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = StartPageActivityTest.launch();
        // Twenty rounds of a 50 ms real sleep plus 100 ms of looper time give worker threads about
        // one second of wall time and the main thread two seconds of scheduled work to deliver the
        // pictures.
        for (int i = 0; i < 20; i++) { // Picasso delivers the pictures with a delay
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View window = activity.getWindow().getDecorView();
        for (String text : StartPageActivityTest.shownTexts(window)) {
            System.out.println("| " + text);
        }
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        File file = new File("target/screens/start.png");
        // mkdirs creates target/screens on the first run; its result is ignored, so a failure only
        // shows when the output stream is opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
    }
}
