/*
 * Row VIN reader backed by native code in the library "reader"; its results carry the name
 * NativeCollectingBar.
 */
package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Hints;
import com.oblato.vehicle.vinscanner.OneDReader;
import com.oblato.vehicle.vinscanner.Result;
import com.oblato.vehicle.vinscanner.VSResult;

public class NativeCollectingBarVinReader extends OneDReader {

	static {
		// The native library must be loaded before decode_row_int can be called.
		System.loadLibrary("reader");
	}

	@Override
	public String getName() {
		return "NativeCollectingBar";
	}

	/**
	 * JNI resolves this from the package, class and method name, so a rename or move needs a
	 * matching change in the native library.
	 */
	private native VSResult decode_row_int(int[] data, int width);

	@Override
	public Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) {
		VSResult res = decode_row_int(row.getData(), row.getSize());
		return new Result(getName(), rowNumber, row, res.getVin(), 0, res.isValid());
	}
}
