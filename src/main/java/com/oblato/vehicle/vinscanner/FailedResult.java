package com.oblato.vehicle.vinscanner;

/**
 * A <code>Result</code> that indicates that the image was processed, but that no valid VIN could be extracted.
 */
public class FailedResult extends Result {

	public FailedResult(String reader, int rowNumber, BarcodeRow row) {
		// Carries no VIN and is always marked invalid.
		super(reader, rowNumber, row, null, 0, false);
	}

}
