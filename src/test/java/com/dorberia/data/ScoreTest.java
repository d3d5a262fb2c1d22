/*
 * Checks how a score formats itself: a figure in MPH is converted for KMH and shown whole (22 MPH
 * is about 35.4 KMH, shown as 35), and an unparseable date reads as NOW while an hour-old date
 * does not.
 */
package com.dorberia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    @Test
    public void scoresInMphAreShownInBothUnits() {
        Score score = new Score(22, new Date());
        assertEquals("22 MPH", score.getScoreString(Score.ScoreUnit.kScoresUnitMph));
        assertEquals("35 KMH", score.getScoreString(Score.ScoreUnit.kScoresUnitKmh));
    }

    @Test
    public void ageIsRelativeAndNowWhenTheDateCannotBeParsed() {
        assertEquals("NOW", new Score(22, "").getFriendlyDateString());
        Date hourAgo = new Date(System.currentTimeMillis() - 3_600_000L);
        assertNotEquals("NOW", new Score(22, hourAgo).getFriendlyDateString());
    }
}
