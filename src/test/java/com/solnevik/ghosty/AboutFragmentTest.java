/*
 * Checks the About page: the list holds the tutorial header and then every question with its
 * answer, and tapping the header starts a view of the tutorial link.
 */
package com.solnevik.ghosty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    private static CharSequence text(RecyclerView recycler, int position, int id) {
        return ((TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText();
    }

    @Test
    public void listsTheTutorialHeaderThenEachQuestionWithItsAnswer() throws Exception {
        // Position 3 is the About page.
        MainActivity activity = TestApp.startOn(3);
        RecyclerView recycler = activity.findViewById(R.id.about_recycler);
        String[] questions = activity.getResources().getStringArray(R.array.faq_titles);
        String[] answers = activity.getResources().getStringArray(R.array.faq_descriptions);
        // There is one item more than there are questions, for the header.
        assertEquals(questions.length + 1, recycler.getAdapter().getItemCount());

        assertEquals(activity.getString(R.string.tutorial), text(recycler, 0, R.id.title));
        assertEquals(activity.getString(R.string.app_name), text(recycler, 0, R.id.description));
        for (int i = 0; i < questions.length; i++) {
            // A row off screen has no view holder, so each row is scrolled into view, and the test
            // waits for children before reading the row.
            recycler.scrollToPosition(i + 1);
            assertTrue(Wait.until(() -> recycler.getChildCount() > 0, 1000));
            assertEquals(questions[i], text(recycler, i + 1, R.id.title));
            assertEquals(answers[i], text(recycler, i + 1, R.id.description));
        }

        recycler.scrollToPosition(0);
        // The condition never holds, so this call only waits 100 ms, giving the recycler time to
        // lay the header out again after the scroll back.
        Wait.until(() -> false, 100);
        View header = recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_header);
        header.performClick();
        // The click on the header card starts an intent whose data is the tutorial link.
        assertEquals(activity.getString(R.string.tutorial_video_link), TestApp.nextStarted().getDataString());
    }
}
