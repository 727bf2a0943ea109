package com.oblato.vehicle.vinscanner;

/**
 * Holds flags and settings to include or restrict behaviors for the scanner
 */
public class Hints {

	public boolean showDebugging;
	public int asteriskStart;
	public int asteriskCycle;
	public int rowOffset;
	public boolean forwardOnly;
	public boolean shouldStop;


	public Hints() {
		reset();
	}

	/**
	 * Clears only the stop flag and the asterisk counters. Debugging, rowOffset and forwardOnly
	 * keep their values.
	 */
	public void reset() {
		shouldStop = false;
		asteriskStart = 0;
		asteriskCycle = 0;
	}



}
