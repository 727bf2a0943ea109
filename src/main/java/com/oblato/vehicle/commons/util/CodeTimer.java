/*
 * Sums, per name, the nanoseconds between start and stop; globalTimer is one shared instance, and
 * both methods lock it, so threads can time sections at once.
 */
package com.oblato.vehicle.commons.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds up the time spent between start(name) and stop(name), per name.
 */
public class CodeTimer {

	public static final CodeTimer globalTimer = new CodeTimer();

	private final Map<String, Long> started = new HashMap<String, Long>();
	private final Map<String, Long> totals = new HashMap<String, Long>();

	public synchronized void start(String name) {
		started.put(name, System.nanoTime());
	}

	public synchronized void stop(String name) {
		// Removing the start mark means a stop without a start, or a second stop, adds nothing.
		Long begin = started.remove(name);
		if(begin != null) {
			Long total = totals.get(name);
			totals.put(name, (total == null ? 0 : total) + System.nanoTime() - begin);
		}
	}
}
