package com.oblato.vehicle.vinscanner;

import com.oblato.vehicle.vinscanner.adaptive.AdaptiveBinarizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Encapsulates functionality and implementation that is common to 1D readers.</p>
 */
public abstract class OneDReader implements Reader {

	private static final Logger log = LoggerFactory.getLogger(OneDReader.class);

	protected static final int INTEGER_MATH_SHIFT = 8;
	/**
	 * Fixed-point scale for pattern matching: 1 << 8 = 256.
	 */
	protected static final int PATTERN_MATCH_RESULT_SCALE_FACTOR = 1 << INTEGER_MATH_SHIFT;
	private static final int MIN_ROWS = 10;
	private static final int ROW_STEP = 10;

	/**
	 * Cached row order. It is rebuilt only when the image height changes, because the order
	 * depends only on height.
	 */
	private int[] rowCheckList;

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
	 * Decodes the given row, or, if no row is given, examines rows in the order of the row check list
	 * (from the middle outward). Rows with too little contrast are skipped; a VIN is returned once it
	 * has been read validly from two different rows.
	 */
	private Result doDecode(BinaryBitmap image, int rowNumber, Hints hints) {
		int width = image.getWidth();
		int height = image.getHeight();
		if(hints == null) {
			hints = new Hints();
		}

		HashMap<String, Integer> possibleValues = new HashMap<String, Integer>();
		Result result = null;
		BarcodeRow row = createRow(width);
		// An explicit row is decoded once, with no contrast check and no second-row confirmation.
		if (rowNumber >= 0) {
			row = image.getBlackRow(rowNumber, row);
			result = decodeRow(rowNumber, row, hints);
		} else {
			List<Integer> checkedRowList = new ArrayList<>(height);

			int[] rowCheckList = getRowCheckList(height);
			for(int x = 0; x < rowCheckList.length; x++) {
				if(hints.shouldStop) {
					break;
				}
				int rowIdx = rowCheckList[x];

				row = image.getBlackRow(rowIdx, row);

				int contrast = calculateContrast(row);
				// Rows are skipped when their contrast, measured over the middle tenth, is below
				// half of row.getSize().
				if (contrast >= (row.getSize() / 2)) {
					try {
						// Recorded before decoding, so the list also holds rows that returned
						// nothing or threw.
						checkedRowList.add(rowIdx);
						result = decodeRow(rowIdx, row, hints);
						if (result != null) {
							result.setProperty("checkedRows", checkedRowList);
							if (result.isValid()) {
								// A VIN is accepted only when a second row reads the same valid
								// value. possibleValues remembers the first row that produced each
								// VIN.
								if (possibleValues.containsKey(result.getVin())) {
									List<Integer> successRows = new ArrayList<>();
									successRows.add(possibleValues.get(result.getVin()));
									successRows.add(rowIdx);
									result.setProperty("successRows", successRows);
									return result;
								} else {
									possibleValues.put(result.getVin(), rowIdx);
								}
							}
						}
					} catch (Throwable e) {
						// ignore and keep trying
						log.error("Error scanning row: " + rowIdx, e);
					}
				}
			}
			// No confirmed VIN. An empty Result is returned with rowNumber -1, the last row read
			// and the rows checked.
			result = new Result(getName(), rowNumber, row);
			result.setProperty("checkedRows", checkedRowList);
		}

		return result;
	}

	private int calculateContrast(BarcodeRow row) {
		int[] data = row.getData();
		// Only the middle tenth of the row is measured. Example: 1000 entries give numElements 100
		// and start 450, covering entries 450 to 549.
		int numElements = data.length / 10;
		int start = (data.length - numElements) / 2;
		int val = 0;
		int contrast = 0;

		// TODO find a better way to find contrast of a row
		int prev = data[start];
		for (int x = start + 1; x < (start + numElements); x++) {
			val = data[x];
			// Sums the absolute steps between neighbours, so more black/white transitions give a
			// higher score.
			contrast += Math.abs(prev - val);
			prev = val;
		}

		return contrast;
	}

	private int[] getRowCheckList(int height) {
		if(rowCheckList != null && rowCheckList.length == height) {
			return rowCheckList;
		} else if(rowCheckList == null || rowCheckList.length != height) {
			rowCheckList = new int[height];
		}

		int middle = height >> 1;
		int rowStep = 1;
		int rowStepIncrement = 15;
		int rowStepSize = 10;
		int lastRowIndex = -1;
		
		int direction = 1;
		int offset = 0;
		int index = 0;

		// A 1 in rowList marks a row not yet placed in rowCheckList.
		int[] rowList = new int[rowCheckList.length];
		for(int x = 0; x < rowCheckList.length; x++) {
			rowList[x] = 1;
		}

		// First pass: alternate around the middle with a growing step
		int rowIdx = 0;
		// Starts at the middle and alternates sides. The offset grows by rowStep / 10 every two
		// rows, while rowStep grows by 15. Example: height 100 gives 50, 49, 51, 46, 54, 42, 58,
		// 36, 64, 29, 71, 20, 80, 10, 90.
		for(int x = 0; x < height; x++) {
			rowIdx = middle + direction * offset;
			direction *= -1;
			if(direction == -1) {
				offset += (rowStep / rowStepSize);
				rowStep += rowStepIncrement;
			}

			// A repeat of the previous index (offset not yet grown) is skipped. The first
			// out-of-range index ends the pass.
			if(rowIdx != lastRowIndex) {
				if(rowIdx >= 0 && rowIdx < height) {
					lastRowIndex = rowIdx;
					rowCheckList[index++] = rowIdx;
					rowList[rowIdx] = 0;
				} else {
					break;
				}
			}
		}

		// Second pass: fill in the rows skipped by the first pass
		offset = 2;
		for(int y = 0; y < height; y++) {
			rowIdx = middle + offset * direction;
			direction *= -1;
			if(direction == -1) {
				offset += 1;
			}
			if(rowIdx < 0 || rowIdx >= height) {
				break;
			}

			if(rowList[rowIdx] == 0) {
				continue;
			}

			rowCheckList[index++] = rowIdx;
			rowList[rowIdx] = 0;
		}

		return rowCheckList;
	}

	/**
	 * Decode the row provided, and optionally including the across-row data of the VIN
	 * @param rowNumber The position in the image of this row
	 * @param row The row of image information that this reader is focusing on
	 * @param hints The hints (specific format) about the row provided
	 * @return <code>Result</code> instance if the VIN is found, null otherwise (could be an invalid barcode row, or not a VIN)
	 */
	public abstract Result decodeRow(int rowNumber, BarcodeRow row, Hints hints);

	/**
	 * Get the name of the reader (used by the recognition stuff)
	 * @return A human readable string name of this reader instance
	 */
	@Override
	public abstract String getName();
}
