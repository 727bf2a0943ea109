package com.oblato.vehicle.vinscanner;

import com.oblato.vehicle.commons.util.CodeTimer;
import com.oblato.vehicle.vinscanner.adaptive.AdaptiveBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Encapsulates functionality and implementation that is common to 1D readers.</p>
 */
public abstract class OneDReader2 implements Reader {

	private static final Logger log = LoggerFactory.getLogger(OneDReader2.class);

	protected static final int INTEGER_MATH_SHIFT = 8;
	/**
	 * Fixed-point scale for pattern matching: 1 << 8 = 256.
	 */
	protected static final int PATTERN_MATCH_RESULT_SCALE_FACTOR = 1 << INTEGER_MATH_SHIFT;
	private static final int MIN_ROWS = 10;
	private static final int ROW_STEP = 10;

	@Override
	public Result decode(BinaryBitmap image, int row, Hints hints) {
		return doDecode(image, row, hints);
	}

	@Override
	public Result decode(BinaryBitmap image, Hints hints) {
		return doDecode(image, -1, hints);
	}

	/*
	 * Reset any internal state this reader might have with regard to previous calls to {@link #decode(BinaryBitmap, Hints)} and
	 * {@link #decodeRow(int, BarcodeRow, Hints)}.
	 */
	@Override
	public void reset() {
		// call for third party implementations
	}

	/**
	 * Gets a binarizer for the provided <code>LuminanceSource</code> instance that can be used to convert the image into a BarcodeRow set.
	 * @param source The <code>LuminanceSource</code> used for the input image (having a source allows for a sliding window algorithm)
	 * @param hints The hints (passed from a higher level - generally a <code>ScanSource</code> instance) that can influence the binarization
	 * @return A binarizer for this reader
	 */
	@Override
	public Binarizer getBinarizerFor(LuminanceSource source, Hints hints) {
		AdaptiveBinarizer binarizer = new AdaptiveBinarizer();
		binarizer.setLuminanceSource(source);
		return binarizer;
	}

	@Override
	public String[] getHintKeys() {
		return new String[0];
	}

	/**
	 * Builds a new (empty) <code>BarcodeRow</code> that will hold the VIN contents of this image
	 * @param width The width of the barcode that will be presented to decodeRow
	 * @return A new <code>BarcodeRow</code> that can be filled by getBlackRow in the <code>LuminanceSource</code> instance
	 */
	protected BarcodeRow createRow(int width) {
		return new BarcodeRow(width);
	}

	/**
	 * Computes a contrast for every second row, sorts the rows by descending contrast and decodes them in
	 * that order, or decodes only the given row. A VIN is returned once it has been read validly from two
	 * different rows.
	 */
	private Result doDecode(BinaryBitmap image, int rowNumber, Hints hints) {
		int width = image.getWidth();
		int height = image.getHeight();
		if(hints == null) {
			hints = new Hints();
		}

		CodeTimer.globalTimer.start("findRowContrasts");
		byte[] rawRow = new byte[width];
		ArrayList<RawRow> rowContrasts = new ArrayList<RawRow>(height / 2 + 1);
		// Only every second row is measured, so only even rows are decoded unless a row is given.
		for (int r = 0; r < height; r+=2) {
			int val = 0;

			// Contrast covers the middle 40% of the width. Example: width 640 gives columns 192 to
			// 447.
			int start = (int)(image.getWidth() * 0.3);
			int end = (int)(image.getWidth() * 0.7);

			int contrast = 0;

			rawRow = image.getLuminanceSource().getRow(r, rawRow);
			byte prev = rawRow[start];
			for (int x = start + 1; x < end; x++) {
				byte level = rawRow[x];
				// Grey levels are unsigned bytes. The sign flip below makes the difference absolute.
				val = (prev & 0xff) - (level & 0xff);
				if (val <= 0) {
					val = -val;
				}
				contrast += val;
				prev = level;
			}

			rowContrasts.add(new RawRow(r, contrast));
		}
		CodeTimer.globalTimer.stop("findRowContrasts");

		CodeTimer.globalTimer.start("sortRowContrasts");
		// compareTo sorts by descending contrast, so the highest-contrast rows are decoded first.
		Collections.sort(rowContrasts);
		CodeTimer.globalTimer.stop("sortRowContrasts");

		HashSet<String> possibleValues = new HashSet<String>();
		BarcodeRow row = createRow(width);
		int middle = (height >> 1) + (hints != null ? hints.rowOffset : 0);
		int rowStep = ROW_STEP;
		int maxLines = 0;

		if (rowNumber >= 0) {
			maxLines = 1;
		} else {
			// With no explicit row, at most height / 10 rows are tried. Example: height 480 allows
			// 48.
			maxLines = height / rowStep;
		}

		CodeTimer.globalTimer.start("decodeRows");
		Result result = null;
		// shouldStop ends the loop only after MIN_ROWS (10) rows have been tried.
		for (int x = 0; x < maxLines && (!hints.shouldStop || x < MIN_ROWS); x++) {
			int rowIdx = rowNumber >= 0 ? rowNumber : rowContrasts.get(x).index;

			row = image.getBlackRow(rowIdx, row);

			try {
				result = decodeRow(rowIdx, row, hints);
				// The first valid read of a VIN is remembered. The same VIN from a later row is
				// returned.
				if (result != null && result.isValid()) {
					if (possibleValues.contains(result.getVin())) {
						CodeTimer.globalTimer.stop("decodeRows");
						return result;
					} else {
						possibleValues.add(result.getVin());
					}
				}
			} catch (ReaderException re) {
				// continue on to the next line
			}
		}
		CodeTimer.globalTimer.stop("decodeRows");
		// With no confirmed VIN, this is the most recent result decodeRow returned, confirmed or
		// not.
		return result;
	}

	/**
	 * Decode the row provided, and optionally including the across-row data of the VIN
	 * @param rowNumber The position in the image of this row
	 * @param row The row of image information that this reader is focusing on
	 * @param hints The hints (specific format) about the row provided
	 * @return <code>Result</code> instance if the VIN is found, null otherwise (could be an invalid barcode row, or not a VIN)
	 */
	public abstract Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) throws NotFoundException;

	/**
	 * Get the name of the reader (used by the recognition stuff)
	 * @return A human readable string name of this reader instance
	 */
	@Override
	public abstract String getName();

	/**
	 * Pairs a row index with its contrast so rows can be sorted by contrast.
	 */
	private static class RawRow implements Comparable<RawRow> {
		int index;
		int contrast;

		public RawRow(int index, int contrast) {
			this.index = index;
			this.contrast = contrast;
		}

		// Orders rows by descending contrast
		@Override
		public int compareTo(RawRow another) {
			// Explicit comparisons instead of subtraction avoid int overflow on large contrasts.
			return (contrast < another.contrast) ? 1 : (contrast == another.contrast) ? 0 : -1;
		}

		@Override
		public String toString() {
			return "RawRow[" + index + ", " + contrast + "]";
		}
	}

}
