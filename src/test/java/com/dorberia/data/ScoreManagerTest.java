/*
 * Checks that scores outlive one ScoreManager: each new manager over the same context reads back
 * what earlier ones added or cleared, in insertion order and with the date text as given. Managers
 * are built with the constructor, not the shared instance, so every check reads storage afresh.
 */
package com.dorberia.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {

    @Test
    public void scoresAreReadBackByANewManager() {
        Context context = RuntimeEnvironment.getApplication();
        ScoreManager first = new ScoreManager(context);
        first.addScore(new Score(12, "01/02/2026 10:30"));
        first.addScore(new Score(25, "02/02/2026 11:00"));

        // Built after the first manager's adds, so these counts can only come from storage.
        ScoreManager restarted = new ScoreManager(context);
        assertEquals(2, restarted.getScores().size());
        assertEquals(25, restarted.getScores().get(1).getScore());
        assertEquals("02/02/2026 11:00", restarted.getScores().get(1).getDateString());

        restarted.clearScores();
        assertEquals(0, restarted.getScores().size());
        // Clearing must reach storage as well, not just the in-memory list.
        assertEquals(0, new ScoreManager(context).getScores().size());

        restarted.addScore(new Score(7, "03/02/2026 09:15"));
        ScoreManager again = new ScoreManager(context);
        assertEquals(1, again.getScores().size());
        assertEquals(7, again.getScores().get(0).getScore());
        assertEquals("03/02/2026 09:15", again.getScores().get(0).getDateString());
    }
}
