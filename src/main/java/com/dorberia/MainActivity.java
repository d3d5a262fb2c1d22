/*
 * Runs a watch speed test: tapping the start button clears the display, then a three-step
 * countdown with a beep and vibrations leads into a 2.5-second sensor measurement. The best speed
 * fills a progress circle and, if it reaches 1, is shown and saved as a score. The activity
 * implements ISpeedManager so SpeedManager can report each new peak through newMaxSpeed. The
 * status held by SpeedManager decides what a tap does. Views are looked up only once WatchViewStub
 * has inflated its layout, and the button handlers and state methods rely on those fields being
 * set.
 */
package com.dorberia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorberia.data.Score;
import com.dorberia.data.ScoreManager;
import com.dorberia.manager.ISpeedManager;
import com.dorberia.manager.SpeedManager;
import com.dorberia.view.scores.ScoresListActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements ISpeedManager {
    private String TAG = getClass().getName();
    /**
     * Starting value of the countdown; initState copies it into currentCount before each run.
     */
    private int MAX_COUNT = 3;
    private int MAX_SPEED_COUNT = 23;
    /**
     * Counts down from MAX_COUNT inside the timer tick, which changes it only on the UI thread.
     */
    int currentCount;
    Button btnStart;
    LinearLayout llSpeed;
    TextView tvSpeed;
    ProgressBar progressbar;
    private ArrayList<View> views;
    private MediaPlayer mediaPlayer;

    private SpeedManager speedManager;
    /**
     * Latest peak from newMaxSpeed; initState resets it to 0, and stopSpeedMeasurement compares it
     * with 1 to decide between fail and result.
     */
    private double maxSpeed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        speedManager = new SpeedManager(this.getApplicationContext());
        setUIElements();
    }

    @Override
    protected void onDestroy() {
        // The sensors and the last beep player stay held between countdowns, so both are released
        // here.
        speedManager.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    private void setUIElements() {
        final WatchViewStub stub = findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub watchViewStub) {
                // The button, result row and speed text are looked up inside the inflated stub,
                // while the progress bar is looked up on the whole activity.
                btnStart = stub.findViewById(R.id.btn_start);
                llSpeed = stub.findViewById(R.id.ll_result);
                tvSpeed = stub.findViewById(R.id.tv_speed);
                progressbar = findViewById(R.id.circle_progress_bar);

                btnStart.setOnClickListener(onClickListener);
                progressbar.setProgress(0);
            }
        });
    }

    private View.OnClickListener onClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap in the default state starts a countdown, and a tap after a finished
                    // measurement resets the display and opens the score list. Taps during a
                    // countdown or measurement fall to the default branch and are ignored.
                    switch (speedManager.getCurrentStatus()) {
                        case kStatusDefault:
                            restartCounter();
                            break;
                        case kStatusMeasureFinish:
                            initState();
                            speedManager.setCurrentStatus(SpeedManager.SensorStatus.kStatusDefault);
                            btnStart.setBackgroundResource(R.drawable.bkg_start);

                            Intent intent = new Intent(MainActivity.this, ScoresListActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            };


    /**
     * The "3" image is shown right away, and the timer's first tick 1200 ms later moves the
     * countdown to 2.
     */
    private void restartCounter() {
        initState();
        speedManager.setCurrentStatus(SpeedManager.SensorStatus.kStatusOnMeasure);
        btnStart.setBackgroundResource(R.drawable.bkg_count_3);
        Log.d(TAG, "3");

        startCounter();
        playSound();
        vibrate();
    }

    private void initState() {
        currentCount = MAX_COUNT;
        maxSpeed = 0;
        resetProgressBar();
        llSpeed.setVisibility(View.GONE);
    }

    /**
     * Rounds the peak and adds 5 below 22. For example, 12.4 becomes 12 and then 17, while 22.0
     * stays at 22.
     */
    private void setProgressBarWithSpeed() {
        int intMaxSpeed = (int) Math.round(maxSpeed);

        // Lift lower speeds so the progress circle shows visible movement
        if (intMaxSpeed < 22) {
            intMaxSpeed += 5;
        }
        progressbar.setProgress(intMaxSpeed);
    }

    private void resetProgressBar() {

        progressbar.setProgress(0);
    }

    private void playSound() {
        try {
            AssetFileDescriptor afd = getAssets().openFd("beep.mp3");
            // A new MediaPlayer is made for each countdown after the last one is released, and any
            // failure while opening or playing the beep is only logged, so the countdown goes on
            // without sound.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            Log.d(TAG, "Error while playing sounds!");
        }
    }

    private void startCounter() {
        final Timer timer = new Timer();
        // Timer ticks run on a background thread, so each tick posts its view and counter work to
        // the UI thread. With a 1200 ms delay and period, the images show 2 at 1.2 s, 1 at 2.4 s
        // and GO at 3.6 s, then the timer is cancelled.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int resID = 0;
                        currentCount--;
                        switch (currentCount) {
                            case 2:
                                resID = R.drawable.bkg_count_2;
                                vibrate();
                                Log.d(TAG, "2");
                                break;
                            case 1:
                                resID = R.drawable.bkg_count_1;
                                vibrate();
                                Log.d(TAG, "1");
                                break;
                            case 0:
                                resID = R.drawable.bkg_go;
                                vibrate();
                                startSpeedMeasurement();
                                Log.d(TAG, "GO");
                                timer.cancel();
                                break;
                            default:
                                break;
                        }
                        btnStart.setBackgroundResource(resID);

                    }
                });
            }
        }, 1200, 1200);
    }

    /**
     * This runs on the UI thread from the timer tick, so the Handler posts stopSpeedMeasurement
     * back to the UI thread 2500 ms after the sensor starts.
     */
    private void startSpeedMeasurement() {
        speedManager.startSensorType(SpeedManager.SensorType.kSensorTypeMaxSpeed, this);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopSpeedMeasurement();
            }
        }, 2500);
    }

    private void stopSpeedMeasurement() {
        speedManager.stopSensor();

        // A peak below 1 counts as a failed attempt and returns the status to default, so the next
        // tap starts a new countdown. Any other peak sets the finished status, so the next tap
        // opens the score list.
        if (maxSpeed < 1) {
            speedManager.setCurrentStatus(SpeedManager.SensorStatus.kStatusDefault);
            btnStart.setBackgroundResource(R.drawable.bkg_fail);
        } else {
            speedManager.setCurrentStatus(SpeedManager.SensorStatus.kStatusMeasureFinish);
            btnStart.setBackgroundResource(R.drawable.bkg_result);
            tvSpeed.setText("" + (int) Math.round(maxSpeed));
            llSpeed.setVisibility(View.VISIBLE);

            //Save the result
            ScoreManager.getSharedInstance(getApplicationContext()).addScore(new Score(Math.round(maxSpeed), new Date()));
        }
    }

    @Override
    public void newMaxSpeed(double maxSpeed) {
        // The value is stored before the UI update is posted, so setProgressBarWithSpeed reads the
        // latest peak.
        this.maxSpeed = maxSpeed;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setProgressBarWithSpeed();
            }
        });
    }

    private void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Each countdown step gives a 300 ms pulse, which makes four pulses per run: one at "3"
        // and one each at 2, 1 and GO.
        v.vibrate(300);
    }
}
