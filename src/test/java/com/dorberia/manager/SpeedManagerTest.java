/*
 * Feeds linear-acceleration samples to a SpeedManager and checks what it reports: nothing before
 * start, one mph figure for each rising sample, and nothing after stop. The manager times samples
 * by the wall clock, so send records the time around each event, and assertInBounds accepts any
 * figure that fits between the shortest and the longest interval that could have been measured.
 */
package com.dorberia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedManagerTest {

    /**
     * 1 m/s is 3.6 km/h, and 1 km/h is 0.621371192 mph, so about 2.237 mph per m/s.
     */
    private static final double MPH_PER_MS = 3.6 * 0.621371192;

    private SensorManager sensorManager;
    private Sensor sensor;
    private final List<Double> reported = new ArrayList<>();
    // Bounds of the interval that SpeedManager measured before the last sample, in seconds.
    private double shortest;
    private double longest;
    private long lastBefore;
    private long lastAfter;

    @Test
    public void integratesRisingSamplesIntoMphPeaks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensorManager).addSensor(sensor);
        SpeedManager speedManager = new SpeedManager(context);

        // Sent before start, these must produce no report; they also set lastBefore and lastAfter
        // so the first measured interval has bounds.
        send(0, 50, 0);
        send(0, 50, 0);
        speedManager.startSensorType(SpeedManager.SensorType.kSensorTypeMaxSpeed, reported::add);
        assertEquals(SpeedManager.SensorStatus.kStatusOnMeasure, speedManager.getCurrentStatus());
        // A zero sample after start reports nothing.
        send(0, 0, 0);
        assertEquals(List.of(), reported);

        // (12, 0, 16) has length 20, so the report is 20 m/s² times the gap since the previous
        // sample; at 0.1 s that is about 4.5 mph.
        send(12, 0, 16);
        assertEquals(1, reported.size());
        assertInBounds(20, reported.get(0));

        // A gain below 0.1 m/s over the previous sample drops the sum, so the next peak is one
        // sample's alone.
        send(0, 5, 0);
        send(0, 40, 0);
        assertEquals(2, reported.size());
        assertInBounds(40, reported.get(1));

        // After stop the status reads finished, and later samples add no reports.
        speedManager.stopSensor();
        assertEquals(SpeedManager.SensorStatus.kStatusMeasureFinish, speedManager.getCurrentStatus());
        send(0, 80, 0);
        assertEquals(2, reported.size());
    }

    private void send(float x, float y, float z) throws InterruptedException {
        Thread.sleep(100);
        long before = System.currentTimeMillis();
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build());
        long after = System.currentTimeMillis();
        // The manager's interval lies between these: shortest runs from the end of the previous
        // send to the start of this one, longest from the start of the previous send to the end of
        // this one.
        shortest = (before - lastAfter) / 1000d;
        longest = (after - lastBefore) / 1000d;
        lastBefore = before;
        lastAfter = after;
    }

    private void assertInBounds(double acceleration, double mph) {
        // The 1e-9 slack absorbs floating-point rounding at the bounds.
        assertTrue(mph + " mph", mph >= acceleration * shortest * MPH_PER_MS - 1e-9);
        assertTrue(mph + " mph", mph <= acceleration * longest * MPH_PER_MS + 1e-9);
    }
}
