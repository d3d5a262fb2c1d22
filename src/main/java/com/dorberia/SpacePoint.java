package com.dorberia;

/**
 * A sensor sample as a point in space.
 */
public class SpacePoint {

	private float x;
	private float y;
	private float z;

	public SpacePoint(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * The vector's length.
	 */
	public double getModule() {
		// Products summed in float, then widened for sqrt; (3, 4, 0) gives 5.0.
		return Math.sqrt(x * x + y * y + z * z);
	}
}
