/*
 * Runs the capture loop on a Handler thread. Each R.id.decode message carries a preview frame,
 * which is passed to the activity, optionally written to storage, and queued for a background
 * ReaderRunner thread before the next frame is requested. The handler thread and the reader thread
 * share decodeQueue and use its monitor for wait and notify, and the reader posts its outcomes
 * back to the activity's handler. Other messages toggle result delivery, start a burst of frame
 * saves, change the reader type for later jobs, or shut down the looper, the reader thread and the
 * save pool.
 */
package com.oblato.vehicle.scanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oblato.vehicle.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.R;
import com.oblato.vehicle.vinscanner.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public class DecodeHandler
    extends Handler
{
    private static final String TAG = DecodeHandler.class.getSimpleName();
    
    private CaptureActivity activity;
    private ConcurrentLinkedQueue<DecodeJob> decodeQueue = new ConcurrentLinkedQueue<DecodeJob>();
    private ReaderRunner readerRunner;
    private ReaderType reader = ReaderType.CODE39_READER;
    /**
     * Flipped by each R.id.enabled message; while it is false, valid results are reported as
     * failures.
     */
    private volatile boolean enabled = true;
    /**
     * imageSet is nonzero only during a save burst and goes into each saved file name;
     * imageSequence counts frames within the burst.
     */
    private volatile int imageSequence, imageSet;
    /**
     * Set by the reader thread when it delivers a successful result, which ends its loop.
     */
    private boolean vinFound;
    
    public DecodeHandler(CaptureActivity activity)
    {
        this.activity = activity;
        readerRunner = new ReaderRunner();
        readerRunner.start();
    }
    
    @Override
    public void handleMessage(Message message)
    {
        if (message.what == R.id.enabled)
        {
            this.enabled = !this.enabled;
        }
        else if (message.what == R.id.capture)
        {
            // Starts a save burst. The id is the time in milliseconds modulo 1000000, so it lies
            // in 0..999999, and a value of 0 leaves saving off because decode checks imageSet > 0.
            imageSet = (int) (System.currentTimeMillis() % 1000000);
        }
        else if (message.what == R.id.decode)
        {
            Log.d(TAG, "Got decode request");
            try
            {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            }
            catch (Throwable t)
            {
                // Failures while handing the frame off show a dialog whose OK button finishes the
                // activity; reader failures happen on the reader thread and are only logged there.
                Log.e(TAG, "Scanner error", t);
                new AlertDialog.Builder(activity)
                    .setMessage("The scanner encountered a problem.  Please try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            activity.finish();
                        }
                    })
                    .show();
            }
            // Requested even after an error so that frames keep arriving; each new frame comes
            // back as another R.id.decode message.
            CameraManager.get().requestPreviewFrame(this, R.id.decode);
        }
        else if (message.what == R.id.set_reader)
        {
            // Only jobs queued after this message use the new reader; jobs already queued keep the
            // type they were created with.
            reader = (ReaderType) message.obj;
        }
        else if (message.what == R.id.quit)
        {
            // Stops this handler's looper, then the reader thread, then the save executor.
            Looper.myLooper().quit();
            readerRunner.quit();
            savePool.shutdown();
        }
    }

    private void decode(byte[] data, int width, int height)
    {
        activity.setCurrentImage(data, width, height);

        if (imageSet > 0)
        {
            savePool.submit(new SaveImageRunner(imageSet, imageSequence++, data, width, height));
            
            // Example: a burst saves sequence numbers 0 through 19. After 19 is submitted the
            // counter becomes 20, which exceeds 19, so both fields reset and the burst ends after
            // twenty frames.
            if (imageSequence > 19)
            {
                imageSequence = 0;
                imageSet = 0;
            }
        }
        
        // This handler is the only producer, so the queue never grows past two jobs; any further
        // frames are dropped until the reader catches up.
        if (decodeQueue.size() < 2)
        {
            decodeQueue.add(new DecodeJob(data, width, height, reader));
        }
        
        // Wakes the reader even when the frame was dropped, so a waiting thread rechecks the
        // queue.
        readerRunner.wakeup();
    }
    
    /**
     * A single worker thread, so saves run one at a time in the order they were submitted.
     */
    private ExecutorService savePool = Executors.newFixedThreadPool(1);
    
    private class SaveImageRunner
        implements Runnable
    {
        private long imageSet;
        private int imageSequence;
        private byte[] image;
        private int width;
        private int height;
        
        public SaveImageRunner(long imageSet, int imageSequence, byte[] image, int width, int height)
        {
            this.imageSet = imageSet;
            this.imageSequence = imageSequence;
            this.image = image;
            this.width = width;
            this.height = height;
        }
        
        public void run()
        {
            Calendar now = new GregorianCalendar();
            // Calendar months are zero-based, hence the +1. The name combines the date, burst id,
            // frame size and sequence number, and the raw frame bytes are written unchanged.
            String fileName = String.format("/sdcard/Barcodes/android-%d%02d%02d%d-%dx%d-%d.yuv420",
                    now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                    imageSet, width, height, imageSequence);
            
            try
            {
                FileOutputStream saveOut = new FileOutputStream(new File(fileName));
                Log.d("DEBUG", "Saving image: " + fileName);
                saveOut.write(image);
                saveOut.close();
            }
            catch (Throwable t)
            {
                // Save failures are only logged; the burst goes on.
                Log.e(TAG, "ERROR while saving image: " + t, t);
            }
        }
    }

    /**
     * Performs background decoding of images so we don't cause camera hardware
     * to be starved for time (and ruin the user's preview display)
     */
    private class ReaderRunner
        extends Thread
    {
        private volatile boolean quit;
        private ReaderSelector selector = new ReaderSelector();
        
        private void wakeup()
        {
            // notify must be called while holding the queue's monitor, which is the same monitor
            // run() waits on.
            synchronized (decodeQueue)
            {
                decodeQueue.notify();
            }
        }
        
        public void quit()
        {
            Log.d(TAG, "Quit!");
            this.quit = true;
            // Wakes the thread so that a pending wait() returns and the loop sees the quit flag.
            wakeup();
        }
        
        @Override
        public void run()
        {
            // The loop also ends once vinFound is set; any jobs queued after that stay undecoded.
            while (!quit && !vinFound)
            {
                try
                {
                    if (decodeQueue.size() > 0)
                    {
                        // Takes one job per pass; errors are logged and the loop continues.
                        decode(decodeQueue.remove());
                    }
                }
                catch (Throwable t)
                {
                    Log.e(TAG, "FAILURE: " + t, t);
                }
                
                try
                {
                    synchronized (decodeQueue)
                    {
                        // The empty check and the wait share one synchronized block, and wakeup()
                        // needs the same lock, so a notify cannot land between them and be lost.
                        // If jobs remain, the thread skips waiting and decodes again.
                        if (!quit && decodeQueue.isEmpty())
                        {
                            decodeQueue.wait();
                        }
                        Log.d(TAG, "Waking up");
                    }
                }
                catch (InterruptedException ie)
                {
                    // An interrupt ends the thread.
                    break;
                }
            }
            
            Log.d(TAG, "Stopping!");
        }
        
        private void decode(DecodeJob job)
        {
            selector.select(job.getReader());
            Result result = selector.decode(job.getData(), job.getWidth(), job.getHeight());
            
            if (result != null)
            {
                // ReaderSelector.decode sets decodeId, time and reader on every result it returns.
                final long decodeId = (Long) result.getProperty("decodeId");
                long time = (Long) result.getProperty("time");
                final String reader = (String) result.getProperty("reader");
                
                activity.getViewfinderView().getStatsCollector()
                        .recordStats(decodeId, reader, time, result);
                
                if (imageSet > 0)
                {
                    result.setProperty("savingImages", true);
                }
                
                Message message;
                
                // A result counts as a success only when it is valid, no save burst is running and
                // delivery is enabled; every other case is sent as decode_failed.
                if (result.isValid() && imageSet == 0 && enabled)
                {
                    message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, result);
                    vinFound = true;
                }
                else
                {
                    message = Message.obtain(activity.getHandler(), R.id.decode_failed);
                }
                
                message.sendToTarget();
                
                // Posted so that the viewfinder update runs on the activity handler's thread
                // rather than on this worker.
                activity.getHandler().post(new Runnable()
                {
                    public void run()
                    {
                        activity.getViewfinderView().setResult(reader, result);
                    }
                });
            }
        }
    }
    
    /**
     * Private data bag.
     */
    private class DecodeJob
    {
        private byte[] data;
        private int width;
        private int height;
        /**
         * Captured when the frame is queued, so later set_reader messages do not change this job.
         */
        private ReaderType reader;
        
        public DecodeJob(byte[] data, int width, int height, ReaderType reader)
        {
            this.data = data;
            this.width = width;
            this.height = height;
            this.reader = reader;
        }
        
        public byte[] getData()
        {
            return this.data;
        }
        
        public int getWidth()
        {
            return this.width;
        }
        
        public int getHeight()
        {
            return this.height;
        }
        
        public ReaderType getReader()
        {
            return this.reader;
        }
    }
}
