/*
 * Passes a raw image buffer and its size to a native decoder and copies the returned VIN, validity
 * flag and corner points into a Result.
 */
package com.oblato.vehicle.vinscanner;

import com.oblato.vehicle.vinscanner.adaptive.BasicBinarizer;

import java.util.ArrayList;

public class NativeDataMatrixVinReader {

	static {
		System.loadLibrary("reader");
	}

	private Binarizer binarizer = new BasicBinarizer();

	public String getName() {
		return "NativeDataMatrix";
	}

	private native VSResult datamatrix_decode_int(byte[] data, int width, int height);


	public Result decode(byte[] data, int width, int height) {
		VSResult res = datamatrix_decode_int(data, width, height);

		Result result = new Result(getName(), 0, null);
		result.setVin(res.getVin());
		result.setValid(res.isValid());
		// Corners are copied one by one into a new list kept under the "corners" property.
		ArrayList<VSPoint> corners = new ArrayList<VSPoint>();
		for(VSPoint c : res.getCorners())
			corners.add(c);
		result.setProperty("corners", corners);
		return result;

	}
}
