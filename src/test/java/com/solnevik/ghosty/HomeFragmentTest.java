/*
 * Checks the Home page's buttons through the intents they start and the toasts they show. It also
 * checks that the page scales the system wallpaper to half the screen, filters it off the main
 * thread and sets the result as the page background. The button tests start the activity on page 0
 * through click and read the intent that the click started.
 */
package com.solnevik.ghosty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.solnevik.ghosty.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The activity is started lazily by click, so a test can first set up installed apps or intent
     * handlers.
     */
    private MainActivity activity;

    private Intent click(int id) throws InterruptedException {
        if (activity == null) activity = TestApp.startOn(0);
        activity.findViewById(id).performClick();
        return TestApp.nextStarted();
    }

    @Test
    public void linkButtonsOpenTheTutorialTheStorePageAndTheMakersApps() throws Exception {
        Intent tutorial = click(R.id.btn_home_tutorial);
        assertEquals(Intent.ACTION_VIEW, tutorial.getAction());
        assertEquals(activity.getString(R.string.tutorial_video_link), tutorial.getDataString());

        assertEquals("market://details?id=com.solnevik.ghosty.kwgt", click(R.id.btn_home_rate).getDataString());

        Intent apps = click(R.id.btn_home_apps);
        // For the apps button, only the host and path are checked, not the query.
        assertEquals("play.google.com", apps.getData().getHost());
        assertEquals("/store/search", apps.getData().getPath());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.solnevik.ghosty.kwgt";
        // Only the web link has a handler, so the rate button has to fall back to it.
        TestApp.handle(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "browser");
        assertEquals(web, click(R.id.btn_home_rate).getDataString());
    }

    @Test
    public void wallpaperAppButtonLaunchesTheProAppFirst() throws Exception {
        // With both apps installed, the pro app has to be the one launched.
        TestApp.install("com.solnevik.wallpaper", true);
        TestApp.install("com.solnevik.wallpaper.pro", true);
        Intent launch = click(R.id.btn_go_solnevik);
        assertEquals(Intent.ACTION_SET_WALLPAPER, launch.getAction());
        assertEquals("com.solnevik.wallpaper.pro", launch.getComponent().getPackageName());
        assertEquals(activity.getString(R.string.opening_solnevik), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperAppButtonWithoutTheAppSaysSoAndOpensItsStorePage() throws Exception {
        // With neither app installed, the free app's store page opens and a toast says the app is
        // missing.
        assertEquals("market://details?id=com.solnevik.wallpaper", click(R.id.btn_go_solnevik).getDataString());
        assertEquals(activity.getString(R.string.solnevik_not_installed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode makes bitmap drawing and pixel reads real; the shadow lets the test set
     * the system wallpaper.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = TestApp.SystemWallpaper.class)
    public void systemWallpaperIsScaledToHalfTheScreenAndFilteredOnceThePageIsShown() throws Exception {
        // A 300 x 200 black image with a white middle third gives the filter edges to change, so
        // the filtered copy differs from the scaled one.
        Bitmap wallpaper = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(wallpaper);
        canvas.drawColor(Color.BLACK);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(100, 0, 200, 200, white);
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(wallpaper);

        // The page starts the work itself, off the main thread, when its view is created.
        activity = TestApp.startOn(0);
        // The Home page's fragment is the first one added.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // mBitmapSuccess is set when the background work ends; the test polls for it for up to
        // 10000 ms.
        assertTrue(Wait.until(() -> ReflectionHelpers.getField(home, "mBitmapSuccess") != null, 10000));

        Bitmap scaled = ReflectionHelpers.getField(home, "mBitmapWallpaper");
        Bitmap filtered = ReflectionHelpers.getField(home, "mBitmapSuccess");
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Each side of the filtered bitmap is half the screen's, so a 1080 x 1920 screen gives 540
        // x 960.
        assertEquals(screen.widthPixels / 2, filtered.getWidth());
        assertEquals(screen.heightPixels / 2, filtered.getHeight());
        assertFalse(filtered.sameAs(scaled));

        // Once the main thread runs what the work posts, the page shows the filtered wallpaper behind its buttons.
        assertTrue(Wait.until(() -> activity.findViewById(R.id.root).getBackground() instanceof BitmapDrawable, 10000));
        // The background holds the very bitmap the work produced.
        assertSame(filtered, ((BitmapDrawable) activity.findViewById(R.id.root).getBackground()).getBitmap());
    }
}
