/*
 * Binds two list adapters from the skyget package into RecyclerViews added to the running main
 * activity, then checks what their rows show and report. The apps adapter gets two items and a tap
 * listener that records its arguments in an array. The changelog adapter gets a context whose
 * resources answer with a fixed two-line array, so the result does not depend on the app's own
 * changelog text.
 */
package com.solnevik.ghosty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solnevik.android.skyget.adapter.AppsAdapter;
import com.solnevik.android.skyget.adapter.ChangelogAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's list adapters, bound into a RecyclerView of the running app.
 */
@RunWith(RobolectricTestRunner.class)
public class SkygetAdaptersTest {

    @Test
    public void appsShowTheirNamesAndReportTaps() throws Exception {
        MainActivity activity = TestApp.startOn(0);
        ArrayList<AppsAdapter.AppItem> apps = new ArrayList<>(Arrays.asList(
                new AppsAdapter.AppItem("file:///none/one.png", "One", "com.example.one"),
                new AppsAdapter.AppItem("file:///none/two.png", "", "com.example.two")));
        // Holds the last item, position and long-click flag the listener saw. An array is used
        // because a lambda can only capture effectively final locals.
        Object[] tapped = new Object[3];
        RecyclerView recycler = TestApp.show(activity, new AppsAdapter(activity, apps, (v, item, position, longClick) -> {
            tapped[0] = item;
            tapped[1] = position;
            tapped[2] = longClick;
            // Returning true marks the event handled, which is what performLongClick later
            // reports.
            return true;
        }), new LinearLayoutManager(activity));

        TextView first = recycler.getChildAt(0).findViewById(R.id.box_app_name);
        assertEquals("One", first.getText());
        assertEquals(View.VISIBLE, first.getVisibility());
        // An empty name hides the name view rather than showing blank text.
        assertEquals(View.GONE, recycler.getChildAt(1).findViewById(R.id.box_app_name).getVisibility());

        recycler.getChildAt(1).performClick();
        assertSame(apps.get(1), tapped[0]);
        assertEquals(1, tapped[1]);
        // A short tap reaches the same listener, with the long-click flag false.
        assertEquals(false, tapped[2]);
        assertTrue(recycler.getChildAt(0).performLongClick());
        assertSame(apps.get(0), tapped[0]);
        assertEquals(true, tapped[2]);
    }

    @Test
    public void changelogVersionLinesAreHeadingsWithoutBullet() throws Exception {
        MainActivity activity = TestApp.startOn(0);
        Resources base = activity.getResources();
        // Shares the activity's assets, metrics and configuration, but answers every text array id
        // with the same two lines. The id given to the adapter is therefore irrelevant, as long as
        // the adapter reads through getTextArray.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public CharSequence[] getTextArray(int id) {
                return new CharSequence[]{"<b>Version 2</b>", "Fixed a crash"};
            }
        };
        // Only getResources differs from the activity; every other call still goes to the
        // activity.
        Context context = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        RecyclerView recycler = TestApp.show(activity, new ChangelogAdapter(context, 0), new LinearLayoutManager(activity));

        TextView heading = recycler.getChildAt(0).findViewById(R.id.title);
        // A line wrapped in bold tags becomes a heading: the tags are dropped from the text, all
        // caps is on and the bullet is hidden.
        assertEquals("Version 2", heading.getText().toString());
        assertTrue(heading.isAllCaps());
        assertEquals(View.GONE, recycler.getChildAt(0).findViewById(R.id.bullet).getVisibility());

        TextView entry = recycler.getChildAt(1).findViewById(R.id.title);
        assertEquals("Fixed a crash", entry.getText().toString());
        // A plain line stays in normal case and keeps its bullet.
        assertFalse(entry.isAllCaps());
        assertEquals(View.VISIBLE, recycler.getChildAt(1).findViewById(R.id.bullet).getVisibility());
    }
}
