package com.oblato.vehicle.commons;

/**
 * A span from start to end; empty (0, 0) until set.
 */
public class Range {

	private int start;
	private int end;

	public Range() {
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
