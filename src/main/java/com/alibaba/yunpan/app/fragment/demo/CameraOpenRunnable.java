/*
 * Opens the fragment's camera on its surface holder and starts the preview. When scanning is on,
 * it also asks for the first frame to decode.
 */
package com.alibaba.yunpan.app.fragment.demo;

import com.alibaba.yunpan.utils.YunPanLog;

import java.io.IOException;

/**
 * Opens the camera and starts the preview. The outcome is always reported through
 * updateResultView, whether it succeeded or failed.
 */
class CameraOpenRunnable implements Runnable {
    final YpCaptureCodeFragment fragment;
    final boolean open;

    CameraOpenRunnable(YpCaptureCodeFragment fragment, boolean open) {
        this.fragment = fragment;
        this.open = open;
    }

    @Override
    public void run() {
        boolean cameraStarted = false;
        // OutOfMemoryError, RuntimeException and IOException are caught and printed. Any of them
        // leaves cameraStarted false instead of ending the thread.
        try {
            this.fragment.openCamera(this.fragment.surfaceView.getHolder(), this.open);
            cameraStarted = this.fragment.invokeCameraPreviewMethod();
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        if (cameraStarted) {
            // A frame is requested only when the preview started and scanEnabled is set. A failed
            // start only logs.
            if (this.fragment.scanEnabled) {
                this.fragment.restartPreviewModeAndRequestOneFrame();
            }
        } else {
            YunPanLog.error("YpCaptureCodeFragment", "Can not open camera!");
        }
        this.fragment.updateResultView(cameraStarted);
    }
}
