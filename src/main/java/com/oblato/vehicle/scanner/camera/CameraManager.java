package com.oblato.vehicle.scanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.oblato.vehicle.vinscanner.LuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera: opens it on the preview surface, runs the preview, hands single preview
 * frames to a Handler and maps between view (screen) and preview coordinates.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point previewSize;
    /**
     * Cropping box in view coordinates, kept as given. It may arrive before the camera is open,
     * so it is mapped to preview coordinates only when a frame is built.
     */
    private Rect framingRect;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    /**
     * Sends one frame to the handler of the last requestPreviewFrame, then forgets it.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null && previewSize != null) {
                previewHandler = null;
                handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera to open");
            }
            camera.setPreviewDisplay(holder);

            final Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
            screenResolution = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenResolution);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Asks for one preview frame, delivered to handler as message what with arg1 the width, arg2
     * the height and obj the frame bytes.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The luma plane of a preview frame, cropped to the framing rectangle when one is set.
     */
    public LuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        final Rect rect = getFramingRectInPreview(width, height);
        if (rect == null) {
            return new LuminanceSource(data, width, height, 0, 0, width, height);
        }
        return new LuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height());
    }

    public void setExplicitFramingRect(Rect rect) {
        framingRect = new Rect(rect);
    }

    /**
     * The framing rectangle scaled from view to preview coordinates and kept inside the frame;
     * null when none is set, the camera was never opened or the box is empty.
     */
    private Rect getFramingRectInPreview(int width, int height) {
        if (framingRect == null || screenResolution == null) {
            return null;
        }
        final Rect rect = new Rect(
                framingRect.left * width / screenResolution.x,
                framingRect.top * height / screenResolution.y,
                framingRect.right * width / screenResolution.x,
                framingRect.bottom * height / screenResolution.y);
        if (!rect.intersect(0, 0, width, height)) {
            return null;
        }
        return rect;
    }

    /**
     * Maps a point of the preview frame to view coordinates.
     */
    public Point getScreenPoint(int x, int y) {
        if (previewSize == null || screenResolution == null) {
            return new Point(x, y);
        }
        return new Point(x * screenResolution.x / previewSize.x, y * screenResolution.y / previewSize.y);
    }

    public boolean isTorchSupported() {
        if (camera == null) {
            return false;
        }
        final List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean getTorchEnabled() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public void setTorchEnabled(boolean enabled) {
        if (camera != null && isTorchSupported()) {
            final Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
