/*
 * Exercises the preset pages of the main activity under Robolectric. Each test starts the activity
 * on the widgets or wallpapers page through TestApp, waits in presets until every adapter row is
 * laid out, then reads rows through the small lookup helpers below. Taps are checked through the
 * next started intent or the latest toast, and menu actions are checked through the stored
 * preferences. Two tests replace WallpaperManager with shadows so the system wallpaper can be
 * read, or held back until a latch is released, to check rows bound both before and after that
 * read.
 */
package com.solnevik.ghosty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.ghosty.adapter.KustomRecyclerAdapter;
import com.solnevik.ghosty.fragments.KustomFragment;
import com.solnevik.ghosty.util.KustomUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class KustomFragmentTest {

    /**
     * Pager positions passed to TestApp.startOn; position 0 is the home page, which has no preset
     * list.
     */
    private static final int WIDGETS = 1, WALLPAPERS = 2;

    /** The recycler of the page on screen, once its previews are in. */
    private static RecyclerView presets(MainActivity activity) throws InterruptedException {
        // Both preset pages use this recycler id, so the same lookup serves the wallpapers page.
        RecyclerView recycler = TestApp.page(activity).getView().findViewById(R.id.widgets_recycler);
        // Both counts must agree. A nonzero item count can hold before layout has made a child for
        // every row, and row() would then find no view holder. The wait pumps the main looper for
        // up to ten seconds.
        assertTrue(Wait.until(() -> recycler.getAdapter().getItemCount() > 0
                && recycler.getChildCount() == recycler.getAdapter().getItemCount(), 10000));
        return recycler;
    }

    private static View row(RecyclerView recycler, int position) {
        // A position that is not laid out has no view holder, so this throws a
        // NullPointerException; callers reach it only after presets or TestApp.show.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView text(RecyclerView recycler, int position, int id) {
        return row(recycler, position).findViewById(id);
    }

    private static int previewMargin(RecyclerView recycler) {
        // Row 1 is the first preset row in these tests. The toggle test expects the quarter inset
        // here in grid mode and the full inset in list mode.
        return ((FrameLayout.LayoutParams) row(recycler, 1).findViewById(R.id.preview).getLayoutParams()).leftMargin;
    }

    /** Whether the row behind position shows the wallpaper that the adapter has read, once it has. */
    private static boolean showsSystemWallpaper(RecyclerView recycler, int position) {
        // Read by reflection, so renaming the adapter's field breaks this helper at run time, not
        // at compile time.
        Object read = ReflectionHelpers.getField(recycler.getAdapter(), "wallpaperSystem");
        Drawable shown = ((ImageView) row(recycler, position).findViewById(R.id.background)).getDrawable();
        // This is an identity check: the row must show the very bitmap the adapter holds, so any
        // other bitmap counts as false. While the adapter has read nothing, the result stays
        // false.
        return read != null && shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == read;
    }

    /** The system wallpaper, which each read hands back only once the test lets it. */
    @Implements(WallpaperManager.class)
    public static class HeldWallpaper extends TestApp.SystemWallpaper {
        /**
         * The test must set this before the activity starts; if it is null, getDrawable throws a
         * NullPointerException.
         */
        static CountDownLatch released;

        @Implementation
        protected Drawable getDrawable() {
            try {
                // The result of await is ignored, so after ten seconds the read goes on as if
                // released. A test that never counts down still finishes.
                released.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Rethrown unchecked because the shadowed method declares no checked exception.
                throw new RuntimeException(e);
            }
            return super.getDrawable();
        }
    }

    @Test
    public void widgetsAreListedUnderTheInstallHeaderWhileKwgtIsMissing() throws Exception {
        MainActivity activity = TestApp.startOn(WIDGETS);
        RecyclerView recycler = presets(activity);

        // Three rows, because the widget app is missing: the install header at position 0, then
        // the two widget presets.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(KustomUtil.getInstallMsg("org.kustom.widget"), text(recycler, 0, R.id.title).getText());
        assertEquals("Weather", text(recycler, 1, R.id.title).getText());
        assertEquals("Current conditions", text(recycler, 1, R.id.description).getText());
        // Only Weather carries a label; the Clock row hides its label view entirely.
        assertEquals("New", text(recycler, 1, R.id.label).getText());
        assertEquals("Clock", text(recycler, 2, R.id.title).getText());
        assertEquals("Time and date", text(recycler, 2, R.id.description).getText());
        assertEquals(View.GONE, text(recycler, 2, R.id.label).getVisibility());

        row(recycler, 0).performClick();
        // Tapping the header opens the store page for the widget app's package.
        assertEquals("market://details?id=org.kustom.widget", TestApp.nextStarted().getDataString());

        row(recycler, 1).performClick();
        // Tapping a preset while the app is missing shows the not-installed toast.
        assertEquals(activity.getString(R.string.kwgt_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWidgetOpensInTheKwgtEditorThroughTheAppsProvider() throws Exception {
        // The package is installed without a launcher activity. That is enough to drop the header,
        // so Weather moves to position 0.
        TestApp.install("org.kustom.widget", false);
        MainActivity activity = TestApp.startOn(WIDGETS);
        RecyclerView recycler = presets(activity);
        assertEquals("Weather", text(recycler, 0, R.id.title).getText());

        row(recycler, 0).performClick();
        Intent editor = TestApp.nextStarted();
        assertEquals("org.kustom.widget", editor.getComponent().getPackageName());
        // The editor activity class is chosen from the preset's folder name.
        assertEquals(KustomUtil.getEditorActivityByFolder("widgets"), editor.getComponent().getClassName());
        // The data URI uses the kfile scheme with the app's provider authority, then the folder
        // and the file name.
        assertEquals("kfile://com.solnevik.ghosty.kustomprovider/widgets/weather.kwgt", editor.getDataString());

        // The Kustom app reads the file from the provider that the URI names.
        ByteArrayOutputStream served = new ByteArrayOutputStream(), shipped = new ByteArrayOutputStream();
        // Switching the scheme to content lets the test's resolver open the same authority and
        // path. The bytes served must equal the shipped asset byte for byte.
        try (InputStream in = activity.getContentResolver().openInputStream(
                editor.getData().buildUpon().scheme("content").build())) {
            KustomUtil.copy(in, served);
        }
        try (InputStream in = activity.getAssets().open("widgets/weather.kwgt")) {
            KustomUtil.copy(in, shipped);
        }
        assertArrayEquals(shipped.toByteArray(), served.toByteArray());
    }

    @Test
    public void wallpapersUseTheirFolderAndKlwp() throws Exception {
        MainActivity activity = TestApp.startOn(WALLPAPERS);
        RecyclerView recycler = presets(activity);
        // With the wallpaper app missing, row 0 is again the install header, so Dusk and Dawn sit
        // at positions 1 and 2.
        assertEquals("Dusk", text(recycler, 1, R.id.title).getText());
        assertEquals("Dawn", text(recycler, 2, R.id.title).getText());
        row(recycler, 0).performClick();
        assertEquals("market://details?id=org.kustom.wallpaper", TestApp.nextStarted().getDataString());
        row(recycler, 2).performClick();
        assertEquals(activity.getString(R.string.klwp_not_installed), ShadowToast.getTextOfLatestToast());

        TestApp.install("org.kustom.wallpaper", false);
        // A new activity is started after the install. With the header gone, Dawn is at position
        // 1.
        recycler = presets(TestApp.startOn(WALLPAPERS));
        row(recycler, 1).performClick();
        Intent editor = TestApp.nextStarted();
        // The wallpapers folder maps to a different editor class than the widgets folder.
        assertEquals("org.kustom.lib.editor.WpAdvancedEditorActivity", editor.getComponent().getClassName());
        assertEquals("kfile://com.solnevik.ghosty.kustomprovider/wallpapers/dawn.klwp", editor.getDataString());
    }

    @Test
    public void aFileThatIsNotAKustomPresetShowsItsErrorInTheEmptyView() throws Exception {
        // A second asset path holding one more widget file, which is no zip.
        File extra = File.createTempFile("extra", ".apk");
        // The temp file is a zip laid out like an APK. Its assets entry adds broken.kwgt to the
        // widgets folder, but the entry holds plain text, not a zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(extra))) {
            zip.putNextEntry(new ZipEntry("assets/widgets/broken.kwgt"));
            zip.write("not a preset".getBytes("UTF-8"));
        }
        // addAssetPath is a hidden AssetManager method, reached by reflection; it adds the file's
        // assets to the application's assets.
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication().getAssets(), "addAssetPath",
                ClassParameter.from(String.class, extra.getPath()));

        MainActivity activity = TestApp.startOn(WIDGETS);
        TextView empty = TestApp.page(activity).getView().findViewById(android.R.id.empty);
        // The failure replaces the list. The empty view shows the failing asset path together with
        // the reason.
        assertTrue(Wait.until(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals("widgets/broken.kwgt is not a Kustom preset: no preset.json in it", empty.getText());
    }

    @Test
    public void finishingTheActivityWipesThePreviewCache() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.page(controller.get());
        File cache = KustomUtil.getKustomPreviewCache(controller.get());
        // A cached preview is stored at the asset path plus .jpg under the preview cache
        // directory. Waiting for it proves the cache exists before the activity finishes.
        assertTrue(Wait.until(() -> new File(cache, "widgets/weather.kwgt.jpg").exists(), 10000));

        // finish is called before the lifecycle runs down, so the activity is finishing when it is
        // destroyed; after that the whole cache directory must be gone.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertFalse(cache.exists());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theViewToggleSwitchesBetweenGridAndListAndIsKept() throws Exception {
        MainActivity activity = TestApp.startOn(WIDGETS);
        RecyclerView recycler = presets(activity);
        Menu menu = TestApp.menu(activity);
        // Grid is the default: two spans, the quarter inset as margin, and a menu title that
        // offers the list view.
        assertEquals(2, ((StaggeredGridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.content_inset_quarter), previewMargin(recycler));
        assertEquals(activity.getString(R.string.view_in_list), menu.findItem(R.id.menu_view).getTitle());

        // The toggle switches to one span and stores false under the preference key for the
        // widgets folder.
        menu.performIdentifierAction(R.id.menu_view, 0);
        assertEquals(1, ((StaggeredGridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(activity.getString(R.string.view_in_grid), menu.findItem(R.id.menu_view).getTitle());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("view_grid_widgets", true));

        // A new activity reads the stored choice, so it opens in list mode with the full inset.
        MainActivity again = TestApp.startOn(WIDGETS);
        assertEquals(1, ((StaggeredGridLayoutManager) presets(again).getLayoutManager()).getSpanCount());
        assertEquals(again.getResources().getDimensionPixelSize(R.dimen.content_inset), previewMargin(presets(again)));
        assertEquals(again.getString(R.string.view_in_grid), TestApp.menu(again).findItem(R.id.menu_view).getTitle());

        // Toggling again restores two spans.
        TestApp.menu(again).performIdentifierAction(R.id.menu_view, 0);
        assertEquals(2, ((StaggeredGridLayoutManager) presets(again).getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(shadows = TestApp.SystemWallpaper.class)
    public void theWallpaperSwitchShowsTheSystemWallpaperBehindThePreviews() throws Exception {
        // The bitmap is set before the start, so the adapter's read finds a 300 by 200 bitmap.
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        MainActivity activity = TestApp.startOn(WIDGETS);
        RecyclerView recycler = presets(activity);
        Object adapter = recycler.getAdapter();
        // The adapter reads the wallpaper even while the switch is off. Until the switch is on,
        // row 1 must show a different bitmap.
        assertTrue(Wait.until(() -> ReflectionHelpers.getField(adapter, "wallpaperSystem") != null, 10000));
        ImageView background = row(recycler, 1).findViewById(R.id.background);
        assertNotSame(ReflectionHelpers.getField(adapter, "wallpaperSystem"),
                ((BitmapDrawable) background.getDrawable()).getBitmap());

        SwitchCompat system = (SwitchCompat) MenuItemCompat.getActionView(
                TestApp.menu(activity).findItem(R.id.menu_wallpaper));
        // Checking the switch saves the preference for the widgets folder, and the rows then move
        // to the wallpaper the adapter has read.
        system.setChecked(true);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("wallpaper_system_widgets", false));
        assertTrue(Wait.until(() -> showsSystemWallpaper(recycler, 1), 10000));
    }

    @Test
    @Config(shadows = HeldWallpaper.class)
    public void rowsBoundBeforeTheSystemWallpaperIsReadShowItOnceItIs() throws Exception {
        // A new latch must be in place before the activity starts its read.
        HeldWallpaper.released = new CountDownLatch(1);
        // commit writes synchronously, so the switch is already on when the activity starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("wallpaper_system_widgets", true).commit();
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        RecyclerView recycler = presets(TestApp.startOn(WIDGETS));
        // The rows are bound while the read is held back, so they cannot show the wallpaper yet.
        assertFalse(showsSystemWallpaper(recycler, 1));

        // Releasing the latch lets the read finish; rows that were already bound must then update
        // without being scrolled.
        HeldWallpaper.released.countDown();
        assertTrue(Wait.until(() -> showsSystemWallpaper(recycler, 1), 10000));
    }

    @Test
    public void previewsBeyondTheGivenDescriptionsShowNone() throws Exception {
        MainActivity activity = TestApp.startOn(WIDGETS);
        ArrayList<KustomFragment.PreviewItem> previews = new ArrayList<>();
        for (String title : new String[] {"Alpha", "Beta"}) {
            // The image paths point to files that do not exist.
            previews.add(new KustomFragment.PreviewItem(new JSONObject().put("title", title), "widgets",
                    title + ".kwgt", "/none/" + title + ".jpg"));
        }
        KustomRecyclerAdapter adapter = new KustomRecyclerAdapter(activity, "widgets", null);
        // Only one description is given for two previews. The row whose preview has no description
        // hides that view instead of failing.
        adapter.setData(null, new String[] {"First only"}, null);
        adapter.setPreviews(previews);
        RecyclerView recycler = TestApp.show(activity, adapter,
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        assertEquals(3, recycler.getChildCount());
        assertEquals("Beta", text(recycler, 1, R.id.title).getText());
        assertEquals(View.GONE, text(recycler, 1, R.id.description).getVisibility());
        assertEquals("First only", text(recycler, 2, R.id.description).getText());
    }
}
