/*
 * Estimates peak speed from the linear acceleration sensor and reports each new peak to a
 * listener. The constructor registers for sensor events at once, but onSensorChanged acts only
 * after startSensorType has set a sensor type and a listener. The first event after that resets
 * the speeds and the timestamp, and each later event adds acceleration times elapsed time to a
 * running speed. stopSensor halts that accumulation until startSensorType is called again, and
 * release unregisters from the sensor.
 */
package com.dorberia.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.dorberia.SpacePoint;

public class SpeedManager implements SensorEventListener{

	private String TAG = getClass().getName();
	
	private SensorManager sensorManager;
	
	/**
	 * Speeds here are in metres per second; they are converted only when passed to the listener.
	 */
	private double maxSpeed = 0.0d; 
	private double currentSpeed = 0.0d;
	private double previousSpeed = 0.0d;
	/**
	 * Set by startSensorType so the next event takes a fresh baseline instead of integrating over
	 * the time since the last run.
	 */
	boolean mustSetInitialPoint = false;
	boolean mustCalculateSpeed;
	long lastTimeInMillis;
	
	private SensorType currentSensorType;
	private SensorStatus currentStatus = SensorStatus.kStatusDefault;
	
	ISpeedManager speedManager;
	
	public SpeedManager(Context context) {
		 this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		 Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		 // The listener stays registered until release(). Events before startSensorType
		 // do nothing because no sensor type is set yet.
		 this.sensorManager.registerListener(this, accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void release(){
		this.sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		 // getModule of the three axis values is used as the acceleration below.
		 SpacePoint spacePoint =  new SpacePoint(event.values[0], event.values[1], event.values[2]);
		 if(currentSensorType != null){
			 switch (currentSensorType) {
			 case kSensorTypeMaxSpeed:
				 // The first event after startSensorType only records the start time; no speed is
				 // added for it.
				 if(mustSetInitialPoint){
					 Log.d(TAG, "mustSetInitialPoint");
					 mustSetInitialPoint = false;
					 currentSpeed = 0.0d;
					 maxSpeed = 0.0d;
					 lastTimeInMillis = System.currentTimeMillis();
					 mustCalculateSpeed = true;
				 }
				 else if(mustCalculateSpeed){
					 Log.d(TAG, "mustCalculateSpeed");
					 long currentTimeInMillis = System.currentTimeMillis();
					 double acceleration =  spacePoint.getModule();
					 // Example: 2 m/s² over a 200 ms gap between events gives 0.4 m/s gained.
					 double timeInSeconds = (currentTimeInMillis - lastTimeInMillis)/1000d;
					 // Speed gained over the interval (v = a * t)
					 double actualSpeed = acceleration *timeInSeconds;
					 Log.d(TAG, "current speed = " + actualSpeed);
					 // Unless this interval's gain beats the previous interval's by at least 0.1,
					 // the running speed drops to 0; e.g. 0.4 after 0.35 differs by 0.05, so it
					 // resets.
					 if((actualSpeed - previousSpeed) < 0.1d){
						 currentSpeed = 0;
					 }
					 else{
						 currentSpeed += actualSpeed; 
					 }
					 previousSpeed = actualSpeed;
					 lastTimeInMillis = currentTimeInMillis;
					 // Only a strictly higher value notifies, so within one run the listener sees
					 // a rising sequence.
					 if(currentSpeed>maxSpeed){
						 maxSpeed = currentSpeed;
						 if(speedManager!=null){
							 // Multiplying by 3.6 gives km/h, and the next line converts that to
							 // MPH; e.g. 10 m/s gives 36 km/h, about 22.37 MPH.
							 double speedKmh = maxSpeed*3.6d;
							 double speedMph = speedKmh*0.621371192; 
							 speedManager.newMaxSpeed(speedMph);
						 }
					 }
					
				 }
				break;

			default:
				break;
			}
		 }
	}

	
	public void startSensorType(SensorType sensorType,ISpeedManager speedManager){
		this.currentSensorType = sensorType;
		this.currentStatus = SensorStatus.kStatusOnMeasure;
		this.speedManager = speedManager;
		this.mustSetInitialPoint = true;
	}

	/**
	 * Leaves the sensor type and listener set, so events keep arriving but do nothing until
	 * startSensorType sets mustSetInitialPoint again.
	 */
	public void stopSensor(){
		this.currentStatus = SensorStatus.kStatusMeasureFinish;
		this.mustCalculateSpeed = false;
	}
	
	public SensorStatus getCurrentStatus() {
		return currentStatus;
	}
	
	public void setCurrentStatus(SensorStatus currentStatus) {
		this.currentStatus = currentStatus;
	}
	
	public enum SensorType{
		kSensorTypeMaxSpeed
	}
	
	public enum SensorStatus{
		kStatusDefault,
		kStatusOnMeasure,
		kStatusMeasureFinish
	}

}
