package com.oblato.vehicle.vinscanner;

/**
 * An image as 1D readers see it: rows binarized on demand by its binarizer.
 */
public class BinaryBitmap {

	private final Binarizer binarizer;

	public BinaryBitmap(Binarizer binarizer) {
		this.binarizer = binarizer;
	}

	public int getWidth() {
		return binarizer.getLuminanceSource().getWidth();
	}

	public LuminanceSource getLuminanceSource() {
		return binarizer.getLuminanceSource();
	}

	public int getHeight() {
		return binarizer.getLuminanceSource().getHeight();
	}

	public BarcodeRow getBlackRow(int y, BarcodeRow row) {
		return binarizer.getBlackRow(y, row);
	}
}
