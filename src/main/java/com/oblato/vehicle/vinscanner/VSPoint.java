package com.oblato.vehicle.vinscanner;

/**
 * A point in the camera frame, in pixels (a DataMatrix corner).
 */
public class VSPoint {

	private final int x;
	private final int y;

	public VSPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
