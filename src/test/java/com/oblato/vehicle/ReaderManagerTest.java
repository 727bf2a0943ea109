package com.oblato.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblato.vehicle.vinscanner.Reader;
import com.oblato.vehicle.vinscanner.ReaderManager;
import com.oblato.vehicle.vinscanner.edgedetect.NativeEdgeDetectVinReader;
import com.oblato.vehicle.vinscanner.peaks.NativePeaksVinReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        List<Reader> readers = manager.getReaders();
        assertTrue(manager.isEnabled(peaks) && readers.contains(peaks) && readers.contains(edges));

        manager.setEnabled(peaks, false);
        assertFalse(manager.isEnabled(peaks) || readers.contains(peaks));
        assertTrue(manager.isEnabled(edges));

        manager.setEnabled(peaks, true);
        assertTrue(manager.isEnabled(peaks) && readers.contains(peaks));
        assertEquals(1, readers.stream().filter(r -> r == peaks).count());
    }
}
