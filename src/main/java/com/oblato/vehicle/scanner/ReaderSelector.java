/*
 * Runs one decode attempt on a camera frame with whichever of two readers was last selected,
 * starting with the Code 39 path, and stamps the result with timing data. The instance keeps its
 * readers and hints across calls and resets them after each Code 39 attempt.
 */
package com.oblato.vehicle.scanner;

import android.util.Log;

import com.oblato.vehicle.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.BinaryBitmap;
import com.oblato.vehicle.vinscanner.CollectingPeaksVinReader;
import com.oblato.vehicle.vinscanner.Hints;
import com.oblato.vehicle.vinscanner.NativeDataMatrixVinReader;
import com.oblato.vehicle.vinscanner.Result;

public class ReaderSelector
{
    private CollectingPeaksVinReader collectingPeaks = new CollectingPeaksVinReader();
    private NativeDataMatrixVinReader datamatrixReader = new NativeDataMatrixVinReader();
    
    private Hints hints = new Hints();
    private ReaderType selector = ReaderType.CODE39_READER;
    
    public void select(ReaderType selector)
    {
        this.selector = selector;
    }
    
    public Result decode(byte[] data, int width, int height)
    {
        long start = System.currentTimeMillis();
        Result result = null;
        long decodeId = start;
        
        switch (this.selector)
        {
            case CODE39_READER:
                BinaryBitmap bitmap = new BinaryBitmap(collectingPeaks.getBinarizerFor(
                        CameraManager.get().buildLuminanceSource(data, width, height), hints));
                
                try
                {
                    // Advances the row offset by one, wrapping at the bitmap height; with a height
                    // of 480, an offset of 479 becomes 0.
                    hints.rowOffset = (hints.rowOffset + 1) % bitmap.getHeight();
                    result = collectingPeaks.decode(bitmap, hints);
                    
                    // A name set by the reader itself wins; the reader's generic name is filled in
                    // only when none was set.
                    if (result.getProperty("reader") == null)
                    {
                        result.setProperty("reader", collectingPeaks.getName());
                    }
                }
                finally
                {
                    // Runs even when decoding throws, so the next frame starts with fresh reader
                    // and hint state.
                    collectingPeaks.reset();
                    hints.reset();
                }
                
                break;
            case DATAMATRIX_READER:
                result = datamatrixReader.decode(data, width, height);
                Log.d("ReaderSelector", "Result: " + result.getVin());
                
                if (result.getProperty("reader") == null)
                {
                    result.setProperty("reader", datamatrixReader.getName());
                }
                
                break;
        }
        
        // time is the elapsed milliseconds for this attempt and decodeId is the start timestamp;
        // DecodeHandler reads both.
        result.setProperty("time", System.currentTimeMillis() - start);
        result.setProperty("decodeId", decodeId);
        
        return result;
    }
}
