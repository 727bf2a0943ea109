/*
 * Drives the scanner activity end to end on Robolectric's camera shadow. start builds the activity
 * and fires the preview surface callbacks that open the camera, and stop tears it down (also after
 * every test). Between the two, feed keeps pushing one NV21 frame into the preview callback and
 * idling the main looper until a condition holds. frame builds those frames from ZXing drawings
 * made by draw. Results are read from the activity's result code and intent, its stats collector,
 * its views, and the camera parameters captured in setUp.
 */
package com.oblato.vehicle.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.oblato.vehicle.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.R;
import com.oblato.vehicle.vinscanner.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The scanner on Robolectric's camera, decoding frames drawn with ZXing through the native reader. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Preview size set in setUp; frame and the framing rect use the same numbers.
     */
    static final int W = 1280, H = 720;
    static final String VIN = "1HGCV1F37LA012345", VIN_2D = "WBA8E9G57GNT51377";
    Camera.Parameters params;
    ActivityController<CaptureActivity> controller;
    CaptureActivity activity;

    @Before
    public void setUp() {
        // Gives every data source an empty MediaInfo, so players the activity prepares find media
        // info under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        // The device's back camera (Robolectric keeps its parameters between opens): a 1280x720 preview.
        Camera camera = Camera.open();
        // Kept in a field because the camera keeps these parameters: flash modes set on it later
        // reach the activity's camera, and flash mode is read back from it.
        params = camera.getParameters();
        params.setPreviewSize(W, H);
        camera.release();
    }

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void blankFramesGiveNoResultThenACode39VinIsScanned() {
        start(new Intent());
        // BitMatrix(1) holds one unset module, so the frame is blank white; wait until the
        // CollectingPeaks reader has made three attempts.
        assertTrue(feed(frame(new BitMatrix(1)), () -> stats("CollectingPeaks").getAttemptCount() >= 3));
        assertFalse(activity.isFinishing());
        assertEquals(0, stats("CollectingPeaks").getSuccessCount());

        // Code 39 at 3 pixels per module and H / 5 = 144 pixels tall; feeding stops once the
        // activity is finishing.
        assertTrue(feed(frame(draw(VIN, BarcodeFormat.CODE_39, 3)), activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(VIN, shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.KEY_VIN));
    }

    @Test
    public void readerTwoDIsRememberedAndScansADataMatrixVin() {
        start(new Intent());
        // The 1D reader is checked by default; after picking 2D and stopping, a fresh activity
        // must show 2D checked again.
        assertEquals(R.id.readerOneD, checkedReader());
        activity.findViewById(R.id.readerTwoD).performClick();
        stop();

        start(new Intent());
        assertEquals(R.id.readerTwoD, checkedReader());
        // A Data Matrix at 8 pixels per module.
        assertTrue(feed(frame(draw(VIN_2D, BarcodeFormat.DATA_MATRIX, 8)), activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(VIN_2D, shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.KEY_VIN));
    }

    @Test
    public void readerThreadEndsWhenTheScannerPausesDuringADecode() throws Exception {
        start(new Intent());
        // Reflection path to the reader thread: the capture handler's decodeThread, its handler,
        // then that handler's readerRunner.
        Thread reader = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity.getHandler(), "decodeThread"), "handler"), "readerRunner");
        CountDownLatch busy = new CountDownLatch(1), release = new CountDownLatch(1);
        // Whichever thread records stats first signals busy and then blocks until release, holding
        // the decode open.
        ReflectionHelpers.setField(activity.getViewfinderView(), "statsCollector", new StatsCollector() {
            @Override
            public void recordStats(long id, String name, long elapsed, Result result) {
                busy.countDown();
                // An interrupt is swallowed and recordStats just returns.
                try { release.await(); } catch (InterruptedException e) { }
            }
        });
        assertTrue(feed(frame(new BitMatrix(1)), () -> busy.getCount() == 0));
        stop(); // the quit arrives while the reader thread is still decoding
        release.countDown();
        // Waits up to 5 s; the thread must have ended after taking the quit that came mid-decode.
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void torchButtonShowsWithATorchAndSwitchesItAndItsLabel() {
        start(new Intent());
        // The default parameters list no flash modes, so the torch button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.flash_button).getVisibility());
        stop();

        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        start(new Intent());
        Button flash = activity.findViewById(R.id.flash_button);
        assertEquals(View.VISIBLE, flash.getVisibility());
        flash.performClick();
        // Each click flips the camera's flash mode and the button's label together.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, params.getFlashMode());
        assertEquals(activity.getString(R.string.torch_enabled), flash.getText().toString());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, params.getFlashMode());
        assertEquals(activity.getString(R.string.torch_disabled), flash.getText().toString());
    }

    @Test
    public void buttonsAndBackFinishWithTheirResults() throws Exception {
        start(new Intent());
        activity.findViewById(R.id.tipsButton).performClick();
        assertEquals(CaptureActivity.RESULT_SHOW_TIPS, shadowOf(activity).getResultCode());
        stop();

        start(new Intent());
        // The keyboard button is pressed only after at least one decode attempt, so a frame exists
        // to hand back as an image.
        assertTrue(feed(frame(new BitMatrix(1)), () -> stats("CollectingPeaks").getAttemptCount() > 0));
        activity.findViewById(R.id.keyboardButton).performClick();
        assertEquals(CaptureActivity.RESULT_VIN_KEYBOARD, shadowOf(activity).getResultCode());
        byte[] jpeg = shadowOf(activity).getResultIntent().getByteArrayExtra(CaptureActivity.KEY_IMAGE);
        // The first two bytes, read low byte first, must be 0xff then 0xd8: 0xff | 0xd8 << 8 =
        // 0xd8ff, the JPEG start marker.
        assertEquals(0xd8ff, (jpeg[0] & 0xff) | (jpeg[1] & 0xff) << 8);
        stop();

        // Cropped to the right half, whose chroma alone is red: the image keeps that red (green lowered).
        start(new Intent());
        byte[] f = frame(new BitMatrix(1));
        // NV21 chroma follows the W*H luma bytes as interleaved V,U pairs, W bytes per chroma row.
        // Stepping by 2 from W*H writes V only, and the column test keeps the right half of each
        // row. For example, p = W*H + 640 sets the first V right of centre to 0xff.
        for (int p = W * H; p < f.length; p += 2) if ((p - W * H) % W >= W / 2) f[p] = (byte) 0xff;
        assertTrue(feed(f, () -> stats("CollectingPeaks").getAttemptCount() > 0));
        // Framing rect: the right half of the frame, top 8 rows.
        activity.onSetFramingRect(new Rect(W / 2, 0, W, 8));
        activity.findViewById(R.id.keyboardButton).performClick();
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(shadowOf(activity).getResultIntent().getByteArrayExtra(CaptureActivity.KEY_IMAGE)));
        // getRGB packs ARGB, so >> 8 & 0xff is the green channel.
        assertTrue(((image.getRGB(4, 4) >> 8) & 0xff) < 200);
        stop();

        start(new Intent());
        // The finish button cancels.
        activity.findViewById(R.id.finishButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        stop();

        // EXTRA_SHOW_KB false hides the keyboard container; Back then finishes with
        // RESULT_CANCELED.
        start(new Intent().putExtra(CaptureActivity.EXTRA_SHOW_KB, false));
        assertEquals(View.GONE, activity.findViewById(R.id.keyboardContainer).getVisibility());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Starts the scanner and creates its preview surface (Robolectric never does), which opens the camera. */
    void start(Intent intent) {
        // setup() runs create, start and resume before the surface is made.
        controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        activity = controller.get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(preview.getHolder()));
        // Runs main-thread work posted while the surface callbacks opened the camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        // Lifecycle order pause, stop, destroy; nulling the controller makes a second stop, such
        // as tearDown after a test that stopped itself, do nothing.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    int checkedReader() {
        return ((RadioGroup) activity.findViewById(R.id.readerToggle)).getCheckedRadioButtonId();
    }

    StatsCollector.Stats stats(String reader) {
        return activity.getViewfinderView().getStatsCollector().getStats(reader);
    }

    /** Hands the frame to the camera's preview callback until done holds (10 s at most). */
    boolean feed(byte[] frame, BooleanSupplier done) {
        // The camera that start opened, read from CameraManager's field.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        // Returns false once 10 s pass without done holding.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            shadowOf(camera).invokePreviewCallback(frame);
            // Idling runs what the decode thread posted back to the main thread, and the sleep
            // gives that thread time to work on the frame.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        return true;
    }

    /** The symbol at the given pixels per module, with ZXing's quiet zone. */
    static BitMatrix draw(String text, BarcodeFormat format, int scale) {
        try {
            // Encoding at 0x0 yields the symbol's own size in modules, which the second encode
            // multiplies by scale. Code 39 instead gets a fixed height of H / 5.
            BitMatrix m = new MultiFormatWriter().encode(text, format, 0, 0);
            return new MultiFormatWriter().encode(text, format, m.getWidth() * scale, format == BarcodeFormat.CODE_39 ? H / 5 : m.getHeight() * scale);
        } catch (Exception e) {
            // An encoding failure becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** An NV21 preview frame: white luma with the matrix in black at its centre (the 1D band and the 2D box), grey chroma. */
    static byte[] frame(BitMatrix m) {
        byte[] f = new byte[W * H * 3 / 2];
        Arrays.fill(f, 0, W * H, (byte) 0xf0);
        Arrays.fill(f, W * H, f.length, (byte) 0x80);
        // Centres the matrix: a 400-pixel-wide symbol gets left = (1280 - 400) / 2 = 440.
        int left = (W - m.getWidth()) / 2, top = (H - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                if (m.get(x, y)) f[(top + y) * W + left + x] = 0x10;
        return f;
    }
}
