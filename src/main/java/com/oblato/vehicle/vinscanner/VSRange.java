package com.oblato.vehicle.vinscanner;

/**
 * A span of pixels in a row, from start to end.
 */
public class VSRange {

	private final int start;
	private final int end;

	public VSRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
