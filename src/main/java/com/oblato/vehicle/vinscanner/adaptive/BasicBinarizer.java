package com.oblato.vehicle.vinscanner.adaptive;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.Binarizer;

/**
 * Binarizes a row with one threshold, halfway between its darkest and lightest pixel. A row whose
 * grey levels span less than MIN_SPREAD holds no bars and comes out all white.
 */
public class BasicBinarizer extends Binarizer {

	private static final int MIN_SPREAD = 48;

	private byte[] luminances;

	@Override
	public BarcodeRow getBlackRow(int y, BarcodeRow row) {
		int width = getLuminanceSource().getWidth();
		if(row == null || row.getSize() != width) {
			row = new BarcodeRow(width);
		}
		luminances = getLuminanceSource().getRow(y, luminances);
		int min = 255, max = 0;
		for(int x = 0; x < width; x++) {
			int l = luminances[x] & 0xff;
			min = Math.min(min, l);
			max = Math.max(max, l);
		}
		int threshold = max - min < MIN_SPREAD ? -1 : (min + max) / 2;
		int[] data = row.getData();
		for(int x = 0; x < width; x++) {
			data[x] = (luminances[x] & 0xff) <= threshold ? BarcodeRow.BLACK : BarcodeRow.WHITE;
		}
		return row;
	}
}
