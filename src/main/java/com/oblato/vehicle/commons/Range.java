package com.oblato.vehicle.commons;

/**
 * A span from start to end.
 */
public class Range {

	private int start;
	private int end;

	public Range() {
	}
}
