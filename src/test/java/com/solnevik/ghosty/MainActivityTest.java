/*
 * Checks the main activity's pager under Robolectric: the page count, the title following the
 * current page, and a toolbar menu that has items only while a preset page is on screen. Each test
 * starts through TestApp.startOn and uses Wait to pump the looper, so that fragment and menu
 * changes settle before the asserts.
 */
package com.solnevik.ghosty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFourPagesAndTheTitleFollowsThePage() throws Exception {
        MainActivity activity = TestApp.startOn(0);
        ViewPager pager = activity.findViewById(R.id.pager);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.title_home), activity.getTitle());

        pager.setCurrentItem(1);
        assertEquals(activity.getString(R.string.title_widgets_for_kustom), activity.getTitle());
    }

    @Test
    public void onlyThePageOnScreenShowsItsMenu() throws Exception {
        MainActivity activity = TestApp.startOn(0);
        assertEquals(0, TestApp.menu(activity).size());

        // Widgets and Wallpapers are both in the pager now, each with the same menu.
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        // The condition never holds, so this only runs the main looper for the full 100 ms.
        Wait.until(() -> false, 100);
        // Two items: the view toggle and the wallpaper switch.
        assertEquals(2, TestApp.menu(activity).size());
        assertNotNull(TestApp.menu(activity).findItem(R.id.menu_wallpaper));

        // Away and back: the pages let go are added again, with their views.
        pager.setCurrentItem(3, false);
        // Page 3 is outside the pager's default offscreen limit from page 0, so coming back
        // rebuilds page 0; the tutorial button proves its view is there again.
        pager.setCurrentItem(0, false);
        Wait.until(() -> false, 100);
        assertEquals(0, TestApp.menu(activity).size());
        assertNotNull(activity.findViewById(R.id.btn_home_tutorial));
    }
}
