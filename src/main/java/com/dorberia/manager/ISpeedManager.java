/*
 * Callback receiving each new maximum speed, in MPH, from SpeedManager.
 */
package com.dorberia.manager;

public interface ISpeedManager {

	
	public void newMaxSpeed(double maxSpeed);
	
}
