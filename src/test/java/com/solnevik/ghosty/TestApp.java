package com.solnevik.ghosty;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * What the tests share: the app started as a person starts it, on one of its pages, and the
 * things around it (installed apps, started activities, the action bar's menu).
 */
final class TestApp {

    static MainActivity startOn(int page) throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(page, false);
        Wait.until(() -> false, 100);
        return activity;
    }

    /** The fragment of the page on screen. */
    static Fragment page(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The adapter's rows laid out in a RecyclerView added to the activity, once they are all there. */
    static RecyclerView show(MainActivity activity, RecyclerView.Adapter<?> adapter,
                             RecyclerView.LayoutManager layout) throws InterruptedException {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(layout);
        recycler.setAdapter(adapter);
        activity.addContentView(recycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        assertTrue(Wait.until(() -> recycler.getChildCount() == adapter.getItemCount(), 5000));
        return recycler;
    }

    static Menu menu(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return toolbar.getMenu();
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Installs the package; with a launcher activity when launcher is true. */
    static void install(String packageName, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages().installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages().addActivityIfNotPresent(main);
            packages().addIntentFilterForActivity(main, filter);
        }
    }

    /** Installs an activity of packageName that handles exactly this intent. */
    static void handle(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        packages().addResolveInfoForIntent(intent, info);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The device's wallpaper service: Robolectric keeps the bitmap that WallpaperManager.setBitmap
     * sets, but its getDrawable() returns null. This hands that bitmap back.
     */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaper extends ShadowWallpaperManager {
        @Implementation
        protected Drawable getDrawable() {
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(null, bitmap);
        }
    }
}
