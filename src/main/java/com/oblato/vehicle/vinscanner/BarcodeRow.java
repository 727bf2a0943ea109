package com.oblato.vehicle.vinscanner;

/**
 * One binarized row of an image: one int per pixel, BLACK for a bar pixel and WHITE for a space pixel.
 */
public class BarcodeRow {

	public static final int BLACK = 0;
	public static final int WHITE = 255;

	private final int[] data;

	public BarcodeRow(int width) {
		data = new int[width];
	}

	public int[] getData() {
		return data;
	}

	public int getSize() {
		return data.length;
	}
}
