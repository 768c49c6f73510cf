package io.lorrevex.onetalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the backend stand-in with its seed (started by AppTestBase), then
 * the app from its launcher, as a phone starts it. Prints the screen the launcher hands over to
 * and writes a PNG of it to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp extends AppTestBase {

    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;
    private static final File SCREENSHOT = new File("target/start-screen.png");

    @Test
    public void start() throws IOException {
        System.out.println("Backend stand-in at " + server.baseUrl() + " with " + SEED);
        Activity launcher = startFromLauncher();
        waitFor(() -> null != shadowOf(launcher).peekNextStartedActivity());
        Activity screen = open(shadowOf(launcher).getNextStartedActivity());

        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : visibleTexts(decor)) {
            System.out.println("  " + text);
        }

        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENSHOT.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(SCREENSHOT)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + SCREENSHOT.getAbsolutePath());
    }
}
