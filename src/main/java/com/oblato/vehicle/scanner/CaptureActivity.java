/*
 * Runs the full-screen camera scanning screen. onResume opens the camera right away when the
 * preview surface already exists, or otherwise waits for surfaceCreated. initCamera then creates a
 * CaptureActivityHandler and restores the saved reader type. Buttons and the reader toggle talk to
 * that handler by posting messages through getHandler, and onPause quits the handler and closes
 * the camera so the next resume builds both again. Every exit goes through a handleFinish
 * overload, which sets a result code plus optional VIN and JPEG extras before finishing. Developer
 * controls appear only when a debug.on file exists on external storage.
 */
package com.oblato.vehicle.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.oblato.vehicle.scanner.camera.CameraManager;
import com.oblato.vehicle.vinscanner.NativeLogger;
import com.oblato.vehicle.vinscanner.R;
import com.oblato.vehicle.vinscanner.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * and returns the VIN to the caller when a scan is successful.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Intent extra keys shared with callers. getServer reads KEY_SERVER from the launching intent,
     * and handleFinish writes KEY_VIN and KEY_IMAGE into the result intent.
     */
    public static final String KEY_SERVER = "com.oblato.vehicle.scanner.CAPTURE_ACTIVITY_SERVER";
    public static final String KEY_VIN = "com.oblato.vehicle.scanner.CAPTURE_ACTIVITY_VIN";
    public static final String KEY_IMAGE = "com.oblato.vehicle.scanner.CAPTURE_ACTIVITY_IMAGE";
    /**
     * Read in onCreate with a default of true, so the keyboard button's parent stays visible
     * unless the caller passes false.
     */
    public static final String EXTRA_SHOW_KB = "com.oblato.vehicle.scanner.CAPTURE_ACTIVITY_SHOW_KB";
    /**
     * Custom result codes that differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
     * can tell a tips or keyboard request apart from a scan or a cancel. RESULT_SHOW_TIPS comes
     * back without data, and RESULT_VIN_KEYBOARD comes back with an intent whose KEY_IMAGE may be
     * null.
     */
    public static final int RESULT_SHOW_TIPS = 1879048192;
    public static final int RESULT_VIN_KEYBOARD = 1879048193;
    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private static final String CLASS = CaptureActivity.class.getSimpleName();
    /**
     * Passed to MediaPlayer.setVolume for both channels, on a scale where 1.0 is full volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Milliseconds, passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;
    private VinScannerPreferences prefs;
    /**
     * Non-null only while the camera is open. It is created in initCamera and quit and cleared in
     * stopCamera. setSelectedReader and the capture and enabled buttons post their messages to it.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether to open
     * the camera now or wait for the callback.
     */
    private boolean hasSurface;
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    private String characterSet;
    private Button flashButton;
    private Button finishButton;
    private Button tipsButton;
    private Button keyboardButton;
    private Button captureButton;
    private Button enabledButton;
    private RadioGroup readerToggle;
    private View captureContainer;
    private View enabledContainer;
    /**
     * Last preview frame handed over through setCurrentImage, in the layout convertYUV reads. It
     * stays null until the first call, and in that case the keyboard result carries no image.
     */
    private byte[] currentImage;
    private int currentImageWidth;
    private int currentImageHeight;
    /**
     * Cropping box reported by the viewfinder. convertYUV also uses it to crop the keyboard image,
     * with null meaning the whole frame.
     */
    private Rect frame;

    /**
     * The array is kept by reference, not copied. w and h must describe it, because convertYUV
     * indexes the buffer with them.
     */
    public void setCurrentImage(byte[] image, int w, int h) {
        this.currentImage = image;
        this.currentImageWidth = w;
        this.currentImageHeight = h;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null before the camera opens and again after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * OnCreate called when the activity is first created
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // This is a full screen app with no title, before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // keep the screen on always
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.capture);
        prefs = new VinScannerPreferences(this);

        // Runs in onCreate, before any of the CameraManager.get() calls made elsewhere in this
        // class.
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The debug.on check made here decides whether the viewfinder draws its debugging output.
        viewfinderView.setShowDebugging(isDevelopment());
        viewfinderView.setHasFocusIssues(hasFocusIssues());

        // Both start cleared, so onResume waits for surfaceCreated and initCamera creates a fresh
        // handler.
        handler = null;
        hasSurface = false;

        // attachViews must run first, because installHandlers dereferences the buttons and
        // containers it looks up.
        attachViews();
        installHandlers();
        ((View) keyboardButton.getParent()).setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_KB, true) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only looks views up. Listeners are attached in installHandlers, which also looks up
     * flashButton itself.
     */
    private void attachViews() {
        // finish view
        finishButton = (Button) findViewById(R.id.finishButton);
        tipsButton = (Button) findViewById(R.id.tipsButton);
        keyboardButton = (Button) findViewById(R.id.keyboardButton);

        // capture
        captureButton = (Button) findViewById(R.id.captureButton);

        // enabled
        enabledButton = (Button) findViewById(R.id.enabledButton);

        // reader stuff
        readerToggle = (RadioGroup) findViewById(R.id.readerToggle);

        // ui containers
        captureContainer = findViewById(R.id.captureContainer);
        enabledContainer = findViewById(R.id.enabledContainer);
    }

    /**
     * Each listener only forwards to a protected method, which a subclass can override.
     */
    private void installHandlers() {
        // finish
        finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onFinishButtonClick(view);
            }
        });

        tipsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onTipsButtonClick(view);
            }
        });

        keyboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onKeyboardButtonClick(view);
            }
        });

        // capture
        captureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onCaptureButtonClick(view);
            }
        });

        // The capture and enabled containers are shown only in development mode.
        captureContainer.setVisibility(isDevelopment() ? View.VISIBLE : View.GONE);

        // enabled
        enabledButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onEnabledButtonClick(view);
            }
        });

        enabledContainer.setVisibility(isDevelopment() ? View.VISIBLE : View.GONE);

        // flash
        flashButton = (Button) findViewById(R.id.flash_button);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFlashButtonClick(view);
            }
        });
        // Stays hidden until initCamera finds that the camera supports a torch.
        flashButton.setVisibility(View.GONE);

        // reader
        readerToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onReaderToggleCheckedChange(group, checkedId);
            }
        });

        // Keeps the stored frame and the camera's explicit framing rect in step with the box drawn
        // by the viewfinder.
        viewfinderView.setOnCroppingBoxChangeListener(new ViewfinderView.OnCroppingBoxChangeListener() {
            @Override
            public void onCroppingBoxChange(Rect frame) {
                onSetFramingRect(frame);
            }
        });
    }

    /**
     * A null box is still stored, so convertYUV falls back to the whole image, while the camera
     * manager keeps its last explicit rect.
     */
    protected void onSetFramingRect(Rect frame) {
        this.frame = frame;
        if (frame != null) {
            CameraManager.get().setExplicitFramingRect(frame);
        }
    }

    /**
     * Maps the checked radio id to a reader. Any id other than the two known ones falls back to
     * CODE39_READER.
     */
    protected void onReaderToggleCheckedChange(RadioGroup group, int checkedId) {
        ReaderType readerType = ReaderType.CODE39_READER;

        if (checkedId == R.id.readerOneD) {
            readerType = ReaderType.CODE39_READER;
        } else if (checkedId == R.id.readerTwoD) {
            readerType = ReaderType.DATAMATRIX_READER;
        }

        setSelectedReader(readerType);
    }

    /**
     * Flips the torch relative to the camera's current state, then sets the icon and label to
     * match the new state.
     */
    protected void onFlashButtonClick(View view) {
        boolean enable = true;

        if (!CameraManager.get().getTorchEnabled()) {
            enable = true;
        } else {
            enable = false;
        }

        CameraManager.get().setTorchEnabled(enable);

        if (enable) {
            flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.scanner_flash_on, 0, 0, 0);
            flashButton.setText(R.string.torch_enabled);
        } else {
            flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.scanner_flash_off, 0, 0, 0);
            flashButton.setText(R.string.torch_disabled);
        }
    }

    protected void onEnabledButtonClick(View view) {
        // Posts an empty R.id.enabled message, which the handler processes later on its own queue,
        // not inside this click.
        final Message msg = Message.obtain(getHandler(), R.id.enabled);
        msg.sendToTarget();
    }

    protected void onCaptureButtonClick(View view) {
        // Posts R.id.capture to the handler's queue. Like the enabled button, it only works while
        // the handler exists.
        final Message msg = Message.obtain(getHandler(), R.id.capture);
        msg.sendToTarget();
    }

    /**
     * Crops and converts the last stored preview frame into a JPEG at quality 33, then leaves with
     * RESULT_VIN_KEYBOARD. If no frame has been stored yet, the result carries a null image.
     */
    protected void onKeyboardButtonClick(View view) {
        byte[] image = null;

        if (currentImage != null) {
            final Bitmap bm = convertYUV(currentImage, currentImageWidth, currentImageHeight, frame);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 33, baos);
            image = baos.toByteArray();
        }

        onKeyboardButtonClicked(view, image);
    }

    /**
     * Protected hook between conversion and finish. The default only returns RESULT_VIN_KEYBOARD
     * with the JPEG bytes.
     */
    protected void onKeyboardButtonClicked(View view, byte[] image) {
        handleFinish(RESULT_VIN_KEYBOARD, image);
    }

    protected void onTipsButtonClick(View view) {
        handleFinish(RESULT_SHOW_TIPS);
    }

    protected void onFinishButtonClick(View view) {
        // A null VIN makes handleFinish return RESULT_CANCELED with no data.
        handleFinish(null);
    }

    /**
     * Does nothing while the handler is null, so a reader picked before the camera opens is
     * neither applied nor saved. initCamera calls this again right after creating the handler.
     * Otherwise it brings the radio group, the viewfinder overlay, the handler and the stored
     * preference to the same reader.
     */
    private void setSelectedReader(ReaderType selected) {
        if (getHandler() != null) {
            int checkedButton = 0;

            switch (selected) {
                case CODE39_READER:
                    checkedButton = R.id.readerOneD;
                    break;
                case DATAMATRIX_READER:
                    checkedButton = R.id.readerTwoD;
                    break;
            }

            // RadioGroup.check does not fire the change listener when the id is already checked.
            // That is the case when this call comes from that listener, so the two do not loop.
            readerToggle.check(checkedButton);
            viewfinderView.setReaderType(selected);
            viewfinderView.requestLayout();

            // The reader travels in msg.obj, and the handler applies it when it reaches this
            // message in its queue.
            final Message msg = Message.obtain(getHandler(), R.id.set_reader);
            msg.obj = selected;
            msg.sendToTarget();

            // Saved last, so the next initCamera restores this choice through prefs.getReaderType.
            prefs.setReaderType(selected);
        }
    }

    /**
     * Expects a width*height luma plane followed by a chroma plane of interleaved V,U byte pairs,
     * one pair per 2x2 block of pixels. frame must lie inside the image, or the indexing runs past
     * the array. The output bitmap has the frame's size and is filled row by row from frame.top
     * and frame.left.
     */
    private Bitmap convertYUV(byte[] yuv, int inWidth, int inHeight, Rect frame) {
        Log.d("DEBUG","Image: " + inWidth + ", " + inHeight);

        if (frame == null) {
            frame = new Rect(0, 0, inWidth, inHeight);
        }

        final int frameSize = inWidth * inHeight;
        // One packed ARGB int for each pixel of the cropped region.
        final int[] rgb = new int[frame.width() * frame.height()];

        for (int j = frame.top; j < frame.bottom; j++) {
            // Chroma starts after the frameSize luma bytes, and rows j and j+1 share one chroma
            // row, read from the pair of the frame's left column. For example, j=5 and left 101
            // with width 640 start at frameSize + 2*640 + 100.
            int uvp = frameSize + (j >> 1) * inWidth + (frame.left & ~1);
            int u = 0;
            int v = 0;

            for (int i = frame.left; i < frame.right; i++) {
                final int yp = j * inWidth + i;
                // The mask reads the byte as 0..255. Luma is then shifted down by 16 and floored
                // at 0.
                int y = (0xff & yuv[yp]) - 16;
                if (y < 0) {
                    y = 0;
                }

                // A new V,U pair is read on even columns (and on an odd left edge) and reused on the
                // following odd one.
                if ((i & 1) == 0 || i == frame.left) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }

                // Fixed point with 10 fractional bits: each constant is its conversion factor
                // times 1024, so 1192 stands for about 1.164. For example, a luma byte of 235
                // gives y = 219 and y1192 = 261048, and with u = v = 0 all three channels equal
                // 261048.
                final int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                // Each channel is clamped to 0..262143, the largest value whose top 8 bits remain
                // after the 10 fractional bits are dropped.
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }

                if (g < 0) {
                    g = 0;
                } else if (g > 262143) {
                    g = 262143;
                }

                if (b < 0) {
                    b = 0;
                } else if (b > 262143) {
                    b = 262143;
                }

                // Index into the cropped output, not into the source image. (r << 6) & 0xff0000
                // equals (r >> 10) << 16, and (g >> 2) & 0xff00 equals (g >> 10) << 8. For 261048
                // each channel becomes 254, so the pixel is 0xFFFEFEFE.
                int offset = ((j - frame.top) * frame.width()) + (i - frame.left);
                // scale the fixed-point channels down to 8 bits each and pack them as ARGB
                rgb[offset] = 0xff000000 | ((r << 6) & 0xff0000)
                        | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }

        // RGB_565 keeps 5, 6 and 5 bits per channel, so the low bits of each 8-bit value are lost
        // before the JPEG compression.
        return Bitmap.createBitmap(rgb, frame.width(), frame.height(), Bitmap.Config.RGB_565);
    }

    /**
     * Used for results that carry no data, such as RESULT_SHOW_TIPS.
     */
    private void handleFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * KEY_IMAGE is put into the intent even when image is null.
     */
    private void handleFinish(int resultCode, byte[] image) {
        final Intent intent = new Intent();

        intent.putExtra(KEY_IMAGE, image);

        setResult(resultCode, intent);
        finish();
    }

    private void handleFinish(String vin) {
        handleFinish(vin, null);
    }

    /**
     * The only path that reports RESULT_OK, carrying the VIN and the optional image in the intent.
     * A null VIN cancels with no data.
     */
    private void handleFinish(String vin, byte[] image) {
        if (vin == null) {
            setResult(RESULT_CANCELED);
        } else {
            final Intent intent = new Intent();

            intent.putExtra(KEY_VIN, vin);
            intent.putExtra(KEY_IMAGE, image);

            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * -----------------------------------------------------------------------------------------------------
     * Methods for {@link Activity}
     */
    @Override
    protected void onResume() {
        super.onResume();

        resetStatusView();

        final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Push buffers are requested for the camera preview surface. Newer platforms set this
            // type themselves and ignore the call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Play beep but do not vibrate
        playBeep = true;
        vibrate = false;

        // Relies on playBeep having just been set. The player is built only once per activity
        // instance.
        initBeepSound();

        // Start Native Logger
        NativeLogger.start();
    }

    @Override
    protected void onPause() {
        Log.d("CaptureActivity", "onPause");

        super.onPause();

        // The camera and handler are released on every pause, and onResume opens them again.
        stopCamera();

        // Stop Native Logger
        NativeLogger.stop();
    }

    @Override
    protected void onDestroy() {
        // The beep player lives across pause and resume and is released only here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * The handler is quit and cleared before the driver closes. A null handler makes the next
     * initCamera create a new one and turns setSelectedReader into a no-op until then.
     */
    private void stopCamera() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        // The torch is switched off before closing so it isn't left on, and the button shows it
        // off.
        CameraManager.get().setTorchEnabled(false);
        flashButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.scanner_flash_off, 0, 0, 0);
        flashButton.setText(R.string.torch_disabled);
        CameraManager.get().closeDriver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Back always returns RESULT_CANCELED and consumes the key. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            handleFinish(null);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * -----------------------------------------------------------------------------------------------------
     * Methods for {@link SurfaceHolder.Callback}
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes a repeated callback open the camera only once per surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface instead of opening the camera on
        // one that is gone.
        hasSurface = false;
    }

    /**
     * Size changes are ignored, because the camera is set up only in initCamera.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * -----------------------------------------------------------------------------------------------------
     * Public methods
     */

    /**
     * A valid VIN has been found, so give an indication of success and return
     * it to the caller.
     *
     * @param rawResult The decode result.
     */
    public void onVinDecoded(Result rawResult) {
        // Beeps first, then returns the VIN with RESULT_OK and no image. The result's reader
        // property is only logged.
        playBeepSoundAndVibrate();
        Log.d(CLASS, "VIN Found by " + rawResult.getProperty("reader") + " reader");
        handleFinish(rawResult.getVin());
    }

    /**
     * Creates the beep MediaPlayer in advance so that the sound can be
     * triggered with the least latency possible.
     */
    private void initBeepSound() {
        // Runs on every resume but builds the player only once. On IOException the player stays
        // null, and playBeepSoundAndVibrate then plays nothing.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource is handed to the player as a file descriptor plus start offset and
            // length.
            final AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.blip);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    protected void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        if (vibrate) {
            final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Any IOException or RuntimeException from opening the camera shows the error dialog and
     * returns before a handler is made. On success the flash button appears only if a torch is
     * supported. A handler is created only when none exists, and the saved reader is restored
     * right after, since setSelectedReader ignores calls without a handler.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);

            flashButton.setVisibility(CameraManager.get().isTorchSupported() ? View.VISIBLE : View.GONE);
            viewfinderView.requestLayout();
        } catch (IOException ioe) {
            Log.w(CLASS, ioe);
            displayFrameworkBugMessageAndExit();
            return;
        } catch (RuntimeException e) {
            Log.w(CLASS, "Unexpected error initializating camera", e);
            displayFrameworkBugMessageAndExit();

            return;
        }

        if (handler == null) {
            handler = new CaptureActivityHandler(this, characterSet);
            setSelectedReader(prefs.getReaderType());
        }
    }

    /**
     * Both the OK button and cancelling the dialog hand off to a FinishListener bound to this
     * activity.
     */
    private void displayFrameworkBugMessageAndExit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("The scanner ran into a problem");
        builder.setPositiveButton("OK", new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * hasFocusIssues compares the model list against this value.
     */
    public String getModelName() {
        return Build.MODEL;
    }

    /**
     * Exact model strings checked in hasFocusIssues. A match sets the viewfinder's focus-issue
     * flag in onCreate.
     */
    private static final String[] MODELS_WITH_FOCUS_ISSUES = new String[]{
            "PC36100",
            "APA292KT",
            "APA7373KT",
            "ADR6300",
    };

    /**
     * Case-sensitive exact match against the list. Any model not listed returns false.
     */
    public boolean hasFocusIssues() {
        // Check whether this device model is listed as having focus issues
        final String modelNum = getModelName();

        for (String model : MODELS_WITH_FOCUS_ISSUES) {
            if (model.equals(modelNum)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check the external storage for a debug.on file
     *
     * @return true if the file exists and false otherwise
     */
    public boolean isDevelopment() {
        // The file is checked again on each call. onCreate and installHandlers call this three
        // times in all.
        return new File(Environment.getExternalStorageDirectory(), "debug.on").exists();
    }

    public String getServer() {
        // Null when the launching intent has no KEY_SERVER extra.
        return getIntent().getStringExtra(KEY_SERVER);
    }
}
