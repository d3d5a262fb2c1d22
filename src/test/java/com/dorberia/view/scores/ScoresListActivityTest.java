/*
 * Exercises the scores screen with two saved scores, one made now and one from a fixed past date.
 * The list shows both in MPH first, and the unit buttons mark the chosen unit in grey and redraw
 * the rows. Reset empties both the list and storage and closes the screen. A tap on a row or on
 * the background closes the screen and leaves the scores as they are.
 */
package com.dorberia.view.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberia.R;
import com.dorberia.data.Score;
import com.dorberia.data.ScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ScoresListActivityTest {

    private Context context;

    @Before
    public void setUp() {
        // Resets the shared manager so the two scores below go to a fresh instance.
        ReflectionHelpers.setStaticField(ScoreManager.class, "self", null);
        context = RuntimeEnvironment.getApplication();
        ScoreManager.getSharedInstance(context).addScore(new Score(22, new Date()));
        ScoreManager.getSharedInstance(context).addScore(new Score(10, "15/06/2020 12:00"));
    }

    private static String row(ListView list, int position, int id) {
        // getChildAt counts only rows that have been laid out, which is both rows here, as the
        // child count of 2 shows.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static int colour(ScoresListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void listsScoresInBothUnitsAndResets() {
        ScoresListActivity activity = Robolectric.setupActivity(ScoresListActivity.class);
        ListView list = activity.findViewById(R.id.lv_scores);
        int white = context.getColor(R.color.white);
        int grey = context.getColor(R.color.grey);
        assertEquals(2, list.getChildCount());
        assertEquals("22 MPH", row(list, 0, R.id.tv_score));
        assertEquals("10 MPH", row(list, 1, R.id.tv_score));
        assertEquals(grey, colour(activity, R.id.btn_mph));
        assertEquals(white, colour(activity, R.id.btn_kmh));
        // The score made now is described in minutes.
        assertTrue(row(list, 0, R.id.tv_date).contains("minute"));

        activity.findViewById(R.id.btn_kmh).performClick();
        // Idles the looper so the list redraws its rows in the new unit.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("35 KMH", row(list, 0, R.id.tv_score));
        // 10 MPH is about 16.1 KMH, shown as 16.
        assertEquals("16 KMH", row(list, 1, R.id.tv_score));
        assertEquals(grey, colour(activity, R.id.btn_kmh));
        assertEquals(white, colour(activity, R.id.btn_mph));

        activity.findViewById(R.id.btn_mph).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("22 MPH", row(list, 0, R.id.tv_score));

        activity.findViewById(R.id.btn_reset).performClick();
        // Reset also finishes the activity.
        assertTrue(activity.isFinishing());
        assertEquals(0, list.getAdapter().getCount());
        // A new manager reading storage sees the clear as well.
        assertEquals(0, new ScoreManager(context).getScores().size());
    }

    @Test
    public void aRowOrBackgroundTapCloses() {
        ScoresListActivity activity = Robolectric.setupActivity(ScoresListActivity.class);
        ListView list = activity.findViewById(R.id.lv_scores);
        // Position and id are both 1; a tap on a row closes the screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(activity.isFinishing());

        activity = Robolectric.setupActivity(ScoresListActivity.class);
        activity.findViewById(R.id.rl_main).performClick();
        assertTrue(activity.isFinishing());
        // Closing by a tap leaves both scores in place.
        assertEquals(2, ScoreManager.getSharedInstance(context).getScores().size());
    }
}
