package com.oblato.vehicle.vinscanner;

import com.oblato.vehicle.vinscanner.adaptive.BasicBinarizer;
import com.oblato.vehicle.vinscanner.adaptive.NativeCollectingBarVinReader;
import com.oblato.vehicle.vinscanner.edgedetect.NativeEdgeDetectVinReader;
import com.oblato.vehicle.vinscanner.peaks.NativePeaksVinReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectingPeaksVinReader extends OneDReader {

	private static final Logger log = LoggerFactory.getLogger(CollectingPeaksVinReader.class);

	private int callCount;
	/**
	 * A single binarizer is kept for the reader's lifetime and re-pointed at each new source in
	 * getBinarizerFor, not created per call.
	 */
	private Binarizer binarizer = new BasicBinarizer();
	private OneDReader[] readers;
	private OneDReader reader;
	{
		readers = new OneDReader[] {
				new NativeCollectingBarVinReader(),
				new NativePeaksVinReader(),
				new NativeEdgeDetectVinReader(),
		};
		reader = readers[0];
	}

	@Override
	public Binarizer getBinarizerFor(LuminanceSource source, Hints hints) {
		binarizer.setLuminanceSource(source);
		return binarizer;
	}

	/**
	 * Attempts to decode the provided row, switching to the next delegate reader every second call
	 *
	 * @param rowNumber The absolute position of this row in the source image
	 * @param row The row of pixel data to interpret
	 * @param hints The hints (specific to this 1D implementation) for this row
	 * @return The result of the delegate reader, tagged with this reader's name
	 */
	@Override
	public Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) {
		callCount++;
		// The counter is incremented before halving. Calls 1 to 7 therefore use delegates 0, 1, 1,
		// 2, 2, 0, 0: the first delegate gets only one row at the start, then each gets two in
		// turn.
		reader = readers[(callCount / 2) % readers.length];
		Result result = reader.decodeRow(rowNumber, row, hints);
		// The result carries this reader's name rather than the delegate's.
		result.setReader(getName());
		return result;
	}
	
	@Override
	public String getName() {
		return "CollectingPeaks";
	}
}
