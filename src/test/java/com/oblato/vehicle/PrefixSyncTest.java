/*
 * Robolectric tests for syncing VIN prefix tables from a local stub server. Each sync requests the
 * table, then runs by hand the ScannerService start that the request triggers, until the service
 * stops itself. The tests check the stored table and ETag across a full answer, a not-modified
 * answer and an unreachable server. They also check that every response is closed, and that the
 * async path makes the native DataMatrix reader mark unlisted prefixes invalid.
 */
package com.oblato.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.oblato.vehicle.net.NetworkProvider;
import com.oblato.vehicle.net.NetworkRequestImpl;
import com.oblato.vehicle.net.NetworkResponse;
import com.oblato.vehicle.scanner.PrefixTable;
import com.oblato.vehicle.scanner.ScannerService;
import com.oblato.vehicle.vinscanner.NativeDataMatrixVinReader;
import com.oblato.vehicle.vinscanner.NativeVinUtil;
import com.seldabex.dealshield.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import stubs.prefixes.VinPrefixServer;

@RunWith(RobolectricTestRunner.class)
public class PrefixSyncTest {
    /**
     * Width and height of the test frames, in pixels.
     */
    private static final int SIZE = 120;
    private VinPrefixServer prefixServer;
    private String server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed and the bound port is read back through port(); server is the host:port
        // string that the scanner and the service use.
        prefixServer = VinPrefixServer.start(0);
        server = "127.0.0.1:" + prefixServer.port();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        prefixServer.stop();
        NativeVinUtil.setPrefixTable(""); // an empty table checks no prefix
    }

    /** Asks for the prefixes as the scanner does and runs the sync service that this starts. */
    private void sync() {
        NativeVinUtil.queryAndUpdatePrefixes(app, server);
        runStartedService();
    }

    private void runStartedService() {
        // The query only starts ScannerService; this takes that start intent, checks its action
        // and server extra, and runs the service by hand.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ScannerService.ACTION_SYNC, intent.getAction());
        assertEquals(server, intent.getStringExtra(ScannerService.KEY_SERVER));
        ServiceController<ScannerService> service = Robolectric.buildService(ScannerService.class, intent).create().startCommand(0, 1);
        // Polls until the service stops itself; only after that are the stored values checked.
        assertTrue(TestSupport.waitUntil(() -> shadowOf(service.get()).isStoppedBySelf()));
        service.destroy();
    }

    @Test
    public void syncStoresTheTableWithItsEtagKeepsItWhenNotModifiedOrUnanswered() throws Exception {
        PrefixTable table = ScannerFactory.get().providePrefixTable();
        sync();
        // The first sync must store exactly the contents of the stub's DEFAULT_TABLE file, read
        // here as ASCII, together with an ETag.
        assertEquals(new String(Files.readAllBytes(Path.of(VinPrefixServer.DEFAULT_TABLE)), StandardCharsets.US_ASCII),
                table.getPrefixTable(server));
        String etag = table.getEntityTag(server);
        assertNotNull(etag);

        table.setPrefixTable(server, "1HG\n"); // only a request without If-None-Match would get the server's table
        // The stored ETag goes with the request, so a not-modified answer must leave the hand-set
        // table and its ETag in place.
        sync();
        assertEquals("1HG\n", table.getPrefixTable(server));
        assertEquals(etag, table.getEntityTag(server));

        // With the server gone the request fails, and the stored table and ETag must stay as they
        // were.
        prefixServer.stop();
        sync();
        assertEquals("1HG\n", table.getPrefixTable(server));
        assertEquals(etag, table.getEntityTag(server));
    }

    @Test
    public void everySyncClosesItsResponse() throws Exception {
        // An array, so that the lambdas below can change the count; it goes up on each execute and
        // down on each close.
        int[] open = {0};
        new ScannerFactoryImpl() {
            @Override
            public Application provideApplication() {
                return app;
            }

            @Override
            public NetworkProvider provideNetworkProvider() {
                return url -> new NetworkRequestImpl(url) {
                    @Override
                    public NetworkResponse execute() throws IOException {
                        NetworkResponse resp = super.execute();
                        open[0]++;
                        // Wraps the real response in a proxy that forwards every call and counts
                        // close calls; a response the sync never closes leaves the count above 0.
                        return (NetworkResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{NetworkResponse.class},
                                (proxy, method, args) -> {
                                    if (method.getName().equals("close")) open[0]--;
                                    return method.invoke(resp, args);
                                });
                    }
                };
            }
        };
        sync(); // 200 with the table
        assertEquals(0, open[0]);
        sync(); // 304 for its ETag
        assertEquals(0, open[0]);
    }

    @Test
    public void storedTableGoesToTheNativeReaderAndTheServiceSyncs() throws Exception {
        NativeDataMatrixVinReader reader = new NativeDataMatrixVinReader();
        // Two VINs: the served table is expected to list the second one's prefix but not the first
        // one's.
        byte[] unlisted = dataMatrix("9BWCM82683A004352"), listed = dataMatrix("1HGCM82633A004352");
        sync(); // nothing stored yet: prefixes stay unchecked
        assertTrue(reader.decode(unlisted, SIZE, SIZE).isValid());

        // After this path the reader is expected to reject the unlisted prefix; the change may
        // land later, so the next check polls.
        NativeVinUtil.queryAndUpdatePrefixesAsync(app, server);
        runStartedService();
        assertTrue(TestSupport.waitUntil(() -> !reader.decode(unlisted, SIZE, SIZE).isValid()));
        // An unlisted prefix still decodes: the VIN comes back and is only marked invalid.
        assertEquals("9BWCM82683A004352", reader.decode(unlisted, SIZE, SIZE).getVin());
        assertTrue(reader.decode(listed, SIZE, SIZE).isValid());
    }

    /** A camera frame's luma plane showing the VIN as a DataMatrix at 4 px per module. */
    private static byte[] dataMatrix(String vin) {
        // With width and height 0 the writer returns one cell per module; each module then becomes
        // a 4 by 4 black block 20 px in from the top left. For example, module (2, 3) fills x 28
        // to 31 and y 32 to 35, so a symbol fits only up to 25 modules a side.
        BitMatrix m = new DataMatrixWriter().encode(vin, BarcodeFormat.DATA_MATRIX, 0, 0);
        byte[] luma = new byte[SIZE * SIZE];
        // White background, so that only the modules are dark.
        Arrays.fill(luma, (byte) 255);
        for (int y = 0; y < m.getHeight() * 4; y++)
            for (int x = 0; x < m.getWidth() * 4; x++)
                if (m.get(x / 4, y / 4)) luma[(y + 20) * SIZE + x + 20] = 0;
        return luma;
    }
}
