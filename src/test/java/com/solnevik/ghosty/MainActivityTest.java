package com.solnevik.ghosty;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFourPagesAndTheTitleFollowsThePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = activity.findViewById(R.id.pager);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.title_home), activity.getTitle());

        pager.setCurrentItem(1);
        assertEquals(activity.getString(R.string.title_widgets_for_kustom), activity.getTitle());
    }
}
