/*
 * Starts EventBackend on the sample data at SERVICE_URL's port and runs the launcher menu under
 * Robolectric for a fixed stretch. It then prints the tiles and saves a screenshot. The finally
 * block stops the backend even when setup or drawing throws.
 */
package com.welvotra.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import backend.EventBackend;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.ui.MenuActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ResourceBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: does the host's part only. It serves the sample event data with the backend
 * stand-in where lobbyday.properties points, lets Robolectric start the launcher activity, prints
 * the menu tiles' titles and saves a screenshot (screen.png). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // URI.getPort gives the port written in SERVICE_URL, so the menu's requests reach this
        // backend.
        int port = URI.create(ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL")).getPort();
        EventBackend backend = EventBackend.start(new File("stubs/data/event.json"), port);
        try {
            // visible() attaches the window, so the decor view gets a real size for the bitmap
            // below.
            MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().visible().get();
            // 300 rounds of 10 ms give roughly three seconds of looper idling and real time for
            // replies. The count is fixed, not tied to a condition.
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            GridView grid = (GridView) menu.findViewById(R.id.main_grid);
            // getChildCount counts only the tiles currently attached, so tiles scrolled off screen
            // are not printed.
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText());
            }
            View screen = menu.getWindow().getDecorView();
            // NATIVE graphics mode on the class is what makes drawing here produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The screenshot.path system property overrides where the PNG is written.
            String path = System.getProperty("screenshot.path", "screen.png");
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + path);
        } finally {
            backend.stop();
        }
    }
}
