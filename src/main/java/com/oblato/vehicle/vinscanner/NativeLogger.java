/*
 * Copies lines from a fixed log file into the debug log on one background thread, which start
 * creates once and which reads until stop sets the shared flag.
 */
package com.oblato.vehicle.vinscanner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pulls the logs from sdcard/android.log and puts them in the scanner log.
 */
public class NativeLogger {

	private static Logger log = LoggerFactory.getLogger(NativeLogger.class);
	/**
	 * Volatile so the reader thread sees the flag that stop sets from another thread.
	 */
	private static volatile boolean stop = false;
	private static Thread logger;

	public static void stop() {
		stop = true;
	}

	public static void start() {
		log.debug("DEBUG", "Starting NATIVE logger");
		// Only the first start creates the thread, because this field is never reset.
		if(logger == null) {
			stop = false;
			logger = new Thread() {
				@Override
				public void run() {
					BufferedReader in = null;
					try {
						log.debug("DEBUG", "Starting NATIVE looper");
						in = new BufferedReader(new FileReader("/sdcard/android.log"));
						while(!stop) {
							String line = in.readLine();
							log.debug("NATIVE {}", line);
						}
					} catch(IOException e) {
						log.error("ERROR", e);
					} finally {
						IOUtils.closeQuietly(in);
					}
				}
			};
			logger.start();
		}
	}
}
