package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;

/**
 * Binarizes a row with a threshold that follows the local mean: a pixel is black when it is darker
 * than 7/8 of the mean grey level of the pixels around it (a window of 1/16 of the row width).
 */
public class AdaptiveBinarizer extends Binarizer {

	private byte[] luminances;

	@Override
	public BarcodeRow getBlackRow(int y, BarcodeRow row) {
		int width = getLuminanceSource().getWidth();
		if(row == null || row.getSize() != width) {
			row = new BarcodeRow(width);
		}
		luminances = getLuminanceSource().getRow(y, luminances);
		int[] sums = new int[width + 1];
		for(int x = 0; x < width; x++) {
			sums[x + 1] = sums[x] + (luminances[x] & 0xff);
		}
		int half = Math.max(width / 32, 4);
		int[] data = row.getData();
		for(int x = 0; x < width; x++) {
			int from = Math.max(0, x - half), to = Math.min(width, x + half + 1);
			// l < 7/8 of mean, in integers: 8 * l * count < 7 * sum
			data[x] = 8 * (luminances[x] & 0xff) * (to - from) < 7 * (sums[to] - sums[from]) ? BarcodeRow.BLACK : BarcodeRow.WHITE;
		}
		return row;
	}
}
