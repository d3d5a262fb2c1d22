/*
 * Drives the main screen under Robolectric with a registered linear-acceleration sensor. The tests
 * cover launch from the manifest, removal of the sensor listener across recreate and destroy, and
 * a full round: countdown, punch, saved score, opening the scores list and a failed round. The
 * shared score manager is reset before each test so scores do not carry over. The countdown runs
 * on real time, so the tests sleep and idle the main looper instead of only advancing its fake
 * clock.
 */
package com.dorberia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorberia.data.ScoreManager;
import com.dorberia.manager.SpeedManager;
import com.dorberia.view.scores.ScoresListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private SensorManager sensorManager;
    private Sensor sensor;

    @Before
    public void setUp() {
        // Clears the score manager's singleton so getSharedInstance builds a new one over this
        // test's application.
        ReflectionHelpers.setStaticField(ScoreManager.class, "self", null);
        app = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registered before any activity is built, so the activity's listener attaches to this
        // sensor and sendAcceleration reaches it.
        sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensorManager).addSensor(sensor);
    }

    /** Starts the launcher activity of the manifest, as the host does. */
    static MainActivity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorberia");
        // Fails if the manifest's launcher entry names another activity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static int background(View view) {
        // Compares backgrounds by the drawable resource they were created from, not by drawable
        // object.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchShowsTheWatchScreen() throws Exception {
        MainActivity activity = launch();
        Button start = activity.findViewById(R.id.btn_start);
        assertEquals(R.drawable.bkg_start, background(start));
        assertEquals("Start", start.getText().toString());
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.circle_progress_bar)).getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_result).getVisibility());
    }

    @Test
    public void rotatingOrClosingTheScreenLeavesNoSensorListenerBehind() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Keeps the first activity's listener so the test can check that recreate unregisters this
        // exact instance.
        SpeedManager first = ReflectionHelpers.getField(controller.get(), "speedManager");
        controller.recreate();
        assertFalse(shadowOf(sensorManager).hasListener(first));
        // Only the recreated activity's listener remains.
        assertEquals(1, shadowOf(sensorManager).getListeners().size());
        controller.destroy();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
    }

    @Test
    public void punchIsSavedThenTheNextTapOpensScoresAndNoMovementFails() throws Exception {
        // Gives every media source a 250 ms length and no preparation delay, so the beep can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
        MainActivity activity = launch();
        Button start = activity.findViewById(R.id.btn_start);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        start.performClick();
        MediaPlayer beep = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
        // The start tap also vibrates for 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        List<Integer> steps = countDown(start);
        assertEquals(List.of(R.drawable.bkg_count_3, R.drawable.bkg_count_2, R.drawable.bkg_count_1,
                R.drawable.bkg_go), steps);

        // Rising samples about 100 ms apart. The second alone, 20 m/s² over at least 0.1 s, gives
        // 2 m/s or about 4.5 mph, which is why the saved figure is checked against a floor of 4.
        sendAcceleration(0);
        Thread.sleep(100);
        sendAcceleration(20);
        Thread.sleep(100);
        sendAcceleration(40);
        ProgressBar progress = activity.findViewById(R.id.circle_progress_bar);
        assertTrue(progress.getProgress() > 0);
        // Advances the main looper by 2.5 s so the measuring round ends and the result is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertEquals(R.drawable.bkg_result, background(start));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_result).getVisibility());
        ScoreManager scores = ScoreManager.getSharedInstance(app);
        assertEquals(1, scores.getScores().size());
        long mph = scores.getScores().get(0).getScore();
        // Only a floor is checked, since real sleeps make the measured intervals vary upward.
        assertTrue("mph " + mph, mph >= 4);
        // The screen shows the saved figure as a bare number.
        assertEquals("" + mph, ((TextView) activity.findViewById(R.id.tv_speed)).getText().toString());

        // A tap on the result resets the screen and opens the scores list.
        start.performClick();
        assertEquals(R.drawable.bkg_start, background(start));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_result).getVisibility());
        assertEquals(ScoresListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A round with no sensor samples ends in failure and saves nothing, so the count stays at
        // one.
        start.performClick();
        countDown(start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(R.drawable.bkg_fail, background(start));
        assertEquals(1, scores.getScores().size());

        start.performClick();
        // After a failure, a tap starts a new countdown at once.
        assertEquals(R.drawable.bkg_count_3, background(start));
    }

    /** Waits on the real countdown timer, tapping once meanwhile; returns the backgrounds seen. */
    private List<Integer> countDown(Button start) throws InterruptedException {
        List<Integer> steps = new ArrayList<>();
        steps.add(background(start));
        // Caps the wait at six seconds so a stalled countdown ends the loop instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 6000;
        while (steps.get(steps.size() - 1) != R.drawable.bkg_go && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (background(start) != steps.get(steps.size() - 1)) {
                steps.add(background(start));
                // Taps once at each new background, the last time on bkg_go, so the caller's
                // checks also cover taps made mid-countdown.
                start.performClick();
            }
        }
        return steps;
    }

    private void sendAcceleration(float a) {
        // Only the vector's length matters to the speed manager, as the (12, 0, 16) sample in
        // SpeedManagerTest giving 20 shows, so the whole value goes on one axis.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {0, a, 0}).build());
    }
}
