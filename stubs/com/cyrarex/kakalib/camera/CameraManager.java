// Stand-in for the kakalib camera driver: it opens no camera hardware; frames are handed to it with feedFrame.
package com.cyrarex.kakalib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean open;
    private boolean previewing;
    private boolean useFrontCamera;
    private Camera camera;
    private byte[] frame;
    private Camera.PreviewCallback previewCallback;

    public CameraManager(Context context) {
    }

    public synchronized void openDriver(SurfaceHolder holder, boolean useFrontCamera) throws IOException {
        this.useFrontCamera = useFrontCamera;
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        open = previewing = false;
        previewCallback = null;
    }

    public synchronized void startPreviewRetry() {
        previewing = open;
        deliver();
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    public void updatePreviewDisplayHolder(SurfaceHolder holder) {
    }

    /** The next frame goes to the callback, once. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        previewCallback = callback;
        deliver();
    }

    public synchronized void clearPreviewCallback() {
        previewCallback = null;
    }

    /**
     * Hands in one preview frame, as the camera that took it would (the camera gives its size and
     * format). It goes to a pending frame request on the main thread, or waits for the next one.
     */
    public synchronized void feedFrame(byte[] data, Camera camera) {
        this.frame = data;
        this.camera = camera;
        deliver();
    }

    private void deliver() {
        if (previewing && frame != null && previewCallback != null) {
            final byte[] data = frame;
            final Camera.PreviewCallback callback = previewCallback;
            final Camera source = camera;
            frame = null;
            previewCallback = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPreviewFrame(data, source);
                }
            });
        }
    }

    /** The camera of the last frame handed in, or null before any. */
    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized Point getCameraPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /** Returns false when there is no camera whose zoom can change. */
    public synchronized boolean changeZoom(int zoom) {
        if (camera == null || !camera.getParameters().isZoomSupported()) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(Math.min(zoom, parameters.getMaxZoom()));
        camera.setParameters(parameters);
        return true;
    }

    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public synchronized boolean isUseFrontCamera() {
        return useFrontCamera;
    }
}
