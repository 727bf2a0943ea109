package com.oblato.vehicle.vinscanner;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.oblato.vehicle.ScannerFactory;
import com.oblato.vehicle.scanner.PrefixTable;
import com.oblato.vehicle.scanner.ScannerService;

/**
 * Utilities to interact with the scanner library
 */
public class NativeVinUtil {

	static {
		// Loads the native library behind setPrefixTable, getValidChars and isValidVin.
		System.loadLibrary("reader");
	}

	/**
	 * Attempts to get the latest prefix table from the default scanner synchronously.
	 *
	 * @param context The android context, used to create an intent for the scanner
	 */
	public static void queryAndUpdatePrefixes(Context context, String server) {
		// We'll need to reach out to at least one scanner to get the prefix table
		// (otherwise we can't establish the rules for validity)
		PrefixTable prefixes = ScannerFactory.get().providePrefixTable();

		// The fetch runs on the calling thread. A null table leaves the native prefix table as it
		// was.
		String table = prefixes.getPrefixTable(server);
		if(table != null)
			setPrefixTable(table);

		// Asks the scanner service to synchronize with the server
		Intent intent = new Intent(context, ScannerService.class);
		// The sync is requested even when no table was fetched.
		intent.setAction("scanner:sync");
		intent.putExtra("scanner:server", server);
		context.startService(intent);
	}

	/**
	 * Attempts to get the latest prefix table from the default scanner asynchronously.
	 *
	 * @param context The android context, used to create an intent for the scanner
	 */
	public static void queryAndUpdatePrefixesAsync(Context context, String server) {
		// We'll need to reach out to at least one scanner to get the prefix table
		// (otherwise we can't establish the rules for validity)
		final PrefixTable prefixes = ScannerFactory.get().providePrefixTable();

		// The fetch runs on a background thread. setPrefixTable is applied later in onPostExecute
		// on the main thread, after this method has returned.
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String server = params[0];
				return prefixes.getPrefixTable(server);
			}

			@Override
			protected void onPostExecute(String table) {
				if(table != null)
					setPrefixTable(table);
			}
		};
		// execute hands server to doInBackground as params[0].
		task.execute(server);

		// Asks the scanner service to synchronize with the server
		Intent intent = new Intent(context, ScannerService.class);
		// The sync request is sent at once, without waiting for the background fetch to finish.
		intent.setAction("scanner:sync");
		intent.putExtra("scanner:server", server);
		context.startService(intent);
	}

	/**
	 * Takes the contents of a prefix table and sets the native code prefix table lookup table to use them
	 *
	 * @param table The prefix table contents
	 */
	public static native void setPrefixTable(String table);

	/**
	 * Gets the valid character set for a position in a VIN, based on the prefixes.
	 *
	 * @param wmi The characters currently in hand
	 * @return A string containing every character that is possible for that VIN position.
	 */
	public static native String getValidChars(String wmi);

	/**
	 * Validates the contents of a VIN to make sure it's syntactically acceptable
	 *
	 * @param input The raw VIN string
	 * @return true if the VIN is considered valid
	 */
	public native static boolean isValidVin(String input);

}
