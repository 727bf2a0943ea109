/*
 * Tests the shared reader registry and the row-scanning decoder base class. The first test
 * registers two native readers, switches one off and on again, and checks both its enabled flag
 * and the list fetched once from getReaders. The second test subclasses OneDReader2 with a
 * decodeRow that records each row number it is handed. That decodeRow returns a result only for
 * rows containing black pixels, so the recorded rows show which rows decode chooses to try and in
 * what order.
 */
package com.oblato.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblato.vehicle.vinscanner.BarcodeRow;
import com.oblato.vehicle.vinscanner.BinaryBitmap;
import com.oblato.vehicle.vinscanner.Hints;
import com.oblato.vehicle.vinscanner.LuminanceSource;
import com.oblato.vehicle.vinscanner.OneDReader2;
import com.oblato.vehicle.vinscanner.Reader;
import com.oblato.vehicle.vinscanner.ReaderManager;
import com.oblato.vehicle.vinscanner.Result;
import com.oblato.vehicle.vinscanner.edgedetect.NativeEdgeDetectVinReader;
import com.oblato.vehicle.vinscanner.peaks.NativePeaksVinReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Under Robolectric because the readers load the native library, which only the sandbox's class loader may load. */
@RunWith(RobolectricTestRunner.class)
public class ReaderManagerTest {
    @Test
    public void readersAreAddedDisabledAndEnabledAgain() {
        ReaderManager manager = ReaderManager.getInstance();
        Reader peaks = new NativePeaksVinReader(), edges = new NativeEdgeDetectVinReader();
        manager.addReader(peaks);
        manager.addReader(edges);
        // The list is fetched once and checked again after each setEnabled, so these assertions
        // rely on it following later changes rather than being a snapshot.
        List<Reader> readers = manager.getReaders();
        assertTrue(manager.isEnabled(peaks) && readers.contains(peaks) && readers.contains(edges));

        manager.setEnabled(peaks, false);
        // Disabling drops the reader from the list as well as clearing its flag, while the other
        // reader stays enabled.
        assertFalse(manager.isEnabled(peaks) || readers.contains(peaks));
        assertTrue(manager.isEnabled(edges));

        manager.setEnabled(peaks, true);
        assertTrue(manager.isEnabled(peaks) && readers.contains(peaks));
        // Re-enabling must not add the reader twice: exactly one entry is the same object.
        assertEquals(1, readers.stream().filter(r -> r == peaks).count());
    }

    @Test
    public void oneDReader2TriesTheRowsOfMostContrastFirstOrTheRowItIsGiven() {
        List<Integer> tried = new ArrayList<>();
        OneDReader2 reader = new OneDReader2() {
            @Override
            public Result decodeRow(int rowNumber, BarcodeRow row, Hints hints) {
                tried.add(rowNumber); // rows with bars read a VIN, others none (null)
                // The row arrives binarized, and any BLACK pixel counts as bars.
                boolean bars = Arrays.stream(row.getData()).anyMatch(p -> p == BarcodeRow.BLACK);
                return bars ? new Result(getName(), rowNumber, row, "1HGCV1F37LA012345", 100, true) : null;
            }

            @Override
            public String getName() {
                return "rows";
            }
        };
        // 100x40 white: black bars on rows 20-23, a faint ripple around mid-grey on rows 30-33
        byte[] luma = new byte[100 * 40];
        // 0xf0 is the near-white background; rows 24-29 and 34-39 keep it.
        Arrays.fill(luma, (byte) 0xf0);
        // Bars use two dark (0x10) and two light pixels per four columns, while the ripple
        // alternates 0x7e and 0x82, a swing of only 4 levels.
        for (int y = 20; y < 34; y++)
            for (int x = 10; x < 90; x++)
                if (y < 24) luma[y * 100 + x] = (byte) (x % 4 < 2 ? 0x10 : 0xf0);
                else if (y >= 30) luma[y * 100 + x] = (byte) (x % 2 == 0 ? 0x7e : 0x82);
        BinaryBitmap image = new BinaryBitmap(reader.getBinarizerFor(new LuminanceSource(luma, 100, 40, 0, 0, 100, 40), null));

        // Only rows 20 and 22, inside the bar band, reach decodeRow; the ripple rows 30-33 are
        // never handed to it.
        assertEquals("1HGCV1F37LA012345", reader.decode(image, new Hints()).getVin());
        assertEquals(List.of(20, 22), tried);
        tried.clear();
        // With a row number given, only that row is tried; row 10 is plain white, so decodeRow
        // returns null and decode passes the null back.
        assertNull(reader.decode(image, 10, new Hints()));
        assertEquals(List.of(10), tried);
    }
}
