/*
 * Bridges the capture activity on the main thread and a decode thread that runs its own Looper.
 * Construction starts that thread, refreshes VIN prefixes when a server is set, starts the preview
 * and asks for the first frame for the decode handler. After that, the activity's requests are
 * forwarded to the decode thread, and decode answers come back here as messages that become
 * activity calls. quitSynchronously joins the decode thread, so it must not run on that thread.
 */
package com.oblato.vehicle.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblato.vehicle.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.NativeVinUtil;
import com.oblato.vehicle.vinscanner.R;
import com.oblato.vehicle.vinscanner.Result;

import java.util.concurrent.CountDownLatch;

/**
 * Runs on the main thread: starts the decode thread and the preview, passes the activity's
 * requests to the DecodeHandler and turns its answers into calls on the activity.
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;

    public CaptureActivityHandler(CaptureActivity activity, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        // Started before any getHandler call, because getHandler waits on a latch that only run()
        // releases; otherwise the constructor below would block forever.
        decodeThread.start();

        final String server = activity.getServer();
        if (server != null) {
            NativeVinUtil.queryAndUpdatePrefixesAsync(activity, server);
        }

        // The DecodeHandler asks for every further frame itself after decoding one.
        CameraManager.get().startPreview();
        // Placed after startPreview, because requestPreviewFrame does nothing while the camera is
        // not previewing.
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.enabled || message.what == R.id.capture || message.what == R.id.set_reader) {
            // Reposted with the same what and obj, so the decode thread handles these requests
            // away from the main thread.
            Message.obtain(decodeThread.getHandler(), message.what, message.obj).sendToTarget();
        } else if (message.what == R.id.decode_succeeded) {
            activity.onVinDecoded((Result) message.obj);
        } else if (message.what == R.id.decode_failed) {
            activity.drawViewfinder();
        }
    }

    public void quitSynchronously() {
        // Stopping the preview first clears the pending one-shot frame request, so no new frame
        // reaches the decode handler during shutdown.
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        // Drops any decode answer still queued here, so the activity gets no call after shutdown.
        removeCallbacksAndMessages(null);
    }

    /**
     * The thread whose Looper the DecodeHandler is created on.
     */
    private static final class DecodeThread extends Thread {
        private final CaptureActivity activity;
        private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(CaptureActivity activity) {
            this.activity = activity;
        }

        Handler getHandler() {
            try {
                // An interrupt ends the wait early, and the handler returned may then be null.
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                // continue
            }
            return handler;
        }

        @Override
        public void run() {
            // Looper.prepare must come before the handler is created, since the handler binds to
            // this thread's Looper; loop() then blocks until that Looper quits.
            Looper.prepare();
            handler = new DecodeHandler(activity);
            handlerInitLatch.countDown();
            Looper.loop();
        }
    }
}
