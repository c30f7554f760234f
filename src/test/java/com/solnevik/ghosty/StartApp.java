/*
 * Draws every pager page of the running app into a PNG file using native graphics on a fixed 360
 * by 640 dp screen. For each page it switches without animation, pumps the looper so the content
 * can load, renders the window's decor view into a bitmap of the same size and writes the file. It
 * prints the page title with each file name.
 */
package com.solnevik.ghosty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, where Robolectric is the Android host (not a test: see README). Starts
 * MainActivity, pages through all its pages and draws each into target/page-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            // The condition never holds, so Wait runs the looper for the full 1.5 seconds.
            Wait.until(() -> false, 1500);
            View decor = activity.getWindow().getDecorView();
            // The size comes from the decor view, which setupActivity has laid out; a zero width
            // or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory. If the target directory does not
            // exist, the stream fails to open.
            String file = "target/page-" + page + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(activity.getTitle() + ": " + file);
        }
    }
}
